/*
 * Shows one app from the shared CommonUtils.ProblemApps list with its icon, name, risk label and a
 * list of items that ProblemItemAdapter builds from that entry. The "Position" intent extra picks
 * the entry. That index and this activity are also copied into CommonUtils statics so other code
 * can reach the current screen and its entry. The uninstall button opens the system App info page
 * for that app, and an AppInstallReciever listens for package removals from onCreate until
 * onDestroy.
 */
package com.fenberio.demo.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.adapter.ProblemItemAdapter;
import com.fenberio.demo.receivers.AppInstallReciever;
import com.fenberio.demo.utility.CommonUtils;

public class ProblemAppsActivity extends AppCompatActivity {
    private RecyclerView RV_PermissionList;
    private AppInstallReciever appInstallReciever;
    private ImageView appIcon;
    private TextView appName, appRisk;
    private ProblemItemAdapter appsAdapter;
    private Button uninstall;
    private int Position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_apps);

        // A missing "Position" extra falls back to 0. For example, extra 3 shows
        // ProblemApps.get(3), so the list must already hold that index when this screen opens.
        CommonUtils.Position = Position = getIntent().getIntExtra("Position", 0);
        CommonUtils.activity = ProblemAppsActivity.this;

        RV_PermissionList = findViewById(R.id.RV_PermissionList);
        appIcon = findViewById(R.id.appIcon);
        appName = findViewById(R.id.appName);
        appRisk = findViewById(R.id.appRisk);
        uninstall = findViewById(R.id.uninstall);

        appIcon.setImageDrawable(CommonUtils.ProblemApps.get(Position).getAppIcon());
        appName.setText(CommonUtils.ProblemApps.get(Position).getAppName());
        // Only two labels exist: Medium risk when isMediumRisk is true, otherwise No risk.
        if (CommonUtils.ProblemApps.get(Position).isMediumRisk())
            appRisk.setText(getResources().getString(R.string.MediumRisk));
        else
            appRisk.setText(getResources().getString(R.string.NoRisk));

        // The adapter gets the same entry as the header, so the list and the header always
        // describe one app.
        appsAdapter = new ProblemItemAdapter(ProblemAppsActivity.this, CommonUtils.ProblemApps.get(Position));
        RV_PermissionList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider takes the layout manager's vertical orientation so lines are drawn between
        // rows.
        DividerItemDecoration decoration = new DividerItemDecoration(RV_PermissionList.getContext(), mLayoutManager.getOrientation());
        RV_PermissionList.addItemDecoration(decoration);
        RV_PermissionList.setLayoutManager(mLayoutManager);
        RV_PermissionList.setItemAnimator(new DefaultItemAnimator());
        RV_PermissionList.setAdapter(appsAdapter);

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts gives data such as "package:com.example.app". This targets the
                // details page of the selected problem app, not of this app, and the user
                // uninstalls from that page.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // package name of the selected problem app
                Uri uri = Uri.fromParts("package", CommonUtils.ProblemApps.get(Position).getPackageName(), null);

                // setting package to Intent's Data
                intent.setData(uri);
                try {
                    startActivity(intent);
                    // opening settings activity
                } catch (Exception ex) {
                    // A missing settings activity is only logged, and the screen stays open.
                    ex.printStackTrace();
                }
            }
        });

        appInstallReciever = new AppInstallReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry the package name as "package:" data, so without this scheme the
        // filter would match no ACTION_PACKAGE_REMOVED intents.
        filter.addDataScheme("package");
        registerReceiver(appInstallReciever, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. A receiver left registered after destroy would
        // leak the activity.
        unregisterReceiver(appInstallReciever);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
