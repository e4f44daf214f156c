package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.adapter.PkgInfoAdapter;
import com.fenberio.demo.asynctasks.ScanAppListAsyncTask;

/**
 * Lists the installed apps (a tap opens AppDetailActivity) and opens the quick scan or the scan
 * schedule.
 */
public class AntivirusScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_scan);
        ListView installedApps = findViewById(R.id.installed_apps);
        installedApps.setAdapter(new PkgInfoAdapter(ScanAppListAsyncTask.installedApps(this), this));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.quick_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntivirusScanActivity.this, QuickScanActivity.class));
            }
        });
        findViewById(R.id.schedule_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntivirusScanActivity.this, ScheduleScanActivity.class));
            }
        });
    }
}
