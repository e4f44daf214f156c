package com.fenberio.demo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads a location with the stored IMEI. The params are latitude, longitude, accuracy, address
 * and source, in that order; the server's reply is the result (null when it could not be reached).
 */
public class SendLocationAsyncTask extends AsyncTask<String, String, JSONObject> {

    private static final String[] FIELDS = {"latitude", "longitude", "accuracy", "address", "source"};

    private Context context;

    public SendLocationAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("imei_no", SharedPreference.getStringValue(CommonUtils.IMEI, "", context)));
        for (int i = 0; i < FIELDS.length && i < params.length; i++) {
            if (params[i] != null) {
                nameValuePairs.add(new BasicNameValuePair(FIELDS[i], params[i]));
            }
        }
        return RestJsonClient.post("https://backend.example/api/store_location", nameValuePairs);
    }
}
