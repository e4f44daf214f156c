package com.fenberio.demo.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * The app's device admin (lock, password reset, failed unlocks). A failed unlock with THEFT_ENABLE
 * set starts the MyDroidService alarm for the lock-screen alert, unless it is already ringing.
 */
public class TheftAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        if (!SharedPreference.isBooleanSet(context, "THEFT_ENABLE")
                || CommonUtils.isMyServiceRunning(context, MyDroidService.class)) return;
        Intent iService = new Intent(context, MyDroidService.class);
        iService.putExtra(CommonUtils.Activity, "LockScreenSettingsActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iService);
        } else {
            context.startService(iService);
        }
    }
}
