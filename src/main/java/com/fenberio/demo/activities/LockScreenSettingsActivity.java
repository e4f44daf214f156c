package com.fenberio.demo.activities;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches the lock-screen alert on or off under "THEFT_ENABLE". Failed unlocks reach
 * TheftAdminReceiver only while it is a device admin, so turning the alert on asks for that first
 * (permission step 2). Turning it off stops the alarm.
 */
public class LockScreenSettingsActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_settings);
        tooglestate = findViewById(R.id.tv_enabled);
        tb_setting = findViewById(R.id.switchview);
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Restored before the listener is attached, so nothing is started or stopped here.
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "THEFT_ENABLE"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "THEFT_ENABLE", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                if (isChecked) {
                    DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                    if (!policyManager.isAdminActive(new ComponentName(LockScreenSettingsActivity.this, TheftAdminReceiver.class))) {
                        Intent intent = new Intent(LockScreenSettingsActivity.this, AdditionalPermissionAskActivity.class);
                        intent.putExtra("Permission", 2);
                        intent.putExtra("IsFromSignUp", false);
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
