package com.fenberio.demo.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.media.VolumeProviderCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.NotifyActivity;
import com.fenberio.demo.activities.PocketTheftActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Watches the proximity sensor and plays an alarm once the device is no
 * longer covered (e.g. taken out of a pocket).
 */
public class PocketTheftService extends Service implements SensorEventListener{

    private static final int SENSOR_SENSITIVITY = 4;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    /**
     * Holds this service so the delayed Runnable can register it as the listener, since "this"
     * inside the Runnable is the Runnable.
     */
    SensorEventListener sListner;
    String activity =null;


    static AudioManager audioManager;
    /**
     * Static and shared with disableVolumeKeys. stopAlarm releases it.
     */
    private static MediaSessionCompat mediaSession;
    WindowManager mWindowManager;
    View mView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static so the static stopAlarm can reach the player created in onCreate.
     */
    public static MediaPlayer alarmPlayer;

    @Override
    public void onCreate() {
        super.onCreate();

        //here we are getting the instance of service
        sListner = this;

        alarmPlayer = MediaPlayer.create(getApplicationContext(), R.raw.go_fast1);

    }


    /**
     * Posts under id 1111 on channel "111", the channel also used by the other services.
     */
    private void startInForeground(Context context) {


        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "111")
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.apprunning))
                        .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "111";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("A channel for " + getResources().getString(R.string.app_name));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);


        }
        int notification_id = 1111;
        startForeground(notification_id, notification);
    }


    /**
     * A null intent or one without extras throws inside the try. In that case neither the
     * foreground start nor the sensor registration happens.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        try {
            activity =intent.getExtras().getString(CommonUtils.Activity);
            startInForeground(getApplicationContext());

            // The proximity listener is registered 10000 ms after start, and only if
            // POCKET_THEFT_ENABLE is still set then.
            Handler sensorHandler = new Handler();
            sensorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (SharedPreference.isBooleanSet(getApplicationContext(), "POCKET_THEFT_ENABLE") == true) {


                        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        // getDefaultSensor returns null on devices without a proximity sensor.
                        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                        mSensorManager.registerListener(sListner, mProximity, SensorManager.SENSOR_DELAY_NORMAL);

                    }

                }
            }, 10000);
        }catch (Exception e){
            e.printStackTrace();
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }


    /**
     * Restarts itself while POCKET_THEFT_ENABLE is set, and otherwise stops. The
     * "PocketTheftActivity" extra gives onStartCommand the extras bundle it reads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlarm(getApplicationContext());
       if (SharedPreference.isBooleanSet(getApplicationContext(), "POCKET_THEFT_ENABLE") == false)

           stopSelf();
        else {
            Intent iService = new Intent(PocketTheftService.this, PocketTheftService.class);
            iService.putExtra(CommonUtils.Activity, "PocketTheftActivity");
            // From API 26 the restart has to go through startForegroundService. The new instance
            // must then call startForeground, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PocketTheftService.this.startForegroundService(iService);
            } else {
                startService(iService);
            }

        }

    }

    /**
     * Uses the same restart rule as onDestroy when the task is removed from recents.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (SharedPreference.isBooleanSet(getApplicationContext(), "POCKET_THEFT_ENABLE") == false)

            stopSelf();
        else {
            Intent iService = new Intent(PocketTheftService.this, PocketTheftService.class);
            iService.putExtra(CommonUtils.Activity, "PocketTheftActivity");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PocketTheftService.this.startForegroundService(iService);
            } else {
                startService(iService);
            }

        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;


        if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A proximity reading of 0 means covered, and any nonzero reading counts as uncovered.
            // The listener is removed after the alarm, so each registration triggers at most once.
            if (sensorEvent.values[0] != 0) {

                playAlarm(getApplicationContext());
                mSensorManager.unregisterListener(this);

                mSensorManager.unregisterListener(this);

            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }



    /**
     * Unlike NSDService.playAlarm, this starts playback only while POCKET_THEFT_ENABLE is set,
     * uses a fixed player volume of 20, 20, and also opens NotifyActivity with "PocketTheft".
     */
    public boolean playAlarm(Context context) {
        alarmPlayer.setLooping(true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) { e.printStackTrace(); }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        alarmPlayer.setVolume(20, 20);

        // A final copy so the anonymous Runnable below can capture the context.
        final Context context1 = context;

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(2000);



        if (alarmPlayer.isPlaying() == false) {




            if (SharedPreference.isBooleanSet(context, "POCKET_THEFT_ENABLE")) {
                disableVolumeKeys(context);
                alarmPlayer.start();



                try {
                    Intent i = new Intent(getApplicationContext(), NotifyActivity.class);
                    i.putExtra(CommonUtils.Activity, "PocketTheft");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);


                }catch (Exception e){
                    e.printStackTrace();
                }


                boolean isPhoneLocked = false;


                KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                // isKeyguardLocked needs API 16. From API 22 isDeviceLocked can also mark the
                // device as locked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    isPhoneLocked = myKM.isKeyguardLocked();
                } else {
                    isPhoneLocked = myKM.inKeyguardRestrictedInputMode();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    if (!isPhoneLocked) {
                        isPhoneLocked = myKM.isDeviceLocked();
                    }

                }


                // PocketTheftActivity opens 3000 ms later, and only when the device is locked.
                if (isPhoneLocked == true) {

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent i = new Intent(context1, PocketTheftActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context1.startActivity(i);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 3000);
                }
            }

        }
        return true;
    }

    /**
     * Same volume-key capture as NSDService.disableVolumeKeys, but it stores the session in this
     * class's own static field.
     */
    public static void disableVolumeKeys(Context context){
        mediaSession = new MediaSessionCompat(context, "PlayerService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                .build());
        int VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_FIXED;

        if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
            VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_RELATIVE;
        }

        VolumeProviderCompat myVolumeProvider = new VolumeProviderCompat(VOLUME_CONTROL, 100, 50) {
            @Override
            public void onAdjustVolume(int direction) {
                if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                }
            }
        };
        mediaSession.setPlaybackToRemote(myVolumeProvider);
        mediaSession.setActive(true);
    }


    /**
     * Cancels NotifyActivity's notification 4. The player and session are released only while the
     * alarm is playing. If mediaSession is null at that point, the exception is caught and false
     * is returned.
     */
    public static boolean stopAlarm(Context context) {

        try {
            if (NotifyActivity.notificationManager != null) {
                NotifyActivity.notificationManager.cancel(4);
            }
            if (alarmPlayer != null && alarmPlayer.isPlaying()) {
                alarmPlayer.stop();
                alarmPlayer.reset();
                alarmPlayer.release();
                mediaSession.release();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }




}
