/*
 * Checks with the server whether this customer is still valid. It sends mobile, imei and is_free,
 * all taken from the constructor, to a fixed endpoint, and the params passed to execute are not
 * read. A "success" reply changes nothing. A "failure" reply shows the server's message, clears
 * the logged-in flag and replaces the current screen with RegisterActivity.
 */
package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenberio.demo.activities.RegisterActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsFreeAsync extends AsyncTask<String, String, JSONObject>{
    Activity activity;
    private JSONObject json;
    private String mobile;
    private String imei;
    private String is_free;

    public CheckIsFreeAsync(Activity activity,
                            String mobile, String imei, String is_free) {
        this.activity = activity;
        this.mobile = mobile;
        this.imei = imei;
        this.is_free = is_free;

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        String url = "https://backend.example/api/demo_customer_validation";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));

        nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("is_free", is_free));
            json = RestJsonClient.post(url, nameValuePairs);

        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        try {

            // Other response values, or a missing response key that throws JSONException, leave
            // the screen as it is.
            if (json != null && json.getString("response").equalsIgnoreCase("success")) {

            }
            else if (json != null && json.getString("response").equalsIgnoreCase("failure")) {
                Toast.makeText(activity, json.getString("message"),Toast.LENGTH_SHORT).show();

                // USER_LOGGEDIN is set to an empty string; it is the same key that ForgotPassQ
                // sets to "LoggedIN" on success.
                SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "", activity);

                Intent intent = new Intent(activity, RegisterActivity.class);
                // finish() removes the current screen so Back does not return to it.
                activity.startActivity(intent);
                activity.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
