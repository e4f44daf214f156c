package com.fenberio.demo.services;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.fenberio.demo.asynctasks.SendLocationAsyncTask;
import com.fenberio.demo.utility.Consts;
import com.fenberio.demo.utility.DBHelper;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * The job FlareService schedules while offline: sends each stored, unsynced location with
 * SendLocationAsyncTask, marks the sent rows synced, and asks for a retry while any row is left.
 */
public class JobDispatcher extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBHelper dbHelper = new DBHelper(getApplicationContext());
                boolean rowsLeft = false;
                // Each row is latitude, longitude, accuracy, address, source, then the row id.
                for (String[] row : dbHelper.getUnsyncedLOCMailDetails()) {
                    JSONObject result = null;
                    try {
                        result = new SendLocationAsyncTask(getApplicationContext()).execute(Arrays.copyOf(row, 5)).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        dbHelper.updateLOCMailSyncStatus(row[5], Consts.SyncEnum.SYNCED.getValue());
                    } else {
                        rowsLeft = true;
                    }
                }
                jobFinished(job, rowsLeft);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }
}
