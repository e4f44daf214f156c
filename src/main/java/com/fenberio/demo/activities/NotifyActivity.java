/*
 * Posts one high-priority alert notification and then closes itself at once, so the activity never
 * stays on screen. The "Activity" extra picks the case: "PocketTheft" always posts, while each of
 * the five settings screens posts only when its own stored enable flag is set. Both paths build
 * the same kind of notification on channel "111", using a custom layout whose title may carry the
 * stored alternate number. Tapping the notification opens the matching screen with its parent
 * stack. Each feature posts under its own notification ID, so a new alert replaces only the
 * earlier alert of that same feature.
 */
package com.fenberio.demo.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

public class NotifyActivity extends AppCompatActivity {

    /**
     * Static and public, so it stays reachable after this activity finishes; each onCreate
     * reassigns it before use.
     */
    public static NotificationManager notificationManager=null;
    String activity ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        Intent intent = getIntent();
        try {
            // If the intent has no extras, getExtras() returns null and the call throws; the catch
            // keeps activity at "", which leads to the else branch with no matching case.
            activity=intent.getExtras().getString(CommonUtils.Activity, "");
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The pocket-theft alert is posted without checking any stored enable flag, unlike the
        // cases in the else branch.
        if(activity.equals("PocketTheft")) {

            Intent resultIntent = new Intent(this, PocketTheftActivity.class);

            // addNextIntentWithParentStack puts the target's declared parent activities under it,
            // so Back from the opened screen goes through those parents instead of leaving the
            // app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // replaces its extras rather than creating a second one.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            boolean mOnGoing=false;
            boolean isAutoCancell=true;

            String alternate_mobile_no = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_MOBILE);


            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small);


            // A null or empty stored number gives the plain notification string as the title; a
            // stored number N gives "N " followed by that string.
            if (alternate_mobile_no == null || alternate_mobile_no.length() == 0) {

                notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.notification));

            } else {
                notificationLayout.setTextViewText(R.id.notification_title, alternate_mobile_no + " " + getResources().getString(R.string.notification));
            }


            // On the three listed brands the alert cannot be swiped away and stays after being
            // tapped; on all other brands it is dismissable and cancels itself when tapped.
            if (Build.BRAND.equalsIgnoreCase("samsung") || Build.BRAND.equalsIgnoreCase("motorola") || Build.BRAND.equalsIgnoreCase("Nokia")) {

                isAutoCancell=false;
                mOnGoing=true;

            }


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel ID "111" must equal the one passed to NotificationChannel below, or on
            // Android O and later the notification is posted to a channel that does not exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"111")
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSubText(getResources().getString(R.string.pocket_alert))
                    .setTicker("TICKER")
                    .setCustomContentView(notificationLayout)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setColor(getResources().getColor(android.R.color.holo_red_dark))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setAutoCancel(isAutoCancell)
                    .setOngoing(mOnGoing)
                    .setPriority(Notification.PRIORITY_HIGH);

            builder.setContentIntent(resultPendingIntent);

            Notification notification = builder.build();

            // FLAG_NO_CLEAR is added to the built notification so that a "clear all" action leaves
            // it in place on those same brands.
            if (Build.BRAND.equalsIgnoreCase("samsung") || Build.BRAND.equalsIgnoreCase("motorola") || Build.BRAND.equalsIgnoreCase("Nokia")) {

                notification.flags |= Notification.FLAG_NO_CLEAR;

            }
            // The channel is created before notify() because on O and later a notification posted
            // to an unknown channel is not shown; creating an existing channel again does not
            // reset it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "AntiTheft";
                String description = "A channel for AntiTheft";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel("111", name, importance);
                channel.setDescription(description);
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                notificationManager.createNotificationChannel(channel);
            }

            // ID 4 belongs to the pocket-theft alert; posting again with the same ID replaces the
            // earlier one.
            notificationManager.notify(4, notification);
        } else {

            Intent resultIntent=null;
            String ActivityName=null;
            // Each case needs both the feature's stored boolean and an exact match on the screen
            // name, so a disabled feature falls through to the fallback.
            if (SharedPreference.isBooleanSet(this, "THEFT_ENABLE") && activity.equals("LockScreenSettingsActivity")) {

                resultIntent = new Intent(NotifyActivity.this, LockScreenSettingsActivity.class);
                ActivityName=getResources().getString(R.string.lock_screen);

            }else if (SharedPreference.isBooleanSet(this, "LocationTrackingServiceStarted") && activity.equals("MovementAlertSettingActivity")) {

                resultIntent = new Intent(NotifyActivity.this, MovementAlertSettingActivity.class);
                ActivityName=getResources().getString(R.string.movement_alert);

            }else if (SharedPreference.isBooleanSet(this, "UNPLUG_ALERT_ENABLE") && activity.equals("ChargerSettingActivity")) {

                resultIntent = new Intent(NotifyActivity.this, ChargerSettingActivity.class);
                ActivityName=getResources().getString(R.string.unplug_alert);

            }else if (SharedPreference.isBooleanSet(this, "STOP_PC_ENABLED") && activity.equals("StopPcConnectionActivity")) {

                resultIntent = new Intent(NotifyActivity.this, StopPcConnectionActivity.class);
                ActivityName=getResources().getString(R.string.stopPc);

            }else if (SharedPreference.isBooleanSet(this, "SIM_ENABLED") && activity.equals("SimCardActivity")) {

                resultIntent = new Intent(NotifyActivity.this, SimCardActivity.class);
                ActivityName=getResources().getString(R.string.simcard);

            } else {
                // Fallback target: ActivityName stays null, and none of the notify cases below
                // match, so the notification built for this case is never posted.
                resultIntent = new Intent(NotifyActivity.this, NotifyActivity.class);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            PendingIntent pendingintent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);








            boolean mOnGoing=false;
            boolean isAutoCancell=true;

            String alternate_mobile_no = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_MOBILE);



            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_small);


            if (alternate_mobile_no == null || alternate_mobile_no.length() == 0) {

                notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.notification));

            } else {
                notificationLayout.setTextViewText(R.id.notification_title, alternate_mobile_no + " " + getResources().getString(R.string.notification));
            }


            if (Build.BRAND.equalsIgnoreCase("samsung") || Build.BRAND.equalsIgnoreCase("motorola") || Build.BRAND.equalsIgnoreCase("Nokia")) {

                isAutoCancell=false;
                mOnGoing=true;

            }


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The subtext is the feature's label from the chosen case, or null in the fallback
            // case.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"111")
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSubText(ActivityName)
                    .setTicker("TICKER")
                    .setCustomContentView(notificationLayout)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setColor(getResources().getColor(android.R.color.holo_red_dark))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setAutoCancel(isAutoCancell)
                    .setOngoing(mOnGoing)
                    .setPriority(Notification.PRIORITY_HIGH);

            builder.setContentIntent(pendingintent);

            Notification notification = builder.build();

            if (Build.BRAND.equalsIgnoreCase("samsung") || Build.BRAND.equalsIgnoreCase("motorola") || Build.BRAND.equalsIgnoreCase("Nokia")) {

                notification.flags |= Notification.FLAG_NO_CLEAR;

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "AntiTheft";
                String description = "A channel for AntiTheft";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel("111", name, importance);
                channel.setDescription(description);
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                notificationManager.createNotificationChannel(channel);
            }

            // The same flag-and-name tests as above pick the ID: charger 5, PC connection 6, SIM
            // 7, lock screen 8, movement 9. Because activity equals at most one name, the order of
            // the tests does not change the result.
            if (SharedPreference.isBooleanSet(this, "UNPLUG_ALERT_ENABLE") && activity.equals("ChargerSettingActivity")) {

                notificationManager.notify(5, notification);
            }else if (SharedPreference.isBooleanSet(this, "STOP_PC_ENABLED")  && activity.equals("StopPcConnectionActivity")) {

                notificationManager.notify(6, notification);

            }else if (SharedPreference.isBooleanSet(this, "LocationTrackingServiceStarted")  && activity.equals("MovementAlertSettingActivity")) {

                notificationManager.notify(9, notification);

            }else if (SharedPreference.isBooleanSet(this, "SIM_ENABLED")  && activity.equals("SimCardActivity")) {

                notificationManager.notify(7, notification);

            }else if (SharedPreference.isBooleanSet(this, "THEFT_ENABLE")  && activity.equals("LockScreenSettingsActivity")) {

                notificationManager.notify(8, notification);

            }

        }


        // finish() runs on every path, including after an exception while reading the extras.
        finish();
    }
}
