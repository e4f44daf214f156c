package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The permission steps, additional settings, the dashboard tiles and shared settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionStepsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] headings = {R.string.Location, R.string.DeviceAdmin, R.string.DoNotDisturbPermission,
            R.string.SystemWindowPermission, R.string.AutoStartPermission, R.string.BatteryRestrictionToNo};

    private ActivityController<AdditionalPermissionAskActivity> signUp() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(app, AdditionalPermissionAskActivity.class)
                .putExtra("Permission", 1).putExtra("IsFromSignUp", true);
        return Robolectric.buildActivity(AdditionalPermissionAskActivity.class, intent).setup();
    }

    private void assertStep(Activity ask, int step) {
        assertEquals(app.getString(headings[step - 1]),
                ((TextView) ask.findViewById(R.id.PermissionHeading)).getText().toString());
    }

    /** Taps Allow and then the dialog's button. */
    private void allow(Activity ask, int button) {
        ask.findViewById(R.id.allow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDashboardNext() {
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpChainWalksOneToSixWhenEachStepIsDeclined() {
        AdditionalPermissionAskActivity ask = signUp().get();
        for (int step = 1; step <= 6; step++) {
            assertStep(ask, step);
            allow(ask, DialogInterface.BUTTON_NEGATIVE);
        }
        assertDashboardNext();
    }

    @Test
    public void locationTurnedOnWhileStepOneShowsMovesOnAtAllow() {
        AdditionalPermissionAskActivity ask = signUp().get();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ask.findViewById(R.id.allow).performClick();
        assertStep(ask, 2);
    }

    @Test
    public void acceptedStepsOpenTheirSystemScreensAndMoveOnWhenTheUserComesBack() {
        ActivityController<AdditionalPermissionAskActivity> controller = signUp();
        AdditionalPermissionAskActivity ask = controller.get();
        String[] actions = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION};
        for (int step = 1; step <= 4; step++) {
            allow(ask, DialogInterface.BUTTON_POSITIVE);
            ShadowActivity.IntentForResult screen = shadowOf(ask).getNextStartedActivityForResult();
            assertEquals(actions[step - 1], screen.intent.getAction());
            assertEquals(step * 10 + 10, screen.requestCode);
            if (step == 2) {
                assertEquals(new ComponentName(ask, TheftAdminReceiver.class),
                        screen.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
            }
            shadowOf(ask).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
            assertStep(ask, step + 1);
        }
        allow(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(ask).getNextStartedActivity().getAction());
        assertStep(ask, 6);
        allow(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(ask).getNextStartedActivity().getAction());
        assertFalse(ask.isFinishing());
        controller.pause().resume();
        assertDashboardNext();
    }

    @Test
    public void chainMovesOnWhereThePhoneHasNoSystemScreen() {
        shadowOf(app).checkActivities(true);
        AdditionalPermissionAskActivity ask = signUp().get();
        for (int step = 1; step <= 6; step++) {
            assertStep(ask, step);
            allow(ask, DialogInterface.BUTTON_POSITIVE);
        }
        assertDashboardNext();
    }

    @Test
    public void additionalSettingsRowsExpandAndEnableButtonsOpenTheirStep() {
        AdditionalSettingActivity settings = Robolectric.buildActivity(AdditionalSettingActivity.class).setup().get();
        int[][] rows = {{R.id.deviceLayout, R.id.daLayout, R.id.daUpArrow, R.id.daDownArrow},
                {R.id.donotLayout, R.id.dLayout, R.id.dUpArrow, R.id.dDownArrow},
                {R.id.SystemWindowLayout, R.id.sLayout, R.id.sUpArrow, R.id.sDownArrow},
                {R.id.autostartLayout, R.id.aLayout, R.id.aUpArrow, R.id.aDownArrow},
                {R.id.batteryOptLayuou, R.id.bLayout, R.id.bUpArrow, R.id.bDownArrow}};
        for (int[] row : rows) {
            for (int visible : new int[]{View.VISIBLE, View.GONE}) {
                settings.findViewById(row[0]).performClick();
                assertEquals(visible, settings.findViewById(row[1]).getVisibility());
                assertEquals(visible, settings.findViewById(row[3]).getVisibility());
                assertEquals(visible == View.VISIBLE ? View.GONE : View.VISIBLE, settings.findViewById(row[2]).getVisibility());
            }
        }
        int[] enables = {R.id.daEnable, R.id.dEnable, R.id.sEnable, R.id.aEnable, R.id.bEnable};
        for (int i = 0; i < enables.length; i++) {
            settings.findViewById(enables[i]).performClick();
            Intent step = shadowOf(app).getNextStartedActivity();
            assertEquals(AdditionalPermissionAskActivity.class.getName(), step.getComponent().getClassName());
            assertEquals(i + 2, step.getIntExtra("Permission", 0));
            assertEquals(false, step.getBooleanExtra("IsFromSignUp", true));
        }
        settings.findViewById(R.id.settings).performClick();
        assertEquals(CheckForUpdate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, TheftAdminReceiver.class));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ShadowSettings.setCanDrawOverlays(true);
        int[][] allowed = {{R.id.daEnable, R.string.admin_allow}, {R.id.dEnable, R.string.disturb_allow},
                {R.id.sEnable, R.string.systemWindow_allow}};
        for (int[] row : allowed) {
            settings.findViewById(row[0]).performClick();
            assertEquals(app.getString(row[1]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void eachDashboardTileOpensTheScreenItNames() {
        SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, "+44", app);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dashboard.findViewById(R.id.allFeatureList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        Object[][] tiles = {{R.string.intruder_selfie, LockScreenSettingsActivity.class},
                {R.string.FamilyProtection, FamilyProtectionActivity.class},
                {R.string.track_device, TrackActivity.class}, {R.string.stop_shut, StopShutDownActivity.class}};
        assertEquals(tiles.length, grid.getChildCount());
        for (int i = 0; i < tiles.length; i++) {
            View tile = grid.getChildAt(i);
            assertEquals(app.getString((Integer) tiles[i][0]),
                    ((TextView) tile.findViewById(R.id.featuredName)).getText().toString());
            tile.performClick();
            assertEquals(((Class<?>) tiles[i][1]).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsStoredUnderOneFamilyAreReadByTheOthers() {
        SharedPreference.setStringValue(CommonUtils.ALTERNATE_MOBILE, "9876543210", app);
        assertEquals("9876543210", SharedPreference.getAParameter(app, CommonUtils.ALTERNATE_MOBILE));
        assertEquals("", SharedPreference.getAParameter(app, CommonUtils.PHONE));
        // A login cleared to "" reads as not logged in, as the splash screen asks with a null default.
        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "", app);
        assertNull(SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, null, app));
    }
}
