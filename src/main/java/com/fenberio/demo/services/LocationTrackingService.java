/*
 * Runs as a foreground service that watches the fused location provider and raises the movement
 * alarm once the device has moved away from a saved position. Each start command rebuilds the
 * Google API client. When it connects, onConnected subscribes this service to high-accuracy
 * updates, and every fix then flows into onLocationChanged. The first fix seen while no
 * coordinates are saved is stored as the anchor. Later fixes are measured against it, and a move
 * of at least one meter with MOVEMENT_ALERT_ENABLE set starts MyDroidService and removes the
 * updates. onTaskRemoved schedules a restart while the LocationTrackingServiceStarted flag is set,
 * and onDestroy clears that flag.
 */
package com.fenberio.demo.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import java.util.Timer;

public class LocationTrackingService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "LocationService";
    /**
     * Every FusedLocationApi call here receives this handle, so updates can only be requested or
     * removed while it is connected.
     */
    GoogleApiClient mLocationClient;
    /**
     * One request object is reused across start commands; onStartCommand sets its intervals and
     * priority before calling connect, so onConnected always sees the configured values.
     */
    LocationRequest mLocationRequest = new LocationRequest();
    Timer timer;

    /**
     * Raw coordinates of the latest fix, overwritten on each update before they are rounded.
     */
    double lat, lon;

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground in onCreate posts the notification as soon as the instance exists,
        // which a start through startForegroundService requires within a few seconds.
        startInForeground(getApplicationContext());

    }

    private void startInForeground(Context context) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        // Tapping the notification opens the splash screen; FLAG_IMMUTABLE keeps the wrapped
        // intent from being altered by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = "111";
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.apprunning))
                .setContentIntent(pendingIntent);
        Notification notification = b.build();
        // NotificationChannel exists only from API 26, and from that level a notification posted
        // to an unregistered channel is not shown, so the channel is created before
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), importance);
            notificationChannel.setDescription("A channel for " + getResources().getString(R.string.app_name));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // MotionAlertService posts its foreground notification under this same id.
        startForeground(1120, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command disconnects the previous client, then builds and connects a new one.
        if (mLocationClient != null) mLocationClient.disconnect();
        mLocationClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Updates are asked for about every 10 s, but may arrive as often as every 5 s when other
        // apps request location.
        mLocationRequest.setInterval(10000); //10 seconds
        mLocationRequest.setFastestInterval(5000); //5 seconds

        //change the priority of the request
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Connecting is asynchronous, so updates are requested in onConnected rather than here.
        mLocationClient.connect();

        if (timer != null) timer.cancel();
        timer = new Timer();

        // START_STICKY lets the system recreate the service after it is killed; the intent is
        // never read here, so a null intent on that restart does no harm.
        return Service.START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // A restart is scheduled only while this flag is true, and onDestroy sets it to false.
        if (SharedPreference.isBooleanSet(getApplicationContext(), "LocationTrackingServiceStarted")) {
            Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
            // The one-shot PendingIntent starts this class again one second after removal;
            // ELAPSED_REALTIME does not wake a sleeping device, so the restart can be delayed
            // until it wakes.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartServicePendingIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Failed to connect to Google API");
    }

    @Override
    public void onConnected(Bundle dataBundle) {

        // If neither fine nor coarse location is granted, no updates are requested, and none will
        // arrive until a later start command reconnects with permission in place.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "== Error On onConnected() Permission not granted");
            return;
        }

        //Get last known recent location.
        LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

        //request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);

        Log.d(TAG, "Connected to Google API");
    }

    /*
     * Called by Location Services if the connection to the
     * location client drops because of an error.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
    }

    //to get the location change
    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Location changed");

        lat = location.getLatitude();
        lon = location.getLongitude();


        //change the format of latittude and longitude
        double currentLat = changeLatLongFormat(lat);
        double currentLong = changeLatLongFormat(lon);

        //get the last location latitude and longitude from the sharedpreferences
        String strLastSavedLat = SharedPreference.getLastLat(getApplicationContext());
        String strLastSavedLong = SharedPreference.getLastLong(getApplicationContext());

        //check whether first time location locked or not. if not then lock it first else check
        //condition according to radius
        if (!strLastSavedLat.equalsIgnoreCase("") && !strLastSavedLong.equalsIgnoreCase("")) {

            // Calculates the distance difference of two locations in meters
            float[] result = new float[1];
            // Both rounded values are compared with the saved anchor. One step in the fifth
            // decimal of latitude (0.00001°) is about 1.1 m, so a single rounding step can already
            // pass the 1 m check below.
            Location.distanceBetween(Double.parseDouble(strLastSavedLat), Double.parseDouble(strLastSavedLong), currentLat, currentLong, result);

            Log.d(TAG, "Dist - " + result[0]);

            //check the distance difference is at least 1 meter or not
            if (result[0] >= 1) {

                // If the alert is disabled, nothing happens and updates continue; the anchor is
                // never moved, so each later fix is still measured from the first saved position.
                if (SharedPreference.isBooleanSet(getApplicationContext(),"MOVEMENT_ALERT_ENABLE"))
                {
                    Log.d("WMPMovement","play alarm");
                    //play alarm
                    Intent iService = new Intent(getApplicationContext(), MyDroidService.class);
                    iService.putExtra(CommonUtils.Activity, "MovementAlertSettingActivity");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a background start must use startForegroundService, and
                        // MyDroidService calls startForeground in its own onStartCommand.
                        startForegroundService(iService);
                    } else {
                        startService(iService);
                    }
                    //stop location update
                    LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
                }
            }
        } else {

            Log.d(TAG, "New Location Set - " + currentLat + " & " + currentLong);
            // The anchor is stored as the string form of the rounded values, which the branch
            // above parses back with Double.parseDouble.
            SharedPreference.setLocation(getApplicationContext(),String.valueOf(currentLat),String.valueOf(currentLong));
        }
    }

    /*
     * Rounds the coordinate to 5 decimal places.
     * */
    private Double changeLatLongFormat(Double locationDigit) {
        // Math.round returns a long, so the cast to double before dividing keeps the fraction. For
        // example, 12.3456789 × 100000 = 1234567.89, which rounds to 1234568 and divides back to
        // 12.34568.
        return (double) (Math.round(locationDigit * 100000)) / 100000;
    }

    private Double roundUpLatLongDec3(Double locationDigit) {
        return (double) (Math.round(locationDigit * 100000)) / 100000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here stops a later onTaskRemoved from scheduling another restart.
        SharedPreference.setABoolean(getApplicationContext(), "LocationTrackingServiceStarted", false);
        if (mLocationClient != null) {
            // Updates are removed only on a connected client, and the client is then disconnected
            // in either case.
            if (mLocationClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
        if (timer != null) timer.cancel();
    }

}
