package com.fenberio.demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenberio.demo.utility.CommonUtils;

/**
 * Registered by ProblemAppsActivity. When the app it shows, CommonUtils.ProblemApps at
 * CommonUtils.Position, is removed, marks that entry for ScanProblemAppsActivity to drop on resume
 * and closes the detail screen. An update (EXTRA_REPLACING) is not a removal.
 */
public class AppInstallReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) || intent.getData() == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String removed = intent.getData().getSchemeSpecificPart();
        if (removed.equals(CommonUtils.ProblemApps.get(CommonUtils.Position).getPackageName())) {
            CommonUtils.RemovePosition = CommonUtils.Position;
            if (CommonUtils.activity != null) {
                CommonUtils.activity.finish();
            }
        }
    }
}
