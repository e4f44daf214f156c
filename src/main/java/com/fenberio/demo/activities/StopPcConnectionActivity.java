package com.fenberio.demo.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.fenberio.demo.R;
import com.fenberio.demo.services.MyChargingAlertService;
import com.fenberio.demo.services.NSDService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Screen that switches the stop PC connection alert on or off. Turning it on needs a password,
 * stored as "STOP_PC_PASSWORD" (the lock password NSDService sets), then stores "STOP_PC_ENABLED"
 * and starts MyChargingAlertService, whose receiver watches for power being connected.
 */
public class StopPcConnectionActivity extends SwitchSettingActivity {

    EditText et_password;

    public StopPcConnectionActivity() {
        super(R.layout.activity_stop_pc_connection, "STOP_PC_ENABLED");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_password = findViewById(R.id.et_password);
        et_password.setText(SharedPreference.getAParameter(getApplicationContext(), "STOP_PC_PASSWORD"));
    }

    @Override
    boolean mayEnable() {
        if (et_password.getText().toString().trim().isEmpty()) {
            Toast.makeText(StopPcConnectionActivity.this, R.string.pleaseenterpassword, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            SharedPreference.setAParameter(getApplicationContext(), "STOP_PC_PASSWORD", et_password.getText().toString());
            if (!CommonUtils.isMyServiceRunning(getApplicationContext(), MyChargingAlertService.class)) {
                startAlertService(MyChargingAlertService.class);
            }
        } else {
            // The same service keeps listening for the charger unplug alert.
            if (!SharedPreference.isBooleanSet(getApplicationContext(), "UNPLUG_ALERT_ENABLE")) {
                stopAlertService(MyChargingAlertService.class);
            }
            stopAlertService(NSDService.class);
        }
    }
}
