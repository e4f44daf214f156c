package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Quick scan to removal, antivirus list to app detail and the scan schedule. */
@RunWith(RobolectricTestRunner.class)
public class AppScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent next(Class<?> screen) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quickScanListsAppsWithPermissionsAndDropsARemovedOne() throws Exception {
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.packageName = "android";
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        camera.nonLocalizedDescription = "Take pictures";
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        install("com.example.camera", "Camera App", Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        install("com.example.web", "Web App", Manifest.permission.INTERNET);
        install("com.example.plain", "Plain App");

        QuickScanActivity scan = Robolectric.buildActivity(QuickScanActivity.class).setup().get();
        Intent results = next(ScanProblemAppsActivity.class);
        assertEquals("100%", text(scan, R.id.progress_tv));
        assertEquals("3", text(scan, R.id.files_tv));
        assertEquals("2", text(scan, R.id.files_problem_tv));
        assertTrue(scan.isFinishing());

        ActivityController<ScanProblemAppsActivity> list = Robolectric.buildActivity(ScanProblemAppsActivity.class, results).setup();
        assertEquals("2 " + app.getString(R.string.ProblemCount), text(list.get(), R.id.problem_count));
        RecyclerView rows = list.get().findViewById(R.id.RV_AppList);
        View cameraRow = null;
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            boolean isCamera = ((TextView) row.findViewById(R.id.appName)).getText().toString().equals("Camera App");
            assertEquals(app.getString(isCamera ? R.string.MediumRisk : R.string.NoRisk),
                    ((TextView) row.findViewById(R.id.appRisk)).getText().toString());
            if (isCamera) cameraRow = row;
        }
        cameraRow.findViewById(R.id.redirect).performClick();

        ProblemAppsActivity detail = Robolectric.buildActivity(ProblemAppsActivity.class, next(ProblemAppsActivity.class)).setup().get();
        assertEquals("Camera App", text(detail, R.id.appName));
        RecyclerView permissions = detail.findViewById(R.id.RV_PermissionList);
        assertEquals(2, permissions.getAdapter().getItemCount());
        View cameraPermission = permissions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Take pictures", ((TextView) cameraPermission.findViewById(R.id.PermissionDesc)).getText().toString());
        detail.findViewById(R.id.uninstall).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Another app's removal, or an update of this one, leaves the entry in place.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.web", null)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.camera", null))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.camera", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        list.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Web App", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.appName)).getText().toString());
    }

    @Test
    public void antivirusListOpensAppDetailAndScheduleStoresAPickedTime() throws Exception {
        install("com.example.notes", "Notes", Manifest.permission.READ_CONTACTS);
        AntivirusScanActivity antivirus = Robolectric.buildActivity(AntivirusScanActivity.class).setup().get();
        ListView apps = antivirus.findViewById(R.id.installed_apps);
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("1", ((TextView) row.findViewById(R.id.app_permission)).getText().toString());
        row.performClick();

        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, next(AppDetailActivity.class)).setup().get();
        assertEquals("Notes", text(detail, R.id.app_label));
        assertEquals("com.example.notes", text(detail, R.id.app_package));
        assertEquals(Manifest.permission.READ_CONTACTS, text(detail, R.id.app_permissions));

        antivirus.findViewById(R.id.quick_scan).performClick();
        next(QuickScanActivity.class);
        antivirus.findViewById(R.id.schedule_scan).performClick();
        ScheduleScanActivity schedule = pick(Robolectric.buildActivity(ScheduleScanActivity.class, next(ScheduleScanActivity.class)).setup().get(), 21, 5);
        assertEquals("9:05 PM", text(schedule, R.id.selectTime));
        schedule.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2105", SharedPreference.getAParameter(app, "0000"));
        assertTrue(schedule.isFinishing());
    }

    private static ScheduleScanActivity pick(ScheduleScanActivity schedule, int hour, int minute) {
        schedule.findViewById(R.id.selectTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return schedule;
    }

    @Test
    public void scheduledScanStartsAtThePickedTime() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about noon, far from midnight
        TimeZone.setDefault(new SimpleTimeZone((int) (43_200_000L - System.currentTimeMillis() % 86_400_000L), "noon"));
        try {
            Calendar soon = Calendar.getInstance();
            soon.add(Calendar.MINUTE, 5);
            pick(Robolectric.buildActivity(ScheduleScanActivity.class).setup().get(), soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE))
                    .findViewById(R.id.btnSubmit).performClick();
            Robolectric.buildActivity(ScheduleScanActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertNull(shadowOf(app).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(QuickScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
