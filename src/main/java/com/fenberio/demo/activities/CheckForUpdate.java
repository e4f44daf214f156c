package com.fenberio.demo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.BuildConfig;
import com.fenberio.demo.R;
import com.fenberio.demo.asynctasks.CheckAppUpdate;

/**
 * Shows the installed version and asks the server, through CheckAppUpdate, whether a newer one
 * exists.
 */
public class CheckForUpdate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_for_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.Update));
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView version = findViewById(R.id.tv_version);
        version.setText(getString(R.string.server_installed_version, BuildConfig.VERSION_NAME));

        new CheckAppUpdate(this, BuildConfig.VERSION_CODE).execute("https://backend.example/api/check_app_update", getString(R.string.app_name));
    }
}
