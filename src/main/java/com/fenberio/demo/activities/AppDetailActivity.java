package com.fenberio.demo.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;

/**
 * Shows the app named by the "package" extra: label, icon, package name and the permissions it
 * requests, one a line. Closes when that app is no longer installed.
 */
public class AppDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getIntent().getStringExtra("package"), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.app_icon)).setImageDrawable(pm.getApplicationIcon(info.applicationInfo));
        ((TextView) findViewById(R.id.app_label)).setText(pm.getApplicationLabel(info.applicationInfo));
        ((TextView) findViewById(R.id.app_package)).setText(info.packageName);
        ((TextView) findViewById(R.id.app_permissions)).setText(info.requestedPermissions == null
                ? getString(R.string.scan_no_permissions) : TextUtils.join("\n", info.requestedPermissions));
    }
}
