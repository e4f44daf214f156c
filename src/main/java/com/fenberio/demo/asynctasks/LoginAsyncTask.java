/*
 * Signs a user in against a fixed endpoint on a background thread, sending the mobile-or-email,
 * password and device identifier. On success it saves the login flag, contact details, identifier
 * and code name, then replaces the task with AdditionalPermissionAskActivity. Unlike LoginAsyncQ,
 * it takes no URL argument and stores no plan dates or validity. doInBackground keeps the reply in
 * the json field, and onPostExecute reads it back and branches on its "response" value.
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

public class LoginAsyncTask extends AsyncTask<String, String, JSONObject> {
    private Activity activity;
    private ProgressBar progressBar_pro;
    private JSONObject json;
    private String imei, mobile;


    public LoginAsyncTask(ProgressBar progressBar_pro, Activity activity) {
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
            // Logs the reply's "response" value before branching. A missing key throws here and
            // lands in the catch, which shows the connection-error toast.
            Log.e("LoginAsyncTask:", jsonObject.getString("response"));
            // The success test reads the jsonObject argument while the saves below read the json
            // field; both point to the same reply object.
            if (jsonObject != null && jsonObject.getString("response").equalsIgnoreCase("success")) {
                /*Go to Permission Activity*/
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.PHONE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.IMEI, imei, activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.CODE, json.getString("code_name"), activity.getApplicationContext());

                // CLEAR_TASK with NEW_TASK clears the current task, and finish() also ends this
                // activity once the new screen has been requested.
                Intent intent = new Intent(activity, AdditionalPermissionAskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Permission", 1);
                intent.putExtra("IsFromSignUp", true);
                activity.startActivity(intent);
                activity.finish();
            } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, (activity.getResources().getString(R.string.wrongDetails)), Toast.LENGTH_SHORT).show();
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
            String url = "https://login.example/api/android_login";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // params must hold four entries: [0] the mobile or email, [1] the password, [2] a
            // value that is only logged, [3] the device identifier. There is no URL entry because
            // the endpoint is fixed above.
            if (params[0] != null) {//mobile or email
                nameValuePairs.add(new BasicNameValuePair("mobile", params[0]));
            }
            mobile = params[0];
            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("password", params[1]));
            }
            if (params[3] != null) {
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[3]));
            }
            // Kept for onPostExecute to save, even when it is null.
            imei = params[3];

            // On any exception json keeps its previous value, which is null on a first run, and
            // onPostExecute ends in the connection-error toast.
            json = RestJsonClient.post(url, nameValuePairs);
            // params[1] is the password and is masked in the log
            Log.e("ContentValues", "params[1]:****" + "\nparams[2]:" + params[2] + "params[3]:" + params[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
