/*
 * Verifies a user's details with the server in the background and, on success, saves the account
 * into SharedPreference and opens the dashboard. doInBackground posts up to five fields to the URL
 * in params[0] and keeps the reply in the json field, which onPostExecute reads. Success stores
 * the free status, start and end dates, validity, logged-in flag, phone and email, then starts
 * DashboardActivity and closes this activity and those below it with the same affinity. Any other
 * outcome hides the progress bar and shows a toast.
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
import com.fenberio.demo.activities.DashboardActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassQ extends AsyncTask<String, String, JSONObject> {

    private Activity activity;
    private ProgressBar progressBar_pro;
    private JSONObject json;

    public ForgotPassQ(ProgressBar progressBar_pro, Activity activity) {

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

            // The progress bar stays visible on success, since the screen closes right after.
            if (json != null && json.getString("response").equalsIgnoreCase("success")) {
                String validity;

                String startDate = json.getString("used_date");
                String endDate = json.getString("expire_date");

                String is_free = json.getString("is_free");

                // A validity of "0" is stored as "Lifetime"; any other value is stored as sent.
                if (json.getString("validity").equals("0")) {
                    validity = "Lifetime";
                } else {
                    validity = json.getString("validity");
                }

                SharedPreference.setStringValue(CommonUtils.is_free, is_free, activity);
                // Drops the last 8 characters of the date, so a 19-character value keeps its first
                // 11.
                SharedPreference.setStringValue(CommonUtils.START_DATE, startDate.substring(0, startDate.length() - 8), activity.getApplicationContext());
                // Only a value of 8 or more characters is cut; a shorter end date leaves END_DATE
                // unchanged.
                if (endDate.length() > 7) {
                    SharedPreference.setStringValue(CommonUtils.END_DATE, endDate.substring(0, endDate.length() - 8), activity.getApplicationContext());
                }
                SharedPreference.setStringValue(CommonUtils.APP_VALIDITY, validity, activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", activity.getApplicationContext());

                SharedPreference.setStringValue(CommonUtils.PHONE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_EMAIL, json.getString("email"), activity.getApplicationContext());

                Intent i = new Intent(activity.getApplicationContext(), DashboardActivity.class);
                activity.startActivity(i);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // the dashboard does not return to this flow.
                activity.finishAffinity();

            } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.wrongDetails), Toast.LENGTH_SHORT).show();
            } else {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            // Missing keys, or a start date shorter than 8 characters, throw here and are reported
            // as the no-connection message.
            progressBar_pro.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected JSONObject doInBackground(String... params) {

        try {

            // params[0] is the endpoint; params[1] to params[5] are email_id, code_name,
            // phone_model, imei_no and os, each skipped when null. Fewer than six params throws,
            // is printed, and leaves json null.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("email_id", params[1]));
            }

            if (params[2] != null) {
                nameValuePairs.add(new BasicNameValuePair("code_name", params[2]));
            }

            if (params[3] != null) {
                nameValuePairs.add(new BasicNameValuePair("phone_model", params[3]));
            }
            if (params[4] != null) {
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[4]));
            }
            if (params[5] != null) {
                nameValuePairs.add(new BasicNameValuePair("os", params[5]));
            }


            json = RestJsonClient.post(params[0], nameValuePairs);
            Log.e("JSON", "doInBackground: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
