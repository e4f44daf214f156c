package com.fenberio.demo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.PasswordActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Started by ContinuousSimService on a SIM change: sends the "sim_details" report by SMS to the
 * stored alternate mobile, opens PasswordActivity and stops.
 */
public class MySIMMessageService extends Service {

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        startForeground(1117, b.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String simDetails = intent == null ? null : intent.getStringExtra("sim_details");
        String mobile = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_MOBILE);
        if (simDetails != null && !mobile.isEmpty()) {
            try {
                // From API 31 the manager comes from the context; getDefault() is deprecated there.
                SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? getApplicationContext().getSystemService(SmsManager.class) : SmsManager.getDefault();
                smsManager.sendMultipartTextMessage(mobile, null, smsManager.divideMessage(simDetails), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Intent iActivity = new Intent(getApplicationContext(), PasswordActivity.class);
            iActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
