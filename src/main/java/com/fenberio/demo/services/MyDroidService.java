/*
 * Raises the audible alarm for the other services. Each start reads which screen triggered it from
 * the CommonUtils.Activity extra, opens NotifyActivity, goes foreground, and plays a looping sound
 * at full music-stream volume with a two-second vibration. playAlarm also takes over the volume
 * keys through a media session. If the device is locked, it schedules the matching settings screen
 * to open three seconds later. The `activity` field set at start decides the foreground
 * notification id, which delayed screen opens, and which NotifyActivity notification stopAlarm
 * cancels when the service is destroyed.
 */
package com.fenberio.demo.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.VolumeProviderCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.ChargerSettingActivity;
import com.fenberio.demo.activities.MovementAlertSettingActivity;
import com.fenberio.demo.activities.NotifyActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

public class MyDroidService extends Service {
    private MediaPlayer alarmMediaPlayer = null;
    /**
     * Static and shared across instances, because the volume provider callback created in
     * disableVolumeKeys reads it after playAlarm assigns it.
     */
    static AudioManager audioManager;

    private MediaSessionCompat mediaSession;

    /**
     * Set from the start intent before startInForeground and playAlarm run, since both branch on
     * it.
     */
    private String activity = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A null intent or missing extras throws here; the exception is only logged,
            // NotifyActivity is not opened, and `activity` keeps its previous value.
            activity = intent.getExtras().getString(CommonUtils.Activity);

            Intent i = new Intent(getApplicationContext(), NotifyActivity.class);
            i.putExtra(CommonUtils.Activity, activity);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startInForeground(getApplicationContext());

        // Each start builds a new player; the previous one is released first, so only one player
        // is held at a time.
        if (alarmMediaPlayer != null) alarmMediaPlayer.release();
        alarmMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.lockscreen);

        playAlarm(getApplicationContext());

        // Uses the framework's default restart mode instead of choosing one here.
        return super.onStartCommand(intent, flags, startId);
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
        // A charger alert posts under the id that MyChargingAlertService uses; every other alert
        // uses its own id.
        if (SharedPreference.isBooleanSet(context,"UNPLUG_ALERT_ENABLE") && "ChargerSettingActivity".equals(activity))
        {
            startForeground(1113, notification);
        }
        else
        {
            startForeground(1119, notification);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }



    /**
     * Expects alarmMediaPlayer to have been created already, which onStartCommand does just before
     * the call. It returns true whatever happens inside.
     */
    public boolean playAlarm(final Context context) {

        // Looping keeps the sound going until stopAlarm stops the player.
        alarmMediaPlayer.setLooping(true);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Leaving silent or Do Not Disturb can throw SecurityException without
            // notification-policy access; catching it lets the volume and playback steps still
            // run.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) { e.printStackTrace(); }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        alarmMediaPlayer.setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        Vibrator vibratorLockscreen = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);


        // A single 2000 ms vibration, not a repeating pattern.
        vibratorLockscreen.vibrate(2000);

        try {

            if (!alarmMediaPlayer.isPlaying()) {
                disableVolumeKeys(context);
                alarmMediaPlayer.start();

                KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // inKeyguardRestrictedInputMode reports a showing keyguard; if it is false,
                // isDeviceLocked is checked as a second signal.
                boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();
                if (!isPhoneLocked) {
                    isPhoneLocked = myKM.isDeviceLocked();
                }

                if (isPhoneLocked) {
                    // Only a movement alert opens MovementAlertSettingActivity, and only when that
                    // alert is still enabled; the 3000 ms delay lets NotifyActivity, started in
                    // onStartCommand, appear first.
                    if (SharedPreference.isBooleanSet(context,"MOVEMENT_ALERT_ENABLE") && "MovementAlertSettingActivity".equals(activity)) {
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent i = new Intent(context, MovementAlertSettingActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3000L);
                    }


                    // Same delayed launch for a charger alert, guarded by UNPLUG_ALERT_ENABLE.
                    if (SharedPreference.isBooleanSet(context,"UNPLUG_ALERT_ENABLE") && "ChargerSettingActivity".equals(activity)) {
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent i = new Intent(context, ChargerSettingActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3000L);
                    }



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void disableVolumeKeys(final Context context) {
        // Any earlier session is released so that only one session claims the media buttons.
        if (mediaSession != null) mediaSession.release();
        mediaSession = new MediaSessionCompat(context, "PlayerService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        // A session in the playing state with remote playback becomes the target of the hardware
        // volume keys, so key presses go to the provider below instead of the device streams.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                .build());

        // With VOLUME_CONTROL_FIXED the keys change nothing. On the two named manufacturers,
        // relative control is used instead, and every key press snaps the music stream back to its
        // maximum.
        int VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_FIXED;

        if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
            VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_RELATIVE;
        }
        VolumeProviderCompat myVolumeProvider =
                new VolumeProviderCompat(VOLUME_CONTROL, 100, 50) {
                    @Override
                    public void onAdjustVolume(int direction) {
                        if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        }
                    }
                };

        mediaSession.setPlaybackToRemote(myVolumeProvider);
        // Activating the session is what makes it take the volume keys; onDestroy releases it to
        // give them back.
        mediaSession.setActive(true);
    }

    /**
     * Cancels the notification that matches activity: 5 for a charger alert, 8 for a lock-screen
     * alert, and 9 for anything else (a movement alert). The player is stopped and released only
     * if it is still playing.
     */
    private boolean stopAlarm(final Context context) {
        // The return value is true only when a playing player was stopped; a released player
        // cannot be reused, and onStartCommand creates a new one.
        boolean stopped = false;
        if (NotifyActivity.notificationManager != null) {
            if ("ChargerSettingActivity".equals(activity)) {
                NotifyActivity.notificationManager.cancel(5);
            } else if ("LockScreenSettingsActivity".equals(activity)) {
                NotifyActivity.notificationManager.cancel(8);
            }else {
                NotifyActivity.notificationManager.cancel(9);
            }
        }
        if (alarmMediaPlayer != null && alarmMediaPlayer.isPlaying()) {
            alarmMediaPlayer.stop();
            alarmMediaPlayer.reset();
            alarmMediaPlayer.release();
            stopped = true;
        }
        return stopped;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The media session is released before the alarm stops, which returns the volume keys to
        // the system.
        mediaSession.release();
        stopAlarm(getApplicationContext());
    }

}
