/*
 * Starts an app scan as soon as the screen is created by running ScanAppListAsyncTask with the
 * three progress bars, three text views and the icon view it updates. The task reference is kept
 * so that leaving the screen cancels the scan, whether by the back key or by the activity being
 * destroyed.
 */
package com.fenberio.demo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.asynctasks.ScanAppListAsyncTask;

public class QuickScanActivity extends AppCompatActivity {

    private ProgressBar scanned_progress;
    private ProgressBar scanned_files;
    private ProgressBar scanned_files_problem;
    private TextView progress_tv, files_tv, files_problem_tv;
    private ImageView appIcon;
    private ScanAppListAsyncTask scanAppListAsyncTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_scan);
        scanned_progress = findViewById(R.id.scanned_progress);
        scanned_files = findViewById(R.id.scanned_files);
        scanned_files_problem = findViewById(R.id.scanned_files_problem);
        appIcon = findViewById(R.id.appIcon);

        progress_tv = findViewById(R.id.progress_tv);
        files_tv = findViewById(R.id.files_tv);
        files_problem_tv = findViewById(R.id.files_problem_tv);
        ScanApps();
    }

    private void ScanApps() {
        // A new scan starts on every onCreate, including when the activity is recreated. The task
        // is kept so a back press or the end of this screen can cancel it.
        scanAppListAsyncTask = (ScanAppListAsyncTask) new ScanAppListAsyncTask(QuickScanActivity.this, scanned_progress, scanned_files, scanned_files_problem, progress_tv, files_tv, files_problem_tv, appIcon).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item only finishes the screen, and onDestroy then cancels the scan.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // cancel(true) may also interrupt the background thread.
        if (scanAppListAsyncTask != null) {
            scanAppListAsyncTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels on every destroy, including finishing from the up item and recreation on
        // rotation, so the task of a finished or recreated screen is told to stop.
        scanAppListAsyncTask.cancel(true);
    }
}
