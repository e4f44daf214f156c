/*
 * Sends a messaging token to a fixed endpoint in the background, with params[0] as app_name,
 * params[1] as imei_no and params[2] as fcm_token, each left out when null. The reply is returned,
 * but nothing in this class uses it.
 */
package com.fenberio.demo.asynctasks;

import android.os.AsyncTask;

import com.fenberio.demo.utility.RestJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FCMRegisterTask extends AsyncTask<String, String, JSONObject> {

    private JSONObject json;

    @Override
    protected JSONObject doInBackground(String... params) {

        try {

            String url = "https://backend.example/api/store_fcm_token";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if (params[0] != null) {
                nameValuePairs.add(new BasicNameValuePair("app_name", params[0]));
            }
            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[1]));
            }
            if (params[2] != null) {
                nameValuePairs.add(new BasicNameValuePair("fcm_token", params[2]));
            }

            // Any exception, including fewer than three params, is printed and the task returns
            // null.
            json = RestJsonClient.post(url, nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


}
