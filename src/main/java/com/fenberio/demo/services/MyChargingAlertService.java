package com.fenberio.demo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.receivers.ChargerUnplugReceiver;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Foreground service that keeps ChargerUnplugReceiver registered for power connect and disconnect
 * broadcasts while UNPLUG_ALERT_ENABLE or STOP_PC_ENABLED is set.
 */
public class MyChargingAlertService extends Service {

    ChargerUnplugReceiver chargerUnplugReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startInForeground(getApplicationContext());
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
        // Id 1113 is the same id MyDroidService uses for a charger alarm.
        startForeground(1113, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //if user enable the unplug alert or the stop PC connection alert then this will work
        if (SharedPreference.isBooleanSet(getApplicationContext(),"UNPLUG_ALERT_ENABLE") || SharedPreference.isBooleanSet(getApplicationContext(),"STOP_PC_ENABLED"))
        {
            //register the charger unplug receiver for power connected and power
            //disconnected broadcasts
            if (chargerUnplugReceiver != null) unregisterReceiver(chargerUnplugReceiver);
            chargerUnplugReceiver = new ChargerUnplugReceiver();
            // The receiver is registered at runtime, so it receives these broadcasts only while
            // this service is alive.
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(chargerUnplugReceiver, iFilter);
        }

        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {

        //if user not enable the unplug alert from unplug alert setting activity then this will work
        if (!SharedPreference.isBooleanSet(getApplicationContext(),"UNPLUG_ALERT_ENABLE"))
        {
            //then destroy the unplug alert service
            if (chargerUnplugReceiver != null) {
                unregisterReceiver(chargerUnplugReceiver);
            }
            stopSelf();
        }
        else
        {
            //destroy the unplug alert service firstly then call it again
            if (chargerUnplugReceiver != null) {
                unregisterReceiver(chargerUnplugReceiver);
            }
            Intent iChargeService = new Intent(getApplicationContext(),
                    MyChargingAlertService.class);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(iChargeService);
            } else {
                startService(iChargeService);
            }
        }
    }

    /**
     * Follows the same rule as onDestroy when the task is swiped away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        //if user not enable the unplug alert from unplug alert setting activity then this will work
        if (!SharedPreference.isBooleanSet(getApplicationContext(),"UNPLUG_ALERT_ENABLE"))
        {
            //then destroy the unplug alert service
            if (chargerUnplugReceiver != null) {
                unregisterReceiver(chargerUnplugReceiver);
                chargerUnplugReceiver = null;
            }
            stopSelf();
        }
        else
        {
            //destroy the unplug alert service firstly then call it again
            if (chargerUnplugReceiver != null) {
                unregisterReceiver(chargerUnplugReceiver);
                chargerUnplugReceiver = null;
            }
            Intent iChargeService = new Intent(getApplicationContext(), MyChargingAlertService.class);
            startService(iChargeService);
        }
    }

}
