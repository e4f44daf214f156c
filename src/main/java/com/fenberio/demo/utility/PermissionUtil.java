package com.fenberio.demo.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fenberio.demo.R;

/**
 * The dialogs of the permission steps. Each explains its step; its positive button opens the
 * system screen for the step (for a result, with the request code the calling screen reads), and
 * where that screen cannot be opened, or the user declines, the screen's callback is called so
 * the steps move on. The int each dialog takes is the caller's screen marker; no dialog varies by it.
 */
public class PermissionUtil {

    public interface LocationCallback {
        void onLocationCallback();
    }

    public interface AdminCallback {
        void onAdminCallback();
    }

    public interface DoNotDisturbCallback {
        void onDoNotDisturbCallback();
    }

    public interface SystemWindowCallback {
        void onSystemWindowCallback();
    }

    public interface AutoStartCallback {
        void onAutoStartCallback();
    }

    public interface BatteryCallback {
        void onBatteryCallback();
    }

    public static void locationDialog(final Activity activity, int from) {
        show(activity, R.string.Location, R.string.LocationDesc,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 20, false, new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof LocationCallback) {
                            ((LocationCallback) activity).onLocationCallback();
                        }
                    }
                });
    }

    public static void deviceAdminDialog(final Activity activity, ComponentName componentName, int from) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.DeviceAdminDesc));
        show(activity, R.string.DeviceAdmin, R.string.DeviceAdminDesc, intent, 30, false, new Runnable() {
            @Override
            public void run() {
                if (activity instanceof AdminCallback) {
                    ((AdminCallback) activity).onAdminCallback();
                }
            }
        });
    }

    public static void doNotDisturbDialog(final Activity activity, int from) {
        show(activity, R.string.DoNotDisturbPermission, R.string.DoNotDisturbPermissionDesc,
                new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 40, false, new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof DoNotDisturbCallback) {
                            ((DoNotDisturbCallback) activity).onDoNotDisturbCallback();
                        }
                    }
                });
    }

    public static void systemWindowDialog(final Activity activity, int from) {
        show(activity, R.string.SystemWindowPermission, R.string.SystemWindowPermissionDesc,
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                50, false, new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof SystemWindowCallback) {
                            ((SystemWindowCallback) activity).onSystemWindowCallback();
                        }
                    }
                });
    }

    /** Opens the app's settings, where the phone keeps its auto-start switch, then moves on. */
    public static void autostartDialog(final Activity activity, int from) {
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (activity instanceof AutoStartCallback) {
                    ((AutoStartCallback) activity).onAutoStartCallback();
                }
            }
        };
        show(activity, R.string.AutoStartPermission, R.string.AutoStartPermissionDesc, appDetails(activity), 0, true, callback);
    }

    /**
     * Opens the app's details page, where its battery use is set to unrestricted. The calling
     * screen moves on when the user comes back; the callback is for a page that cannot be opened
     * or a user who declines.
     */
    public static void goToAppInfo(final Activity activity, int from) {
        show(activity, R.string.BatteryRestrictionToNo, R.string.BatteryRestrictionToNoDesc, appDetails(activity), 0, false,
                new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof BatteryCallback) {
                            ((BatteryCallback) activity).onBatteryCallback();
                        }
                    }
                });
    }

    private static Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
    }

    /**
     * A requestCode of 0 starts the screen without asking for a result; callbackAfterOpening also
     * calls the callback once the screen is open.
     */
    private static void show(final Activity activity, int title, int message, final Intent intent, final int requestCode,
                             final boolean callbackAfterOpening, final Runnable callback) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(title))
                .setMessage(activity.getString(message))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.NEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            if (requestCode > 0) {
                                activity.startActivityForResult(intent, requestCode);
                            } else {
                                activity.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                            callback.run();
                            return;
                        }
                        if (callbackAfterOpening) {
                            callback.run();
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.run();
                    }
                })
                .show();
    }
}
