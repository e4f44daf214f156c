package com.fenberio.demo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.*;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Each alert from its settings screen to the alarm, notification or lock. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    private final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    private final KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);

    @Before
    public void sounds() {
        for (int raw : new int[]{R.raw.go_fast1, R.raw.lockscreen}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void toggle(Activity screen) {
        screen.findViewById(R.id.switchview).performClick();
    }

    /** The next service the app started, which must be the given one. */
    private Intent started(Class<? extends Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Service> T run(Class<T> service) {
        return Robolectric.buildService(service, started(service)).create().startCommand(0, 1).get();
    }

    private static boolean playing(Object service) {
        return ((MediaPlayer) ReflectionHelpers.getField(service, "alarmMediaPlayer")).isPlaying();
    }

    /** Tells the app, as the system would, that the service is running. */
    private void running(Class<? extends Service> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(java.util.Collections.singletonList(info));
    }

    private String nextStopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    /** Runs the NotifyActivity the alarm opened and returns whether notification id is posted. */
    private boolean notified(int id) {
        Intent notify = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), notify.getComponent().getClassName());
        Robolectric.buildActivity(NotifyActivity.class, notify).create();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id) != null;
    }

    private void event(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void pocketTheftAlarmsWhenUncoveredAndStopsWhenSwitchedOff() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        PocketTheftActivity screen = open(PocketTheftActivity.class);
        toggle(screen);
        assertTrue(SharedPreference.isBooleanSet(app, "POCKET_THEFT_ENABLE"));
        run(PocketTheftService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        event(proximity, 5f);
        assertTrue(PocketTheftService.alarmPlayer.isPlaying());
        assertTrue(notified(4));

        toggle(screen);
        assertFalse(SharedPreference.isBooleanSet(app, "POCKET_THEFT_ENABLE"));
        assertEquals(PocketTheftService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unplugSoundsMyDroidAlarmOnceUntilSwitchedOff() {
        ChargerSettingActivity screen = open(ChargerSettingActivity.class);
        toggle(screen);
        // started twice, it keeps one receiver: one unplug, one alarm
        ServiceController<MyChargingAlertService> charging = Robolectric.buildService(MyChargingAlertService.class,
                started(MyChargingAlertService.class)).create().startCommand(0, 1).startCommand(0, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ChargerSettingActivity", shadowOf(app).peekNextStartedService().getStringExtra(CommonUtils.Activity));
        ServiceController<MyDroidService> alarm = Robolectric.buildService(MyDroidService.class,
                started(MyDroidService.class)).create().startCommand(0, 1);
        MediaPlayer first = ReflectionHelpers.getField(alarm.get(), "alarmMediaPlayer");
        assertTrue(first.isPlaying());
        assertTrue(notified(5));
        alarm.startCommand(0, 2); // started again, the new player replaces the sounding one
        assertFalse(first.isPlaying());
        assertTrue(playing(alarm.get()));
        // restarted by the system without its extras, it sounds again
        assertTrue(playing(Robolectric.buildService(MyDroidService.class).create().startCommand(0, 1).get()));

        running(MyDroidService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        toggle(screen);
        assertEquals(MyChargingAlertService.class.getName(), nextStopped());
        assertEquals(MyDroidService.class.getName(), nextStopped());
        charging.get().onTaskRemoved(null); // swiped away once switched off, it stops cleanly
        charging.destroy();
    }

    @Test
    public void joltOverOneAndMoveOfOneMetreStartTheAlarm() throws Exception {
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(motion);
        MovementAlertSettingActivity screen = open(MovementAlertSettingActivity.class);
        toggle(screen);
        run(MotionAlertService.class);
        LocationTrackingService tracking = Robolectric.buildService(LocationTrackingService.class,
                started(LocationTrackingService.class)).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        event(motion, 1f, 0f, 0f);
        assertNull(shadowOf(app).getNextStartedService());
        event(motion, 0f, 2f, 0f);
        assertEquals("MovementAlertSettingActivity", started(MyDroidService.class).getStringExtra(CommonUtils.Activity));

        tracking.onLocationChanged(at(12.97160, 77.59460));
        tracking.onLocationChanged(at(12.97160, 77.59460));
        assertNull(shadowOf(app).getNextStartedService());
        try {
            tracking.onLocationChanged(at(12.97161, 77.59460));
        } catch (RuntimeException e) {
            // after the alarm it removes its fused updates, which needs Play services (not on this host)
        }
        assertEquals("MovementAlertSettingActivity", started(MyDroidService.class).getStringExtra(CommonUtils.Activity));

        // switched off, then armed again somewhere else: the first fix there is the new reference
        toggle(screen);
        toggle(screen);
        started(MotionAlertService.class);
        started(LocationTrackingService.class);
        tracking.onLocationChanged(at(13.08270, 80.27070));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(tracking).getLastForegroundNotification().contentIntent.send(); // a tap opens the app
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // started again, the first client lets go; it stops though never connected
        GoogleApiClient client = tracking.mLocationClient;
        tracking.onStartCommand(new Intent(app, LocationTrackingService.class), 0, 2);
        assertFalse(client.isConnecting());
        tracking.onDestroy();
    }

    @Test
    public void powerConnectedWithStopPcLocksWithTheStoredPassword() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, TheftAdminReceiver.class));
        toggle(open(ChargerSettingActivity.class));
        ServiceController<MyChargingAlertService> charging = Robolectric.buildService(MyChargingAlertService.class,
                started(MyChargingAlertService.class)).create().startCommand(0, 1);
        running(MyChargingAlertService.class);
        StopPcConnectionActivity screen = open(StopPcConnectionActivity.class);
        toggle(screen);
        assertEquals(app.getString(R.string.pleaseenterpassword), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreference.isBooleanSet(app, "STOP_PC_ENABLED"));
        ((EditText) screen.findViewById(R.id.et_password)).setText("4321");
        toggle(screen);
        assertTrue(SharedPreference.isBooleanSet(app, "STOP_PC_ENABLED"));

        for (Intent again; (again = shadowOf(app).getNextStartedService()) != null; ) {
            charging.withIntent(again).startCommand(0, 2);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent nsd = started(NSDService.class);
        assertEquals("STOP_PC", nsd.getStringExtra("FEATURE"));
        assertNull(shadowOf(app).getNextStartedService());
        Robolectric.buildService(NSDService.class, nsd).create().startCommand(0, 1);
        assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(NSDService.class, "alarmMediaPlayer")).isPlaying());
        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
        assertTrue(keyguard.isDeviceLocked());
        assertTrue(notified(6));
    }

    @Test
    public void powerMenuWhileLockedLocksAgain() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, TheftAdminReceiver.class));
        toggle(open(StopShutDownActivity.class));
        PowerButtonService service = Robolectric.buildService(PowerButtonService.class,
                started(PowerButtonService.class)).create().get();
        WindowManager windows = (WindowManager) service.getSystemService(Service.WINDOW_SERVICE);
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View overlay = views.get(views.size() - 1);

        overlay.onCloseSystemDialogs("globalactions");
        assertFalse(keyguard.isDeviceLocked());
        shadowOf(keyguard).setKeyguardLocked(true);
        overlay.onCloseSystemDialogs("globalactions");
        assertTrue(keyguard.isDeviceLocked());
    }

    @Test
    public void failedUnlockWithTheftEnabledSoundsTheAlarm() {
        Intent failed = new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        new TheftAdminReceiver().onReceive(app, failed);
        assertNull(shadowOf(app).getNextStartedService());

        LockScreenSettingsActivity screen = open(LockScreenSettingsActivity.class);
        toggle(screen);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AdditionalPermissionAskActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("Permission", 0));
        new TheftAdminReceiver().onReceive(app, failed);
        assertTrue(playing(run(MyDroidService.class)));
        assertTrue(notified(8));

        running(MyDroidService.class);
        new TheftAdminReceiver().onReceive(app, failed);
        assertNull(shadowOf(app).getNextStartedService());
        toggle(screen);
        assertEquals(MyDroidService.class.getName(), nextStopped());
    }

    @Test
    public void switchesRestoreTheirStateWithoutStartingOrStopping() {
        for (String flag : new String[]{"POCKET_THEFT_ENABLE", "UNPLUG_ALERT_ENABLE", "MOVEMENT_ALERT_ENABLE",
                "NO_SHUTDOWN_ENABLED", "STOP_PC_ENABLED", "SIM_ENABLED", "THEFT_ENABLE"}) {
            SharedPreference.setABoolean(app, flag, true);
        }
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PocketTheftActivity.class, ChargerSettingActivity.class,
                MovementAlertSettingActivity.class, StopShutDownActivity.class, StopPcConnectionActivity.class,
                SimCardActivity.class, LockScreenSettingsActivity.class)) {
            Activity open = open(screen);
            assertTrue(screen.getSimpleName(), ((vn.luongvo.widget.iosswitchview.SwitchView) open.findViewById(R.id.switchview)).isChecked());
            assertEquals(app.getString(R.string.enabled), ((TextView) open.findViewById(R.id.tv_enabled)).getText().toString());
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
