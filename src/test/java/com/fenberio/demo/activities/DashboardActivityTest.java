package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard and the info screens opened from it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DashboardActivity open() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsStoredAccountTilesMenusAndPrompts() {
        SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, "9876543210", app);
        SharedPreference.setStringValue(CommonUtils.CODE, "AB12", app);
        SharedPreference.setStringValue(CommonUtils.END_DATE, "2027-01-31", app);
        DashboardActivity dashboard = open();

        View header = ((NavigationView) dashboard.findViewById(R.id.nv)).getHeaderView(0);
        assertEquals("Mobile No: 9876543210", text(header, R.id.mobileNo));
        assertEquals("Code: AB12", text(header, R.id.code));
        assertEquals("Expired On: 2027-01-31", text(header, R.id.expiry));
        assertEquals(4, ((RecyclerView) dashboard.findViewById(R.id.allFeatureList)).getAdapter().getItemCount());

        // Battery prompt first, then the country-code popup.
        AlertDialog battery = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.batteryOptimisation), shadowOf(battery).getMessage().toString());
        while (shadowOf(dashboard).getNextStartedActivityForResult() != null) ; // the permission request
        battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        shadowOf(dashboard).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Not Enable Battery Optimisation app will not work proper", ShadowToast.getTextOfLatestToast());

        AlertDialog country = (AlertDialog) ShadowDialog.getLatestDialog();
        country.findViewById(R.id.Submit).performClick();
        assertEquals(app.getString(R.string.PleaseEnterCountryCode), ShadowToast.getTextOfLatestToast());
        assertTrue(country.isShowing());
        ((EditText) country.findViewById(R.id.CountryCode)).setText("44");
        country.findViewById(R.id.Submit).performClick();
        assertEquals("+44", SharedPreference.getStringValue(CommonUtils.COUNTRY_CODE, "", app));
        assertFalse(country.isShowing());

        dashboard.findViewById(R.id.scan_now).performClick();
        assertOpens(AntivirusScanActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.trackFrag);
        assertOpens(QuickScanActivity.class);

        ExpandableListView drawer = dashboard.findViewById(R.id.expandable_navigation);
        drawer.performItemClick(null, 1, 1);
        assertOpens(QuickScanActivity.class);
        drawer.expandGroup(2);
        drawer.performItemClick(null, 4, drawer.getExpandableListAdapter().getChildId(2, 1));
        assertOpens(FamilyProtectionActivity.class);
    }

    @Test
    public void eachInfoScreenOpensFromItsDashboardEntry() {
        SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, "+44", app);
        DashboardActivity dashboard = open();
        Object[][] tiles = {
                {R.string.FamilyProtection, FamilyProtectionActivity.class, R.string.scan_info_family_protection},
                {R.string.track_device, TrackActivity.class, R.string.scan_info_track},
                {R.string.lock_device1, LockDeviceActivity.class, R.string.scan_info_lock_device},
                {R.string.ring_setup1, RingSetupActivity.class, R.string.scan_info_ring_setup},
                {R.string.erase, EraseContactsActivity.class, R.string.scan_info_erase},
                {R.string.silent_camera1, FrontCameraActivity.class, R.string.scan_info_front_camera}};
        for (Object[] tile : tiles) {
            View entry = new View(dashboard);
            entry.setTag(app.getString((Integer) tile[0]));
            dashboard.onItemClick(entry);
            Activity screen = startNext(tile[1]);
            assertEquals(app.getString((Integer) tile[0]), text(screen.getWindow().getDecorView(), R.id.info_title));
            assertEquals(app.getString((Integer) tile[2]), text(screen.getWindow().getDecorView(), R.id.info_text));
        }

        ((NavigationView) dashboard.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.menu_devicePerformance, 0);
        assertEquals(app.getString(R.string.scan_device_performance),
                text(startNext(DevicePerformanceActivity.class).getWindow().getDecorView(), R.id.info_title));

        ((ExpandableListView) dashboard.findViewById(R.id.expandable_navigation)).performItemClick(null, 3, 3);
        Activity about = startNext(AboutUsActivity.class);
        assertEquals("Fenberio version 1.1.2", text(about.getWindow().getDecorView(), R.id.info_text));
        about.findViewById(R.id.back_button).performClick();
        assertTrue(about.isFinishing());
    }

    private Activity startNext(Object screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(((Class<?>) screen).getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(((Class<?>) screen).asSubclass(Activity.class), next).setup().get();
    }
}
