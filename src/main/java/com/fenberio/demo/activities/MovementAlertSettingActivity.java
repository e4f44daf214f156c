package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.services.LocationTrackingService;
import com.fenberio.demo.services.MotionAlertService;
import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches the movement alert on or off, stores the choice under
 * "MOVEMENT_ALERT_ENABLE" and starts or stops MotionAlertService (jolts) and
 * LocationTrackingService (moves) to match.
 */
public class MovementAlertSettingActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_alert_setting);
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
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "MOVEMENT_ALERT_ENABLE"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "MOVEMENT_ALERT_ENABLE", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                Intent iMotion = new Intent(getApplicationContext(), MotionAlertService.class);
                Intent iLocation = new Intent(getApplicationContext(), LocationTrackingService.class);
                if (isChecked) {
                    // NotifyActivity reads this flag to post the movement notification.
                    SharedPreference.setABoolean(getApplicationContext(), "LocationTrackingServiceStarted", true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(iMotion);
                        startForegroundService(iLocation);
                    } else {
                        startService(iMotion);
                        startService(iLocation);
                    }
                } else {
                    stopService(iMotion);
                    stopService(iLocation);
                    stopService(new Intent(getApplicationContext(), MyDroidService.class));
                }
            }
        });
    }
}
