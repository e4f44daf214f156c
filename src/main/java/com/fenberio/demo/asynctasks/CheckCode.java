/*
 * Looks up a country code for the device in the background and shows it in the registration field.
 * doInBackground posts imei_no and os to params[0]. On success, onPostExecute treats the reply's
 * message as an index into CommonUtils.country_codes, stores that code in the static
 * LoginActivity.ccode and sizes the field to fit it. Any other reply shows the server's message,
 * and any exception shows the no-connection toast. The progress bar is shown before the request
 * and hidden on every outcome.
 */
package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberio.demo.R;
import com.fenberio.demo.activities.LoginActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.RestJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckCode extends AsyncTask<String, String, JSONObject> {

    Activity activity;
    ProgressBar progressBar_pro;
    TextView registration_Country;
    private JSONObject json;
    String mobile;
    String imei;

    public CheckCode(ProgressBar progressBar_pro, Activity activity, TextView Registration_Country) {
        this.progressBar_pro = progressBar_pro;
        this.activity = activity;
        this.registration_Country = Registration_Country;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar_pro.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        Log.e("CheckCode", String.valueOf(json));
        try {

            if (json != null && json.getString("response").equalsIgnoreCase("success")) {

                String countryIndex = json.getString("message");
                // The message must be a decimal index inside country_codes; for example, "3" picks
                // country_codes[3]. A non-number or an out-of-range index throws and lands in the
                // catch below.
                LoginActivity.ccode = CommonUtils.country_codes[Integer.parseInt(countryIndex)];

                Rect bounds = new Rect();
                Paint textPaint = new Paint();
                textPaint.measureText(LoginActivity.ccode); // returns width of text
                // Bounds are measured at text size 80. That pixel width becomes the field's width,
                // and its height matches the parent.
                textPaint.setTextSize(80);
                textPaint.getTextBounds(LoginActivity.ccode, 0, LoginActivity.ccode.length(), bounds);

                // An empty code measures 0 wide, so the field keeps its old size and text.
                if (bounds.width() > 0) {
                    registration_Country.setLayoutParams(new LinearLayout.LayoutParams(bounds.width(), LinearLayout.LayoutParams.MATCH_PARENT));
                    registration_Country.setText(LoginActivity.ccode);
                }


                progressBar_pro.setVisibility(View.GONE);

            } else {
                progressBar_pro.setVisibility(View.GONE);
                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

            progressBar_pro.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * params[0] is the endpoint, params[1] the imei_no and params[2] the os. Null entries are left
     * out of the form.
     */
    @Override
    protected JSONObject doInBackground(String... params) {

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("imei_no", params[1]));
            }

            if (params[2] != null) {
                nameValuePairs.add(new BasicNameValuePair("os", params[2]));
            }

            json = RestJsonClient.post(params[0], nameValuePairs);
            Log.e("CheckCode", "doInBackground: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
