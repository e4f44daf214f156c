/*
 * Asks a server for the latest app version in the background and, back on the main thread, offers
 * an update when the server's version is newer than the installed one. doInBackground posts
 * app_name to the URL in params[0] and stores the reply in the json field, which onPostExecute
 * then reads. If current_version beats verCode, a cancelable dialog lets the user put the update
 * off or open the store page for this app's package.
 */
package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.RestJsonClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckAppUpdate extends AsyncTask<String, String, JSONObject> {

    Activity activity;
    /**
     * Version code of the running app, compared against the server's current_version.
     */
    int verCode;
    private JSONObject json;

    public CheckAppUpdate(Activity activity, int verCode) {
        this.activity = activity;
        this.verCode = verCode;

    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        try {

            if (json != null && json.has("current_version")) {

                int current_version = json.getInt("current_version");
                // The test is strictly greater: server 12 against installed 11 shows the dialog,
                // while 11 against 11 shows nothing.
                if (current_version > verCode) {

                    new AlertDialog.Builder(activity).setIcon(R.mipmap.ic_launcher_theafguard).
                            setTitle(activity.getResources().getString(R.string.Update)).
                            setMessage(activity.getResources().getString(R.string.NewUpdate)).setCancelable(true).
                            setNegativeButton(activity.getResources().getString(R.string.Later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            setPositiveButton(activity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = activity.getApplicationContext().getPackageName();
                                    // Starting the viewer can fail, for example when no app can
                                    // handle the link. Such failures are swallowed and the dialog
                                    // simply closes.
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    } catch (Exception e) {
                                    }
                                }
                            }).show();
                }

            } else {


                // When the reply has no current_version, a "failure" response is only logged.
                if (json.getString("response").equalsIgnoreCase("failure")) {

                    Log.e("No Update", "No Update");
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected JSONObject doInBackground(String... params) {

        try {

            // params[0] is the endpoint and params[1] the optional app name. Any exception,
            // including too few params, is printed and leaves json null.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if (params[1] != null) {
                nameValuePairs.add(new BasicNameValuePair("app_name", params[1]));
            }
            json = RestJsonClient.post(params[0], nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
