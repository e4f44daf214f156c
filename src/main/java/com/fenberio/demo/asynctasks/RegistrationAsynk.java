package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.AccountCreatedActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a new account to the server. The params are mobile, alternate mobile, email, password,
 * code, IMEI, OS, device name, latitude, longitude, address and the country index, in that order.
 * On success the registration and contact details are stored and AccountCreatedActivity opens.
 */
public class RegistrationAsynk extends AsyncTask<String, String, JSONObject> {

    private static final String[] FIELDS = {"mobile", "alternate_mobile", "email", "password", "code_name",
            "imei_no", "os", "phone_model", "latitude", "longitude", "address", "country_id"};

    private ProgressBar progressBar_pro;
    private Activity activity;
    private Button submit;
    private String[] values;

    public RegistrationAsynk(ProgressBar progressBar_pro, Activity activity, Button submit) {
        this.progressBar_pro = progressBar_pro;
        this.activity = activity;
        this.submit = submit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar_pro.setVisibility(View.VISIBLE);
        submit.setEnabled(false);
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        values = params;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < FIELDS.length && i < params.length; i++) {
            if (params[i] != null) {
                nameValuePairs.add(new BasicNameValuePair(FIELDS[i], params[i]));
            }
        }
        return RestJsonClient.post("https://login.example/api/android_registration", nameValuePairs);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        progressBar_pro.setVisibility(View.GONE);
        submit.setEnabled(true);
        try {
            if (json != null && json.getString("response").equalsIgnoreCase("success")) {
                SharedPreference.setStringValue(CommonUtils.USER_REGISTER, "Registered", activity);
                SharedPreference.setStringValue(CommonUtils.PHONE, values[0], activity);
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, values[1], activity);
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_EMAIL, values[2], activity);
                SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, CommonUtils.country_codes[Integer.parseInt(values[11])], activity);
                activity.startActivity(new Intent(activity, AccountCreatedActivity.class));
                activity.finish();
            } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
        }
    }
}
