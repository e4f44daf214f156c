package com.fenberio.demo.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenberio.demo.activities.ScanProblemAppsActivity;
import com.fenberio.demo.model.AppModel;
import com.fenberio.demo.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the installed apps and lists each one that requests permissions, with a description of
 * every permission; an app requesting a dangerous permission is medium risk. Progress shows the
 * share done, the apps scanned, the apps listed and the current app's icon. The list becomes
 * CommonUtils.ProblemApps and ScanProblemAppsActivity opens. A cancelled scan stops at the next app.
 */
public class ScanAppListAsyncTask extends AsyncTask<Void, Object, ArrayList<AppModel>> {

    private Activity activity;
    private ProgressBar scanned_progress, scanned_files, scanned_files_problem;
    private TextView progress_tv, files_tv, files_problem_tv;
    private ImageView appIcon;

    public ScanAppListAsyncTask(Activity activity, ProgressBar scanned_progress, ProgressBar scanned_files,
                                ProgressBar scanned_files_problem, TextView progress_tv, TextView files_tv,
                                TextView files_problem_tv, ImageView appIcon) {
        this.activity = activity;
        this.scanned_progress = scanned_progress;
        this.scanned_files = scanned_files;
        this.scanned_files_problem = scanned_files_problem;
        this.progress_tv = progress_tv;
        this.files_tv = files_tv;
        this.files_problem_tv = files_problem_tv;
        this.appIcon = appIcon;
    }

    /**
     * The apps the user installed, this one left out: system apps cannot be removed.
     */
    public static List<ApplicationInfo> installedApps(Context context) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    protected ArrayList<AppModel> doInBackground(Void... params) {
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> apps = installedApps(activity);
        ArrayList<AppModel> problemApps = new ArrayList<>();
        for (int i = 0; i < apps.size() && !isCancelled(); i++) {
            ApplicationInfo app = apps.get(i);
            Drawable icon = pm.getApplicationIcon(app);
            AppModel model = scanApp(pm, app, icon);
            if (model != null) {
                problemApps.add(model);
            }
            publishProgress(i + 1, apps.size(), problemApps.size(), icon);
        }
        return problemApps;
    }

    private static AppModel scanApp(PackageManager pm, ApplicationInfo app, Drawable icon) {
        String[] requested;
        try {
            requested = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // Removed while the scan ran.
            return null;
        }
        if (requested == null || requested.length == 0) {
            return null;
        }
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        boolean mediumRisk = false;
        for (String permission : requested) {
            CharSequence description = null;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                mediumRisk |= (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
                description = info.loadDescription(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // No installed package defines it, so nothing is known about it.
            }
            permissions.add(permission);
            descriptions.add(description == null ? "" : description.toString());
        }
        return new AppModel(pm.getApplicationLabel(app).toString(), icon, app.packageName, mediumRisk, permissions, descriptions);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        int scanned = (Integer) values[0], total = (Integer) values[1], problems = (Integer) values[2];
        int percent = scanned * 100 / total;
        scanned_progress.setProgress(percent);
        progress_tv.setText(percent + "%");
        scanned_files.setMax(total);
        scanned_files.setProgress(scanned);
        files_tv.setText(String.valueOf(scanned));
        scanned_files_problem.setMax(total);
        scanned_files_problem.setProgress(problems);
        files_problem_tv.setText(String.valueOf(problems));
        appIcon.setImageDrawable((Drawable) values[3]);
    }

    @Override
    protected void onPostExecute(ArrayList<AppModel> problemApps) {
        CommonUtils.ProblemApps = problemApps;
        activity.startActivity(new Intent(activity, ScanProblemAppsActivity.class));
        activity.finish();
    }
}
