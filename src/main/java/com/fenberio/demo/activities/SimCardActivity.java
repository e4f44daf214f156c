package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.fenberio.demo.R;
import com.fenberio.demo.services.AlarmService;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Screen that switches SIM security on or off. Turning it on needs a password, stored as
 * "SIM_PASSWORD", then stores "SIM_ENABLED" and opens PasswordActivity, whose correct entry records
 * the SIM now in the phone as the default. Turning it off stops the SIM alarm, AlarmService.
 */
public class SimCardActivity extends SwitchSettingActivity {

    EditText et_password;

    public SimCardActivity() {
        super(R.layout.activity_sim_card, "SIM_ENABLED");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_password = findViewById(R.id.et_password);
        et_password.setText(SharedPreference.getAParameter(getApplicationContext(), "SIM_PASSWORD"));
    }

    @Override
    boolean mayEnable() {
        if (et_password.getText().toString().trim().isEmpty()) {
            Toast.makeText(SimCardActivity.this, R.string.pleaseenterpassword, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            SharedPreference.setAParameter(getApplicationContext(), "SIM_PASSWORD", et_password.getText().toString());
            startActivity(new Intent(SimCardActivity.this, PasswordActivity.class));
        } else {
            stopAlertService(AlarmService.class);
        }
    }
}
