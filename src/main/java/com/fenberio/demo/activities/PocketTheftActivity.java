/*
 * Lets the user turn a pocket theft feature on or off and keeps PocketTheftService running to
 * match. The saved flag "POCKET_THEFT_ENABLE" in SharedPreference sets the switch and its
 * Enabled/Disabled label when the screen opens. Each later toggle writes the flag back and starts
 * or stops the service. A bottom bar opens other screens, a link opens this app's system details
 * page, and on resume a SystemDailog call runs for one platform version and manufacturer.
 */
package com.fenberio.demo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.SystemDailog;
import com.fenberio.demo.services.PocketTheftService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class PocketTheftActivity extends AppCompatActivity {

    private ImageView back_button;
    Toolbar toolbar;
    TextView tooglestate;
    TextView tvSettingsLink;

    SwitchView tb_setting;
    LinearLayout bottomBar;
    ImageView home, feature, scan, qrCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_theft);
        toolbar = findViewById(R.id.toolbar);
        tooglestate = findViewById(R.id.tv_enabled);
        tb_setting =  findViewById(R.id.switchview);
        back_button = findViewById(R.id.back_button);
    back_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    });
        // The saved flag is applied before the change listener is attached further down, so
        // restoring the state on open only sets the label and never starts or stops the service.
        tb_setting.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "POCKET_THEFT_ENABLE"));

        if (tb_setting.isChecked()) {

            tooglestate.setText(R.string.enabled);
        }
        else
        {
            tooglestate.setText(R.string.disabled);

        }
        tvSettingsLink = findViewById(R.id.tv_setting_link);

        bottomBar = findViewById(R.id.bottom_bar);

        home = findViewById(R.id.home);
        feature = findViewById(R.id.feature);
        scan = findViewById(R.id.scan);
        qrCode = findViewById(R.id.qrCode);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHome = new Intent(PocketTheftActivity.this, DashboardActivity.class);
                startActivity(intentHome);

            }
        });
        feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentScan = new Intent(PocketTheftActivity.this, QuickScanActivity.class);
                startActivity(intentScan);

            }
        });
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentQrcode = new Intent(PocketTheftActivity.this, AdditionalSettingActivity.class);
                startActivity(intentQrcode);

            }
        });


        tvSettingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the intent for the system App info page of this app, with data "package:"
                // followed by this app's package name, where the user can reach per-app settings.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // startActivity throws ActivityNotFoundException when no activity handles the
                // action; the catch keeps the tap from crashing the screen.
                try {
                    startActivity(intent);
                }
                catch (Exception e)
                {

                }
            }
        });


        tb_setting.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                // The flag is saved before the service is touched, so the stored state follows the
                // switch even if starting the service fails.
                SharedPreference.setABoolean(getApplicationContext(), "POCKET_THEFT_ENABLE", isChecked);

                if (tb_setting.isChecked()) {

                    tooglestate.setText(R.string.enabled);

                    // The extra under the key CommonUtils.Activity, set to "PocketTheftActivity",
                    // tells the service which screen started it.
                    Intent iService = new Intent(PocketTheftActivity.this, PocketTheftService.class);
                    iService.putExtra(CommonUtils.Activity, "PocketTheftActivity");
                    // From Android 8.0 (API 26) a service started this way must be launched with
                    // startForegroundService, and it then has to call startForeground shortly
                    // afterwards or the system stops the app. Older versions use plain
                    // startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(iService);

                    } else {
                        startService(iService);
                    }


                } else {
                    tooglestate.setText(R.string.disabled);

                    // stopService matches by component, so the application context stops the same
                    // service that the activity context started.
                    Intent iService = new Intent(getApplicationContext(), PocketTheftService.class);
                    stopService(iService);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        switch (item.getItemId()) {
            // The toolbar's home/up item closes this screen the same way the back arrow does.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first. It runs only on Android 8.1 (API 27) devices
        // whose Build.MANUFACTURER matches the string case-insensitively, and
        // SystemDailog.Receiver is given this activity.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O_MR1  && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            SystemDailog.Receiver(PocketTheftActivity.this);
        }

    }
}
