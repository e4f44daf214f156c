/*
 * Posts a mobile-or-email value and a device identifier to a caller-supplied URL on a background
 * thread. On a success reply it signs the user in: it saves the returned plan and contact details
 * to SharedPreference and opens DashboardActivity. onPreExecute shows the progress bar,
 * doInBackground builds the form pairs and stores the reply in the json field, and onPostExecute
 * reads that field on the UI thread and branches on its "response" value. Every path that is not a
 * success hides the bar and shows a toast.
 */
package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

public class ForgotPasswordAsynk extends AsyncTask<String, String, JSONObject> {
    private Activity activity;
    private ProgressBar progressBar_pro;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     * It is the same object passed to onPostExecute as its argument, or null when the request
     * threw before it was assigned.
     */
    private JSONObject json;


    public ForgotPasswordAsynk(ProgressBar progressBar_pro, Activity activity) {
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

            // Only an exact, case-insensitive "success" or "failure" takes the first two branches;
            // a null reply or any other value falls to the connection-error toast. A missing key
            // throws JSONException, which the catch below turns into that same toast.
            if (json != null && json.getString("response").equalsIgnoreCase("success")) {
                /*Go to Dashboard Activity*/
                progressBar_pro.setVisibility(View.GONE);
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
                // first 11. A value shorter than 8 characters throws, and the catch shows the
                // connection-error toast after is_free has already been saved.
                SharedPreference.setStringValue(CommonUtils.START_DATE, startDate.substring(0, startDate.length() - 8), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.END_DATE, endDate.substring(0, endDate.length() - 8), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.APP_VALIDITY, validity, activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "LoggedIN", activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.PHONE, json.getString("mobile"), activity.getApplicationContext());
                // The reply's single "mobile" value is saved under both PHONE and
                // ALTERNATE_MOBILE.
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, json.getString("mobile"), activity.getApplicationContext());
                SharedPreference.setStringValue(CommonUtils.ALTERNATE_EMAIL, json.getString("email"), activity.getApplicationContext());
                Intent i = new Intent(activity.getApplicationContext(), DashboardActivity.class);
                // finishAffinity closes this activity and those beneath it with the same affinity,
                // so they are not left on the back stack under the dashboard.
                activity.finishAffinity();
                activity.startActivity(i);

            } else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.wrongDetails), Toast.LENGTH_SHORT).show();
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
            // params must hold at least three entries: [0] the URL, [1] the mobile or email, [2]
            // the device identifier. A null [1] or [2] leaves that pair out rather than sending an
            // empty value.
            if (params[1] != null) {//params[1] = mobile or email
                nameValuePairs.add(new BasicNameValuePair("mobile", params[1]));
            }
            if (params[2] != null) {//params[2] = imei
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[2]));
            }
            // Any exception is only printed and json keeps its previous value, so onPostExecute
            // receives null when the first run fails.
            json = RestJsonClient.post(params[0], nameValuePairs); //params[0] = url

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
