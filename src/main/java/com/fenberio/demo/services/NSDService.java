package com.fenberio.demo.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.VolumeProviderCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.NotifyActivity;
import com.fenberio.demo.activities.StopPcConnectionActivity;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Foreground service that acts only on intents with a "FEATURE" extra. It forwards the
 * CommonUtils.Activity extra to NotifyActivity, and for "STOP_PC" it sounds a looping alarm and
 * locks the device through the TheftAdminReceiver device admin.
 */
public class NSDService extends Service {


    /**
     * Static so that the static playAlarm and stopAlarm can reach the player created in onCreate.
     * It is null until the service has been created once.
     */
    static MediaPlayer alarmMediaPlayer = null;
    private static String TAG = "NSDService";
    private static MediaSessionCompat mediaSession;
    /**
     * Keeps the last CommonUtils.Activity extra, which is passed on to NotifyActivity.
     */
    static String activity = null;
    static AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // assign the member variable with the correct media file in res/raw/
        alarmMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.go_fast1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts under id 1185 on channel "111". PowerButtonService uses the same id and channel, so
     * the two services share one notification slot.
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
        // Channels exist only from API 26. On those releases the "111" channel is registered
        // before startForeground so the notification has a channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "111";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("A channel for " + getResources().getString(R.string.app_name));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);


        }
        int notification_id = 1185;
        startForeground(notification_id, notification);
    }


    /**
     * Only intents carrying "FEATURE" do anything. A null intent falls straight through to the
     * default return.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.hasExtra("FEATURE")) {
            String feature = intent.getStringExtra("FEATURE");

            // A failure to read the extras or launch NotifyActivity is only logged, so the
            // foreground start below still happens.
            try {
                activity = intent.getExtras().getString(CommonUtils.Activity);

                Intent i = new Intent(this, NotifyActivity.class);
                i.putExtra(CommonUtils.Activity, activity);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);


            } catch (Exception e) {
                e.printStackTrace();
            }

            startInForeground(getApplicationContext());

            //---------------------------------- STOP PC -----------------------------

            if (feature.equals("STOP_PC")) {
                Log.d(TAG, "FEATURE STOP PC");
                playAlarm(getApplicationContext());

                ComponentName compName = new ComponentName(getApplicationContext(),
                        TheftAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                boolean active = devicePolicyManager.isAdminActive(compName);
                // resetPassword and lockNow need an active device admin, so everything past the
                // alarm is skipped until the user has enabled TheftAdminReceiver.
                if (active) {

                    KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A password is set only when the device has no secure lock, so an
                        // existing PIN, pattern or password is never replaced. isDeviceSecure
                        // needs API 23.
                        if (!myKM.isDeviceSecure()) {

                            String password = SharedPreference.getAParameter(getApplicationContext(), "STOP_PC_PASSWORD");
                            boolean resetpass = devicePolicyManager.resetPassword(password, 0);

                            // RESET_FLAG is written only when resetPassword reports success.
                            if (resetpass) {
                                //we can set flag that we have reset the password.
                                SharedPreference.setABoolean(getApplicationContext(), "RESET_FLAG", true);
                            }
                        }
                    }


                    devicePolicyManager.lockNow();

                    // isKeyguardLocked needs API 16, so older releases use
                    // inKeyguardRestrictedInputMode. From API 22 isDeviceLocked is also asked, and
                    // the device counts as locked if either check says so.
                    boolean isPhoneLocked = false;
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


                    // StopPcConnectionActivity is launched 3000 ms after the lock check, and only
                    // when the device reported locked.
                    if (isPhoneLocked) {

                        // onStartCommand runs on the main thread, so this Handler posts to the
                        // main looper.
                        Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent i = new Intent(getApplicationContext(),
                                                    StopPcConnectionActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                };
                        handler.postDelayed(runnable, 3000);

                    }
                }
            }


        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Loops the alarm, sets the ringer to normal and the music stream to its maximum, and vibrates
     * for 2000 ms. onCreate must have run first, because alarmMediaPlayer is null before that.
     * Always returns true.
     */
    public static boolean playAlarm(Context context) {
        alarmMediaPlayer.setLooping(true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) { e.printStackTrace(); }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        alarmMediaPlayer.setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));


        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(2000);

        try {
            // The volume keys are captured and playback started only when the player is not
            // already playing. A repeat call therefore only re-applies volume and vibration.
            if (alarmMediaPlayer.isPlaying() == false) {
                disableVolumeKeys(context);
                alarmMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creates an active media session with remote playback, so the hardware volume keys drive this
     * session's VolumeProviderCompat (max 100, current 50) rather than the music stream. Fixed
     * control ignores presses. On Oppo and Realme, relative control is used instead, and each
     * press resets music volume to its maximum. Each call creates a new session and overwrites the
     * static field.
     */
    public static void disableVolumeKeys(Context context) {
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
                if (Build.MANUFACTURER.equalsIgnoreCase("oppo") ||
                        Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                }
            }
        };
        mediaSession.setPlaybackToRemote(myVolumeProvider);
        mediaSession.setActive(true);

    }

    /**
     * Cancels NotifyActivity's notification 6. The player is stopped, reset and released only
     * while it is playing, and only then does this return true. A released player cannot be
     * restarted until onCreate creates a new one.
     */
    public static boolean stopAlarm(Context context) {

        if (NotifyActivity.notificationManager != null) {
            NotifyActivity.notificationManager.cancel(6);
        }

        if (alarmMediaPlayer != null && alarmMediaPlayer.isPlaying()) {
            alarmMediaPlayer.stop();
            alarmMediaPlayer.reset();
            alarmMediaPlayer.release();
            return true;
        }

        return false;
    }


    /**
     * The session is released before the alarm is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaSession != null) {
            mediaSession.release();
        }
        stopAlarm(getApplicationContext());
    }
}
