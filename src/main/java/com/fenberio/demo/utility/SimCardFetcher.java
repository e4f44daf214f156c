package com.fenberio.demo.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The SIM card state of the phone.
 */
public class SimCardFetcher {

    /** Whether a SIM card is in the phone and ready. */
    public static boolean isSimSupport(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Whether the stored default SIM (SIM_NUMBER1) is not the one in the first slot now. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static boolean isSimRemoved(Context context) {
        String current = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<SubscriptionInfo> list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (list != null) {
                    for (SubscriptionInfo info : list) {
                        if (info.getSimSlotIndex() == 0 && info.getIccId() != null) {
                            current = info.getIccId();
                        }
                    }
                }
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                current = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();
            }
        } catch (SecurityException e) {
            // Without the phone permission the current SIM is unknown.
        }
        return !current.equals(SharedPreference.getDeviceId1(context));
    }
}
