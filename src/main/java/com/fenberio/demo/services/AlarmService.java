/*
 * Plays a looping alarm sound from a foreground service and keeps the hardware volume keys from
 * lowering it. onCreate posts the ongoing notification. Each start command builds a fresh
 * MediaPlayer and hands it to playAlarm. playAlarm forces the ringer to normal and the music
 * stream to its maximum, vibrates, then registers a media session through disableVolumeKeys before
 * starting playback. The player, the audio manager and the session are fields shared by these
 * methods. playAlarm and disableVolumeKeys depend on onStartCommand having set the player and on
 * playAlarm having set the audio manager. onDestroy releases the session and calls stopAlarm.
 */
package com.fenberio.demo.services;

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
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.VolumeProviderCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.NotifyActivity;

public class AlarmService extends Service {
    /**
     * Null until the first start command and replaced on every start; stopAlarm stops and releases
     * it only while it is playing.
     */
    private MediaPlayer alarmMediaPlayer = null;

    // for audio manager
    private AudioManager audioManager;

    /**
     * Made by disableVolumeKeys, which releases any earlier session first, so this service keeps
     * at most one session of its own.
     */
    private MediaSessionCompat mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in onCreate so the service reaches the foreground right after callers use
        // startForegroundService on Android O and later.
        startInForeground(getApplicationContext());
    }

    /**
     * Builds a notification that opens the splash screen when tapped, registers its channel where
     * channels exist, and promotes the service to the foreground with it.
     */
    private void startInForeground(Context context) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);

        // Passing FLAG_IMMUTABLE sets the mutability explicitly, which Android 12 and later
        // require for every PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The builder and the channel below use the same channel ID string; on O and later a
        // notification whose channel does not exist is not shown.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"111" )
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.apprunning))
                        .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Channels exist only from API 26; creating one that already exists only updates its name
        // and description, so repeating this on each onCreate adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "111";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("A channel for " + getResources().getString(R.string.app_name));

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // ContinuousSimService passes the same foreground id and channel ID.
        startForeground(1116, notification);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command releases the previous player and creates a new one, and playAlarm
        // expects this field to be set.
        if (alarmMediaPlayer != null) alarmMediaPlayer.release();
        alarmMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.go_fast1);

        playAlarm(getApplicationContext());

        // The default Service implementation returns START_STICKY, so the system may restart the
        // service after killing it; the intent is not read here, so a null one does no harm.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started and stopped.
        return null;
    }

    /**
     * Always returns true, because errors while starting playback are printed rather than thrown.
     * alarmMediaPlayer must be set beforehand, and this method also stores audioManager for the
     * volume provider's callback.
     */
    public boolean playAlarm(Context context){
        alarmMediaPlayer.setLooping(true);
        /** for setting alarm volume to maximum */
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            try {
                // Leaving do-not-disturb can throw SecurityException without notification policy
                // access; catching it lets the stream volume and playback steps still run.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (SecurityException e) { e.printStackTrace(); }
            // Sets the music stream to its own maximum index: if that index is 15, the stream goes
            // to 15. Flags 0 show no volume UI and play no feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // This per-player volume scales output on top of the stream level set above.
        alarmMediaPlayer.setVolume(20.0F, 20.0F);
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000L);

        try {
            // onStartCommand creates a new player just before calling this method, so isPlaying is
            // false here on each start, and both the session setup and start() run every time.
            if (!alarmMediaPlayer.isPlaying()) {
                // The session is set up before start() so volume key handling is in place as soon
                // as sound begins.
                disableVolumeKeys(context);
                alarmMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Replaces the media session with a new active one that routes volume keys to a remote volume
     * provider rather than the local stream. Any exception is printed and swallowed, so playAlarm
     * continues either way.
     */
    public void disableVolumeKeys(Context context){
        try {
        if (mediaSession != null) mediaSession.release();
        mediaSession=new MediaSessionCompat(context,"PlayerService");
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // A session that reports it is playing is the one that receives volume key presses.
            mediaSession.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0 )
                            .build());
            // implement the onAdjustVolume call
            VolumeProviderCompat myVolumeProvider = null;
            // With VOLUME_CONTROL_FIXED, volume keys cannot change the level. Two
            // manufacturers, matched by name, get relative control instead, and every key press
            // then resets the stream to its maximum.
            int VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_FIXED;
            if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                VOLUME_CONTROL = VolumeProviderCompat.VOLUME_CONTROL_RELATIVE;
            }
            // The provider reports a range of 0 to 100 with a current value of 50. Under relative
            // control, each key press calls onAdjustVolume with a direction of -1, 0 or 1.
            myVolumeProvider = new VolumeProviderCompat(
                    VOLUME_CONTROL,
                    100 ,
                    50 ) {

                @Override
                public void onAdjustVolume(int direction) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                        // Uses the audioManager field that playAlarm sets before it calls this
                        // method. The direction is ignored, so a down press at maximum leaves the
                        // stream at maximum.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    }
                }
            };

            // Routes volume key events for this session to the provider instead of to a local
            // stream.
            mediaSession.setPlaybackToRemote(myVolumeProvider);
            // Only an active session is a candidate for media button and volume key events.
            mediaSession.setActive(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**Method to stop alarm
     * @param context caller context
     * @return boolean
     * */
    public boolean stopAlarm(Context context){

        // Cancels the notification with id 7 through the static manager held by NotifyActivity,
        // and skips this step while that field is null.
        if(NotifyActivity.notificationManager!=null){
            NotifyActivity.notificationManager.cancel(7);
        }
        // Returns true only when a playing player was stopped. stop, reset and release run in that
        // order, after which the player cannot play again until onStartCommand creates a new one.
        if (alarmMediaPlayer != null) {
            if (alarmMediaPlayer.isPlaying()) {
                alarmMediaPlayer.stop();
                alarmMediaPlayer.reset();
                alarmMediaPlayer.release();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mediaSession.release();
        // call this to make sure media player stops

        stopAlarm(getApplicationContext());

    }

}
