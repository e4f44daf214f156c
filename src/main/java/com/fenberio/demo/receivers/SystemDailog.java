package com.fenberio.demo.receivers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.fenberio.demo.R;

/**
 * Dialog for phones (Oppo, API 27) that stop background services: it asks the user to allow the
 * app in its settings, and OK opens the app's details page.
 */
public class SystemDailog {

    public static void Receiver(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.protect_allow_background)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
