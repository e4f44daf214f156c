package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.services.AlarmService;
import com.fenberio.demo.services.ContinuousSimService;
import com.fenberio.demo.services.FlareService;
import com.fenberio.demo.services.JobDispatcher;
import com.fenberio.demo.services.MySIMMessageService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.DBHelper;
import com.fenberio.demo.utility.SharedPreference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** GPS setup, GPS flare (online, offline and the later job), SIM change. */
@RunWith(RobolectricTestRunner.class)
public class GpsAndSimTest extends ServerTestBase {

    private Intent started(Class<? extends Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Service> T run(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    private static String okWith(Dialog dialog, String email, String mobile) {
        ((EditText) dialog.findViewById(R.id.et_email_alter)).setText(email);
        ((EditText) dialog.findViewById(R.id.et_mobile_alter)).setText(mobile);
        dialog.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void gpsSetupStoresSwitchesThresholdWordAndAlternateContact() {
        SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, "+91", app);
        GPSSetupActivity screen = Robolectric.buildActivity(GPSSetupActivity.class).setup().get();
        screen.findViewById(R.id.switchview1).performClick();
        screen.findViewById(R.id.swFirstMessage).performClick();
        assertTrue(SharedPreference.isBooleanSet(app, "GPS_FLARE"));
        assertTrue(SharedPreference.isBooleanSet(app, "GPS_FIRSTMSG"));
        SeekBar threshold = screen.findViewById(R.id.sb_battery_threshold);
        threshold.setProgress(9);
        assertEquals(9, SharedPreference.getANumber(app, "GPS_BATTERYTHRESHOLD", 0));
        threshold.setProgress(1);
        assertEquals(3, SharedPreference.getANumber(app, "GPS_BATTERYTHRESHOLD", 0));
        assertEquals("-3%", ((TextView) screen.findViewById(R.id.tv_battery_threshold)).getText().toString());

        screen.findViewById(R.id.launch_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.emailadd), okWith(dialog, "not-an-email", "5551234"));
        assertEquals(app.getString(R.string.mobile), okWith(dialog, "owner@example.com", "1234567890123"));
        assertEquals(app.getString(R.string.missingdetails), okWith(dialog, "", ""));
        assertEquals(app.getString(R.string.missingdetails), okWith(dialog, "owner@example.com", ""));
        assertTrue(dialog.isShowing());
        okWith(dialog, "owner@example.com", "555123456");
        assertFalse(dialog.isShowing());
        assertEquals("owner@example.com", SharedPreference.getAParameter(app, CommonUtils.ALTERNATE_EMAIL));
        assertEquals("+91555123456", SharedPreference.getAParameter(app, CommonUtils.ALTERNATE_MOBILE));

        GPSSetupActivity.ccode = ""; // a fresh start
        Robolectric.buildActivity(GPSSetupActivity.class).setup().get().findViewById(R.id.launch_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("555123456", ((EditText) dialog.findViewById(R.id.et_mobile_alter)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("+91555123456", SharedPreference.getAParameter(app, CommonUtils.ALTERNATE_MOBILE));

        ((EditText) screen.findViewById(R.id.et_gps)).setText("FINDME");
        screen.onBackPressed();
        assertEquals("FINDME", SharedPreference.getAParameter(app, "GPSWORD"));
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void gpsSetupAsksForLocationAgainOnlyAfterTheScreenIsLeft() {
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ActivityController<GPSSetupActivity> controller = Robolectric.buildActivity(GPSSetupActivity.class).setup();
        ShadowActivity screen = shadowOf(controller.get());
        assertEquals(1234, screen.getLastRequestedPermission().requestCode);
        ReflectionHelpers.setField(screen, "lastRequestedPermission", null);
        controller.pause();
        controller.get().onRequestPermissionsResult(1234, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        assertNull(screen.getLastRequestedPermission());
        controller.pause().stop().restart().start().resume();
        assertEquals(1234, screen.getLastRequestedPermission().requestCode);
    }

    @Test
    public void lowBatteryFlareUploadsOrQueuesForTheJob() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SharedPreference.setABoolean(app, "GPS_FLARE", true);
        SharedPreference.setANumber(app, "GPS_BATTERYTHRESHOLD", 3);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 3);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        Intent flare = started(FlareService.class);
        assertEquals(3, flare.getIntExtra("batterylevel", 0));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        run(FlareService.class, flare);
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> server.locations.size() == 1);
        assertEquals("12.5", server.locations.get(0).get("latitude"));

        // offline: no network and the server out of reach
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        shadowOf(run(FlareService.class, flare)).getLastForegroundNotification().contentIntent.send();
        // a tap on its notification opens the app
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        DBHelper db = new DBHelper(app);
        assertEquals(1, db.getUnsyncedLOCMailDetails().size());
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobDispatcher.class.getName(), job.getService().getClassName());

        System.setProperty("app.server.url", "http://127.0.0.1:" + server.port());
        JobDispatcher dispatcher = Robolectric.buildService(JobDispatcher.class).create().get();
        dispatcher.onStartJob((android.app.job.JobParameters) null);
        waitFor(() -> shadowOf(dispatcher).getIsJobFinished());
        assertFalse(shadowOf(dispatcher).getIsRescheduleNeeded());
        assertEquals(2, server.locations.size());
        assertTrue(db.getUnsyncedLOCMailDetails().isEmpty());
    }

    /** The host's SmsManager cannot split a text into SMS parts; a phone's does. */
    @Implements(SmsManager.class)
    public static class SplittingSmsManager extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            return new ArrayList<>(Arrays.asList(text.split("(?<=\\G.{153})")));
        }
    }

    @Test
    @Config(shadows = SplittingSmsManager.class)
    public void changedSimReportsAlarmsTextsAndAsksForThePassword() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.go_fast1),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, TheftAdminReceiver.class));
        SharedPreference.setABoolean(app, "SIM_ENABLED", true);
        SharedPreference.setAParameter(app, "SIM_PASSWORD", "2468");
        SharedPreference.setAParameter(app, CommonUtils.ALTERNATE_MOBILE, "+15550001111");
        SharedPreference.setDefaultSimDetails(app, "8901OLD", "", "OldTel", "5550000", "", "", "", "");
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setDeviceId(0, "356000000000001");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(1).setIccId("8902NEW").setSimSlotIndex(0).setCarrierName("NewTel").setNumber("5559999").buildSubscriptionInfo(),
                // a second SIM whose slot gives no IMEI
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8903TWO").setSimSlotIndex(1).setCarrierName("TwoTel").buildSubscriptionInfo());
        ContinuousSimService.SIM_CHECKED = false;

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        run(ContinuousSimService.class, started(ContinuousSimService.class));
        Intent alarm = started(AlarmService.class);
        Intent message = started(MySIMMessageService.class);
        String report = message.getStringExtra("sim_details");
        assertTrue(report, report.contains("8902NEW") && report.contains("NewTel") && report.contains("8903TWO"));
        assertEquals("2468", shadowOf(app.getSystemService(DevicePolicyManager.class)).getLastSetPassword());
        AlarmService ring = run(AlarmService.class, alarm);
        MediaPlayer first = ReflectionHelpers.getField(ring, "alarmMediaPlayer");
        assertTrue(first.isPlaying());
        ring.onStartCommand(alarm, 0, 2); // started again, the new player replaces the sounding one
        assertFalse(first.isPlaying());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(ring, "alarmMediaPlayer")).isPlaying());
        Robolectric.buildActivity(NotifyActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertTrue(Robolectric.buildActivity(NotifyActivity.class).create().get().isFinishing());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7) != null);

        run(MySIMMessageService.class, message);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams();
        assertEquals("+15550001111", sms.getDestinationAddress());
        assertEquals(report, String.join("", sms.getParts()));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), ask.getComponent().getClassName());
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
        View overlay = passwordOverlay(screen);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        ((EditText) overlay.findViewById(R.id.et_password)).setText("1111");
        overlay.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.Wrongpassword), ShadowToast.getTextOfLatestToast());
        assertEquals("8901OLD", SharedPreference.getDeviceId1(app));
        ((EditText) overlay.findViewById(R.id.et_password)).setText("2468");
        overlay.findViewById(R.id.btn_ok).performClick();
        assertEquals("8902NEW", SharedPreference.getDeviceId1(app));
        assertTrue(screen.isFinishing());

        SimCardActivity sim = Robolectric.buildActivity(SimCardActivity.class).setup().get();
        sim.findViewById(R.id.switchview).performClick();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // a ready SIM with no active subscription
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
        screen = Robolectric.buildActivity(PasswordActivity.class, ask).setup().get();
        overlay = passwordOverlay(screen);
        ((EditText) overlay.findViewById(R.id.et_password)).setText("2468");
        overlay.findViewById(R.id.btn_ok).performClick();
        assertEquals("", SharedPreference.getDeviceId1(app));
        assertTrue(screen.isFinishing());
    }

    private static View passwordOverlay(PasswordActivity screen) {
        return ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Service.WINDOW_SERVICE))).getViews().stream()
                .filter(v -> v.findViewById(R.id.et_password) != null).reduce((a, b) -> b).get();
    }
}
