package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.services.MyChargingAlertService;
import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches the charger unplug alert on or off, stores the choice under
 * "UNPLUG_ALERT_ENABLE" and starts or stops MyChargingAlertService to match.
 */
public class ChargerSettingActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_setting);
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
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "UNPLUG_ALERT_ENABLE"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "UNPLUG_ALERT_ENABLE", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                Intent iService = new Intent(getApplicationContext(), MyChargingAlertService.class);
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(iService);
                    } else {
                        startService(iService);
                    }
                } else {
                    // The same service keeps listening for the stop PC connection alert.
                    if (!SharedPreference.isBooleanSet(getApplicationContext(), "STOP_PC_ENABLED")) {
                        stopService(iService);
                    }
                    stopService(new Intent(getApplicationContext(), MyDroidService.class));
                }
            }
        });
    }
}
