/*
 * Shows the apps in the shared CommonUtils.ProblemApps list as a vertical list with dividers,
 * under a header with their count. The list and CommonUtils.RemovePosition are static fields
 * shared with other screens. When this screen returns to the foreground with RemovePosition set to
 * something other than -1, that entry is dropped from the list, the rows and count are refreshed,
 * and the marker is set back to -1.
 */
package com.fenberio.demo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.adapter.ProblemAppsAdapter;
import com.fenberio.demo.utility.CommonUtils;

public class ScanProblemAppsActivity extends AppCompatActivity {

    private RecyclerView RV_AppList;
    private ProblemAppsAdapter appsAdapter;
    private TextView problem_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_problem_apps);

        RV_AppList = findViewById(R.id.RV_AppList);
        problem_count = findViewById(R.id.problem_count);
        // The header is the entry count, a space, then the ProblemCount string, so three entries
        // show "3 " followed by that text.
        problem_count.setText(CommonUtils.ProblemApps.size() + " " + getResources().getString(R.string.ProblemCount));

        appsAdapter  = new ProblemAppsAdapter(this,CommonUtils.ProblemApps);
        RV_AppList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(RV_AppList.getContext(), linearLayoutManager.getOrientation());
        RV_AppList.addItemDecoration(dividerItemDecoration);
        RV_AppList.setLayoutManager(linearLayoutManager);
        RV_AppList.setItemAnimator(new DefaultItemAnimator());
        RV_AppList.setAdapter(appsAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means no removal is pending; any other value is used as the entry to remove.
        if (CommonUtils.RemovePosition != -1) {
            CommonUtils.ProblemApps.remove(CommonUtils.RemovePosition);
            // notifyDataSetChanged makes the adapter rebind every row, because no single removed
            // position is reported.
            appsAdapter.notifyDataSetChanged();
            problem_count.setText(CommonUtils.ProblemApps.size() + " " + getResources().getString(R.string.ProblemCount));
            // Resetting the marker keeps the next onResume from removing another entry.
            CommonUtils.RemovePosition = -1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home (up) button closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
