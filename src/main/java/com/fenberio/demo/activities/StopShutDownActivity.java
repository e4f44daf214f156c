package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.services.PowerButtonService;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches the stop shutdown protection on or off, stores the choice under
 * "NO_SHUTDOWN_ENABLED" and starts or stops PowerButtonService to match.
 */
public class StopShutDownActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_shut_down);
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
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "NO_SHUTDOWN_ENABLED"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "NO_SHUTDOWN_ENABLED", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                Intent iService = new Intent(getApplicationContext(), PowerButtonService.class);
                if (!isChecked) {
                    stopService(iService);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(iService);
                } else {
                    startService(iService);
                }
            }
        });
    }
}
