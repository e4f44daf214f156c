package com.fenberio.demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenberio.demo.services.ContinuousSimService;
import com.fenberio.demo.utility.SharedPreference;
import com.fenberio.demo.utility.SimCardFetcher;

/**
 * On boot or a SIM state change, with SIM_ENABLED set and the default SIM missing or replaced,
 * starts ContinuousSimService, which reports and locks.
 */
public class SimChangeBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SharedPreference.isBooleanSet(context, "SIM_ENABLED")) return;
        boolean simReady = SimCardFetcher.isSimSupport(context);
        // While a SIM is still loading (not ready, PIN) it is neither missing nor changed yet.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!simReady && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) return;
        if (simReady && !SimCardFetcher.isSimRemoved(context)) return;
        Intent iService = new Intent(context, ContinuousSimService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(iService);
        } else {
            context.startService(iService);
        }
    }
}
