/*
 * Handles a start intent that carries a battery level. When the level is at or below a stored
 * threshold, it asks TrackerLocationListener for a location. In the callback, it either queues the
 * location in the local database and schedules a recurring sync job when no connectivity is
 * reported, or uploads it right away with SendLocationAsyncTask and logs which follow-up messages
 * are enabled. Toasts mark each stage. The service runs in the foreground with its own channel and
 * foreground id, and calls stopSelf at the end of every start command.
 */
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
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.asynctasks.SendLocationAsyncTask;
import com.fenberio.demo.utility.Consts;
import com.fenberio.demo.utility.DBHelper;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.SharedPreference;

import org.json.JSONObject;

public class FlareService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startInForeground(getApplicationContext());
    }

    /**
     * Same steps as the other services' notification setup, but with channel ID "107", a fixed
     * channel name, and foreground id 1127.
     */
    private void startInForeground(Context context) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"107" )
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.apprunning))
                        .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "107";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "RemoteSecurity",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("A channel for RemoteSecurity");

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        startForeground(1127, notification);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The threshold defaults to 3 when unset. A missing batterylevel extra counts as 20, so
        // with the default threshold a start without the extra reports low battery but never asks
        // for a location. A level of 3 with a threshold of 3 does trigger, since the test is
        // inclusive.
        int minimumBatteryThreshold = SharedPreference.getANumber(getApplicationContext(), "GPS_BATTERYTHRESHOLD",3);
        // A null intent, as a sticky restart can deliver, skips all work, and the service only
        // stops.
        if(intent != null){
        int batteryLevel = intent.getIntExtra("batterylevel", 20);
        // Shown on every non-null start, before the threshold test.
        Toast.makeText(getApplicationContext(),R.string.Batterylowbroadcast, Toast.LENGTH_SHORT).show();
        if ((batteryLevel <= minimumBatteryThreshold)) {
            Toast.makeText(getApplicationContext(),R.string.Batterylow, Toast.LENGTH_SHORT).show();
            // GPS_FIRSTMSG only adds a log line and a toast; the location request below runs
            // whether or not it is set.
            if(SharedPreference.isBooleanSet(getApplicationContext(),"GPS_FIRSTMSG")){
                Log.d("GPSFLARE", "Sending firsrt message. ");
            Toast.makeText(getApplicationContext(),R.string.Sendingfirstmessage, Toast.LENGTH_SHORT).show();
            }
                TrackerLocationListener trackerLocationListener = new TrackerLocationListener(
                        getApplicationContext(), new TrackerLocationListener.MyListener() {
                    @Override
                    public String onLocationReceived(
                            String address, double latitude, double longitude, float accuracy
                    ) {
                        try {
                            JSONObject resUploadLoc = null;
                            // The same five values, in the order latitude, longitude, accuracy,
                            // address and source tag, go either to the database row or to the
                            // upload task.
                            String[] params = {
                                    String.valueOf(latitude),
                                    String.valueOf(longitude),
                                    String.valueOf(accuracy),
                                    address,
                                    "WMP_GPSFLARE"
                            };
                            // Queues only when both checks report no connectivity; if either one
                            // reports a connection, an upload is tried instead.
                            if(!FetchIMEI.isInternetAvailable(  )&&!FetchIMEI.isNetworkConnected(getApplicationContext())) {//network or internet not available then insert in db and send when internet available
                                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
                                // The job recurs, lasts across reboots, runs between 10 seconds
                                // and 5 minutes after being scheduled once any network is up, and
                                // retries with exponential backoff. Because setReplaceCurrent is
                                // false, an existing job with the same tag is kept rather than
                                // replaced, so repeated offline fixes do not reset its timing.
                                Job job = dispatcher.newJobBuilder()
                                        .setService(JobDispatcher.class)
                                        .setLifetime(Lifetime.FOREVER)
                                        .setRecurring(true)
                                        .setTag("JOB_AJTG")
                                        .setTrigger(Trigger.executionWindow(10, 5*60))
                                        .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                                        .setReplaceCurrent(false)
                                        .setConstraints(
                                                // run on any network
                                                Constraint.ON_ANY_NETWORK
                                        )
                                        .build();
                                // mustSchedule throws when scheduling fails, which skips the
                                // database insert below and falls through to the catch.
                                dispatcher.mustSchedule(job);
                                DBHelper dbHelper=new DBHelper(FlareService.this.getApplicationContext());
                                // The row is stored with the UNSYNCED value.
                                dbHelper.insertLOCMailDetail(params, Consts.SyncEnum.UNSYNCED.getValue());
                            }
                            else {
                             // get() blocks the callback's thread until the upload task finishes
                             // and returns its JSON result.
                             resUploadLoc = new SendLocationAsyncTask(getApplicationContext()).execute(params).get();
                                //for gps flare sms cmd
                                Log.d("SMSCMD", "" + resUploadLoc.toString());
                                Log.d("GPSFLARE", "Location update will be sent to server"
                                        + ": Lat - " + latitude
                                        + " , Lon - " + longitude
                                        + " , Location: " + address
                                        + " , Accuracy: " + accuracy);

                                // The follow-up message flags only produce log lines here.
                                if(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_SECONDMSG")){
                                    Log.d("GPSFLARE", "Sending second message. Lat long");
                                }
                                if(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_THIRDMSG")){
                                    Log.d("GPSFLARE", "Sending third message. Map link: "+"");
                                }
                                if(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_FOURTHMSG")){
                                    Log.d("GPSFLARE", "Sending fourth message. Street address : "+address);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns the address it received on every path, including after a caught
                        // exception.
                        return address;
                    }
                });

            }

        }
        // Runs right after the location request is made, without waiting for the callback to fire.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
