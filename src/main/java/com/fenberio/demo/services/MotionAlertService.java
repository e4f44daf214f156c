/*
 * Runs as a foreground service that watches the linear-acceleration sensor while
 * MOVEMENT_ALERT_ENABLE is set and treats any jolt above a small threshold as movement. Each start
 * command posts the foreground notification and, five seconds later, registers this service as the
 * sensor listener if the flag is still set. onSensorChanged computes the magnitude of each
 * reading. Above 1, unless MyDroidService is already running, it locks the screen when the app is
 * an active device admin and starts MyDroidService with the movement-alert extra. onDestroy and
 * onTaskRemoved unregister the listener, then either stop the service or start it again, depending
 * on the same flag.
 */
package com.fenberio.demo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

public class MotionAlertService extends Service implements SensorEventListener {

    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    /**
     * Holds this service so the anonymous Runnable in onStartCommand can pass it as the listener,
     * because inside that Runnable `this` refers to the Runnable.
     */
    SensorEventListener sListner;
    /**
     * Created without an explicit Looper, so it posts to the thread that builds the service, the
     * main thread. Its queue holds the delayed sensor registration that onDestroy clears.
     */
    private final Handler sensorHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.sListner = this;
    }

    private void startInForeground(Context context) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = "111";
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.apprunning))
                .setContentIntent(pendingIntent);
        Notification notification = b.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), importance);
            notificationChannel.setDescription("A channel for " + getResources().getString(R.string.app_name));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Uses the same notification id as LocationTrackingService.
        startForeground(1120, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // startForeground is called on every start command, not only in onCreate, so each
            // startForegroundService call is answered.
            startInForeground(getApplicationContext());

            // The flag is read when the Runnable fires, 5000 ms after the start command, not at
            // the moment of the start. If the alert was turned off in between, no listener is
            // registered.
            sensorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //get the sensor manager and accelerometer feature
                    if (SharedPreference.isBooleanSet(getApplicationContext(),"MOVEMENT_ALERT_ENABLE"))
                    {
                        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

                        //register the sensor
                        mSensorManager.registerListener(sListner, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

                    }
                }
            }, 5000);

        } catch (Exception e) {
            // A failure here is only logged; START_STICKY is still returned.
            e.printStackTrace();
        }

        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so a registration still waiting on the
        // handler cannot run after the service is gone.
        sensorHandler.removeCallbacksAndMessages(null);

        if (!SharedPreference.isBooleanSet(getApplicationContext(),"MOVEMENT_ALERT_ENABLE"))
        {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
            // With the alert disabled, the listener is dropped and the service stops for good.
            stopSelf();
        }
        else
        {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
            // With the alert still enabled, a fresh instance is started, and its start command
            // goes through the delayed registration again.
            Intent iService = new Intent(MotionAlertService.this, MotionAlertService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(iService);
            } else {
                startService(iService);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Applies the same stop-or-restart rule as onDestroy when the user swipes the app from
        // recents.
        if (!SharedPreference.isBooleanSet(getApplicationContext(),"MOVEMENT_ALERT_ENABLE"))
        {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
            stopSelf();
        }
        else
        {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                mSensorManager = null;
            }
            Intent iService = new Intent(MotionAlertService.this, MotionAlertService.class);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(iService);
            } else {
                startService(iService);
            }
        }
    }



    @Override
    public void onSensorChanged(SensorEvent event) {

        // check if the event came from acceleration sensor
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Linear acceleration excludes gravity, so a resting device reads near 0 m/s². For
            // example, (0.6, 0.6, 0.6) gives √1.08 ≈ 1.04 and triggers the alert, while (0.5, 0.5,
            // 0.5) gives √0.75 ≈ 0.87 and does not.
            float totalForce = (float) Math.sqrt(x * x + y * y + z * z);

            //check the force changed is greater than 1 or not
            Log.i("Sensor", String.valueOf(totalForce));
            if (totalForce > 1) {

                try {
                    //show alert
                    Intent iService = new Intent(getApplicationContext(), MyDroidService.class);

                    // While MyDroidService is running, further jolts are ignored, so the alarm is
                    // not restarted and the screen is not locked again on every sensor event.
                    if (!CommonUtils.isMyServiceRunning(getApplicationContext(), MyDroidService.class)) {
                        ComponentName mDeviceAdmin = new ComponentName(getApplicationContext(), TheftAdminReceiver.class);
                        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                        // lockNow is called only for an active admin, because it throws
                        // SecurityException for an app that is not one.
                        boolean isAdmin = mDPM.isAdminActive(mDeviceAdmin);
                        if (isAdmin) {
                            //lock the device
                            mDPM.lockNow();
                        }

                        iService.putExtra(CommonUtils.Activity, "MovementAlertSettingActivity");

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            this.startForegroundService(iService);
                        } else {
                            this.startService(iService);
                        }
                    }
                } catch (Exception e) {
                    // A failed lock or service start is only logged, and the listener stays
                    // registered for the next event.
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Accuracy changes are ignored, and readings are used whatever their reported accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
