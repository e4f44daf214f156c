package com.fenberio.demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.fenberio.demo.services.FlareService;
import com.fenberio.demo.utility.SharedPreference;

/**
 * On the system's battery-low broadcast, with GPS_FLARE set, starts FlareService with the current
 * battery percentage; FlareService compares it with the stored threshold.
 */
public class BatteryLowReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_LOW.equals(intent.getAction())
                || !SharedPreference.isBooleanSet(context, "GPS_FLARE")) return;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        Intent iService = new Intent(context, FlareService.class);
        iService.putExtra("batterylevel", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iService);
        } else {
            context.startService(iService);
        }
    }
}
