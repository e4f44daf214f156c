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
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Foreground service that keeps a zero-size overlay window alive. The window's
 * onCloseSystemDialogs sees the power menu open; when NO_SHUTDOWN_ENABLED is set and the device is
 * locked, lockMyDevice locks it again.
 */
public class PowerButtonService extends Service {


final Handler h = new Handler();
    PowerManager mgr;
    PowerManager.WakeLock wakeLock;
    private static String TAG = "powerButtonService";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts under id 1185 on channel "111", the same id and channel as NSDService.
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
        int notification_id = 1185;
        startForeground(notification_id, notification);
    }



    /**
     * All setup runs in onCreate, so it happens once per instance, and the service is promoted to
     * the foreground before the window and wake lock are created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startInForeground(getApplicationContext());


        // The system delivers onCloseSystemDialogs to attached windows with a reason string. Here
        // "globalactions" is the power menu, and "homekey" and "recentapps" are only logged.
        LinearLayout mLinear = new LinearLayout(getApplicationContext()){
            @Override
            public void onCloseSystemDialogs(String reason) {

                Log.d( "TESTNSD", "reason: " + reason );
                if ("globalactions".equals( reason )) {
                    // power menu opened: lock the device if it is already locked


                    if (SharedPreference.isBooleanSet(getApplicationContext(),
                            "NO_SHUTDOWN_ENABLED") == true) {

                        Log.d("globalactionstag","Long press on power");
                        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        // isKeyguardLocked needs API 16. From API 22 isDeviceLocked is checked
                        // when the keyguard reports unlocked.
                        boolean isPhoneLocked = myKM.isKeyguardLocked();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!isPhoneLocked) {
                                isPhoneLocked = myKM.isDeviceLocked();
                            }
                        }

                        if (isPhoneLocked == true) {
                            lockMyDevice(getApplicationContext());
                        }



                    }

                }
                else if ("homekey".equals( reason )) {
                    //home key pressed
                    Log.d( "TESTNSD", "home key pressed" );
                }
                else if ("recentapps".equals( reason )) {
                    // recent apps button clicked
                    Log.d( "TESTNSD", "recent key pressed" );

                }

            }
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                //Only overriding the native function for detect the key
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
                    Log.i("TESTNSD", "keycode " + event.getKeyCode());
                }
                return super.dispatchKeyEvent( event );
            }
        };
        mLinear.setFocusable( true );
        // Apps cannot use TYPE_SYSTEM_ALERT from API 26, so TYPE_APPLICATION_OVERLAY is used
        // there. Both types need the overlay permission, and addView throws without it.
        int layout_param = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout_param = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        View mView = LayoutInflater.from( this ).inflate( R.layout.service_layout, mLinear );
        WindowManager wm = (WindowManager) getSystemService( WINDOW_SERVICE);

        mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // A partial wake lock, acquired with no timeout.
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "MyWakeLock");

        wakeLock.acquire();

        // Width and height are 0, so the window covers nothing. FLAG_NOT_FOCUSABLE leaves key
        // input to other windows, and FLAG_SHOW_WHEN_LOCKED keeps the window over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams (
                0,
                0,
                layout_param,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams. FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.LEFT| Gravity.CENTER;
        wm.addView( mView, params );

    }

    /**
     * Same lock sequence as NSDService's STOP_PC branch, with two differences: the stored password
     * is applied only when it is non-empty and the device has no secure lock, and the outcome is
     * not recorded in RESET_FLAG.
     */
    private void lockMyDevice(Context context) {

        ComponentName compName = new ComponentName(context,
                TheftAdminReceiver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean active = devicePolicyManager.isAdminActive(compName);

        if (active) {

            KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!myKM.isDeviceSecure()) {
                    String password = SharedPreference.getAParameter(context, "STOP_PC_PASSWORD");
                    if (password != null && !password.isEmpty()) {
                        devicePolicyManager.resetPassword(password, 0);
                    }
                }
            }

            devicePolicyManager.lockNow();
        }


    }


    /**
     * Restarts the service only below API 28 and only while NO_SHUTDOWN_ENABLED is set.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (SharedPreference.isBooleanSet(getApplicationContext(),
                "NO_SHUTDOWN_ENABLED") == true) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Intent iService = new Intent(getApplicationContext(), PowerButtonService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(iService);
                } else {
                    startService(iService);
                }
            }
        }
    }


    /**
     * Uses the same restart rule as onTaskRemoved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SharedPreference.isBooleanSet(getApplicationContext(),
                "NO_SHUTDOWN_ENABLED") == true) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Intent iService = new Intent(getApplicationContext(), PowerButtonService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(iService);
                } else {
                    startService(iService);
                }
            }
        }
    }

}
