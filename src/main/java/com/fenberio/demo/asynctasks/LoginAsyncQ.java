/*
 * Signs a user in on a background thread by posting a mobile number, code name, phone model,
 * device identifier, password and OS to a caller-supplied URL. Back on the UI thread, it saves the
 * returned plan, contact and code details to SharedPreference and opens
 * AdditionalPermissionAskActivity in a fresh task. doInBackground also copies the device
 * identifier into the imei field, which onPostExecute writes to preferences, so the two hooks
 * depend on AsyncTask's usual order. The reply travels through the json field, and any outcome
 * other than success ends with the progress bar hidden and a toast.
 */
package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.AdditionalPermissionAskActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAsyncQ extends AsyncTask<String, String, JSONObject> {
    private Activity activity;
    private ProgressBar progressBar_pro;
    private JSONObject json;
    /**
     * imei is filled from params[4] in doInBackground even when it is null, because the null check
     * there only guards the form pair; onPostExecute saves it on success.
     */
    private String imei, mobile;


    public LoginAsyncQ(ProgressBar progressBar_pro, Activity activity) {
        this.progressBar_pro = progressBar_pro;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar_pro.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {

            // The json field and the jsonObject argument are the same reference returned by
            // doInBackground. A null reply skips both named branches and shows the
            // connection-error toast.
            if (json != null && json.getString("response").equalsIgnoreCase("success")) {
                /*Go to Permission Activity*/
                String startDate, endDate, validity, is_free;
                startDate = json.getString("used_date");
                endDate = json.getString("expire_date");
                is_free = json.getString("is_free");
                // A "0" from the server is stored as "Lifetime"; any other value, such as "30", is
                // stored as sent.
                if (json.getString("validity").equals("0"))
                    validity = "Lifetime";
                else
                    validity = json.getString("validity");
                SharedPreference.setStringValue(CommonUtils.is_free, is_free, activity);
                // Drops the last 8 characters of each date, so a 19-character value keeps its
                // first 11. A shorter value throws, and the catch shows the connection-error toast
                // after is_free has already been saved.
                SharedPreference.setStringValue(CommonUtils.START_DATE, startDate.substring(0, startDate.length() - 8), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.END_DATE, endDate.substring(0, endDate.length() - 8), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.APP_VALIDITY, validity, activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.PHONE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, json.getString("mobile"), activity.getApplicationContext());
                // The device identifier comes from the request params, not from the reply.
                SharedPreference.setStringValue(CommonUtils.IMEI, imei, activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.CODE, json.getString("code_name"), activity.getApplicationContext());

                Intent intent = new Intent(activity.getApplicationContext(), AdditionalPermissionAskActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
                // the permission screen starts as the only one in it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Permission", 1);
                intent.putExtra("IsFromSignUp", true);
                activity.startActivity(intent);

            } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                progressBar_pro.setVisibility(View.GONE);
                // A failure shows the server's own "message" text. If that key is absent, the
                // catch shows the connection-error toast instead.
                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, (activity.getResources().getString(R.string.NoInternetConnection) + " ..."), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            progressBar_pro.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(activity, (activity.getResources().getString(R.string.NoInternetConnection) + " ..."), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // params must hold seven entries: [0] URL, [1] mobile number, [2] code name, [3] phone
            // model, [4] device identifier, [5] password, [6] OS. Fewer entries throw
            // ArrayIndexOutOfBoundsException, which is caught below, and the connection-error
            // toast follows.
            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("mobile_no", params[1]));
            }
            mobile = params[1];
            if (params[2] != null) {
                nameValuePairs.add(new BasicNameValuePair("code_name", params[2]));
            }
            if (params[3] != null) {
                nameValuePairs.add(new BasicNameValuePair("phone_model", params[3]));
            }
            if (params[4] != null) {
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[4]));
            }
            imei = params[4];
            if (params[5] != null) {
                nameValuePairs.add(new BasicNameValuePair("password", params[5]));
            }
            if (params[6] != null) {
                nameValuePairs.add(new BasicNameValuePair("os", params[6]));
            }
            json = RestJsonClient.post(params[0], nameValuePairs);
            // Writes the whole reply, including any returned contact details, to the log at error
            // level.
            Log.e("JSON", "doInBackground: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
