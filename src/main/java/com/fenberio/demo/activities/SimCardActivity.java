package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * Screen that switches SIM security on or off. Turning it on needs a password, stored as
 * "SIM_PASSWORD", then stores "SIM_ENABLED" and opens PasswordActivity, whose correct entry records
 * the SIM now in the phone as the default. Turning it off stops the SIM alarm.
 */
public class SimCardActivity extends AppCompatActivity {

    TextView tooglestate;
    SwitchView tb_setting;
    EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card);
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
        et_password.setText(SharedPreference.getAParameter(getApplicationContext(), "SIM_PASSWORD"));
        // Restored before the listener is attached, so nothing is started or stopped here.
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "SIM_ENABLED"));
        tooglestate.setText(tb_setting.isChecked() ? R.string.enabled : R.string.disabled);

        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                String password = et_password.getText().toString();
                if (isChecked && password.trim().isEmpty()) {
                    Toast.makeText(SimCardActivity.this, R.string.pleaseenterpassword, Toast.LENGTH_SHORT).show();
                    tb_setting.setChecked(false);
                    return;
                }
                SharedPreference.setABoolean(getApplicationContext(), "SIM_ENABLED", isChecked);
                tooglestate.setText(isChecked ? R.string.enabled : R.string.disabled);
                if (isChecked) {
                    SharedPreference.setAParameter(getApplicationContext(), "SIM_PASSWORD", password);
                    startActivity(new Intent(SimCardActivity.this, PasswordActivity.class));
                }
            }
        });
    }
}
