package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * A settings screen with one switch, in PocketTheftActivity's manner: the switch is restored from
 * its stored flag before the listener is attached, so nothing is started or stopped then; each
 * change stores the flag, shows the state and goes to onSwitched.
 */
public abstract class SwitchSettingActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;
    private final int layout;
    private final String flag;

    SwitchSettingActivity(int layout, String flag) {
        this.layout = layout;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        tooglestate = findViewById(R.id.tv_enabled);
        tb_setting = findViewById(R.id.switchview);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), flag));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                if (isChecked && !mayEnable()) {
                    tb_setting.setChecked(false);
                    return;
                }
                SharedPreference.setABoolean(getApplicationContext(), flag, isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                onSwitched(isChecked);
            }
        });
    }

    /** Whether the switch may turn on; when not, it turns back off. */
    boolean mayEnable() {
        return true;
    }

    abstract void onSwitched(boolean isChecked);

    /** Starts the service, in the foreground from O on. */
    void startAlertService(Class<?> service) {
        Intent iService = new Intent(getApplicationContext(), service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(iService);
        } else {
            startService(iService);
        }
    }

    void stopAlertService(Class<?> service) {
        stopService(new Intent(getApplicationContext(), service));
    }
}
