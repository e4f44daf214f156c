package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.services.MyChargingAlertService;
import com.fenberio.demo.services.NSDService;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches the stop PC connection alert on or off. Turning it on needs a password,
 * stored as "STOP_PC_PASSWORD" (the lock password NSDService sets), then stores "STOP_PC_ENABLED"
 * and starts MyChargingAlertService, whose receiver watches for power being connected.
 */
public class StopPcConnectionActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;
    EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_pc_connection);
        tooglestate = findViewById(R.id.tv_enabled);
        tb_setting = findViewById(R.id.switchview);
        et_password = findViewById(R.id.et_password);
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_password.setText(SharedPreference.getAParameter(getApplicationContext(), "STOP_PC_PASSWORD"));
        // Restored before the listener is attached, so nothing is started or stopped here.
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "STOP_PC_ENABLED"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                String password = et_password.getText().toString();
                if (isChecked && password.trim().isEmpty()) {
                    Toast.makeText(StopPcConnectionActivity.this, R.string.pleaseenterpassword, Toast.LENGTH_SHORT).show();
                    tb_setting.setChecked(false);
                    return;
                }
                SharedPreference.setABoolean(getApplicationContext(), "STOP_PC_ENABLED", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                Intent iService = new Intent(getApplicationContext(), MyChargingAlertService.class);
                if (isChecked) {
                    SharedPreference.setAParameter(getApplicationContext(), "STOP_PC_PASSWORD", password);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(iService);
                    } else {
                        startService(iService);
                    }
                } else {
                    // The same service keeps listening for the charger unplug alert.
                    if (!SharedPreference.isBooleanSet(getApplicationContext(), "UNPLUG_ALERT_ENABLE")) {
                        stopService(iService);
                    }
                    stopService(new Intent(getApplicationContext(), NSDService.class));
                }
            }
        });
    }
}
