package com.fenberio.demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.services.NSDService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Registered by MyChargingAlertService. Unplugging the charger with UNPLUG_ALERT_ENABLE set starts
 * the MyDroidService alarm, unless it is already ringing; plugging in with STOP_PC_ENABLED set
 * starts NSDService's STOP_PC alarm and lock.
 */
public class ChargerUnplugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent iService = null;
        if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())
                && SharedPreference.isBooleanSet(context, "UNPLUG_ALERT_ENABLE")
                && !CommonUtils.isMyServiceRunning(context, MyDroidService.class)) {
            iService = new Intent(context, MyDroidService.class);
            iService.putExtra(CommonUtils.Activity, "ChargerSettingActivity");
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                && SharedPreference.isBooleanSet(context, "STOP_PC_ENABLED")) {
            iService = new Intent(context, NSDService.class);
            iService.putExtra("FEATURE", "STOP_PC");
            iService.putExtra(CommonUtils.Activity, "StopPcConnectionActivity");
        }
        if (iService == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iService);
        } else {
            context.startService(iService);
        }
    }
}
