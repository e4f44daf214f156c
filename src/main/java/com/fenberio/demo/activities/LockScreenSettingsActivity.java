package com.fenberio.demo.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.services.MyDroidService;

/**
 * Screen that switches the lock-screen alert on or off under "THEFT_ENABLE". Failed unlocks reach
 * TheftAdminReceiver only while it is a device admin, so turning the alert on asks for that first
 * (permission step 2). Turning it off stops the MyDroidService alarm.
 */
public class LockScreenSettingsActivity extends SwitchSettingActivity {

    public LockScreenSettingsActivity() {
        super(R.layout.activity_lock_screen_settings, "THEFT_ENABLE");
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            if (!policyManager.isAdminActive(new ComponentName(LockScreenSettingsActivity.this, TheftAdminReceiver.class))) {
                Intent intent = new Intent(LockScreenSettingsActivity.this, AdditionalPermissionAskActivity.class);
                intent.putExtra("Permission", 2);
                intent.putExtra("IsFromSignUp", false);
                startActivity(intent);
            }
        } else {
            stopAlertService(MyDroidService.class);
        }
    }
}
