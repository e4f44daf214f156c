/*
 * Checks the SIM state once per process when started with the SIM_ENABLED preference set, and
 * reacts to a removed or newly read SIM. It builds a text report, either from stored old SIM
 * details or from SIM data read from the device now. sendSimDetails logs the report and passes it
 * to openPasswordActivity. That method opens NotifyActivity, starts AlarmService, restarts
 * MySIMMessageService with the report, and locks the device through device admin. lockMyDevice
 * then stops this service. onCreate loads the language and enters the foreground first. The static
 * SIM_CHECKED flag keeps later start commands from repeating the check.
 */
package com.fenberio.demo.services;

import android.Manifest;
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
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.SplashScreenActivity;
import com.fenberio.demo.activities.NotifyActivity;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.CommonMethod;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;
import com.fenberio.demo.utility.SimCardFetcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ContinuousSimService extends Service {

    /**
     * Static, so it outlives a stop and restart of this service within the same process and
     * returns to false only when a new process starts. onStartCommand sets it after the first
     * checkSIM call.
     */
    public static boolean SIM_CHECKED=false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonMethod.LoadLanguage(getBaseContext());
        startInForeground(getApplicationContext());
    }


    /**
     * Same notification setup as AlarmService, with the same channel ID and foreground id but a
     * different small icon.
     */
    private void startInForeground(Context context) {
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"111" )
                        .setSmallIcon(R.mipmap.ic_launcher_theafguard)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.apprunning))
                        .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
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

        startForeground(1116, notification);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the SIM_ENABLED preference the start does nothing, and the service stays in the
        // foreground.
        if (SharedPreference.isBooleanSet(getApplicationContext(), "SIM_ENABLED")) {
        Log.d("PassiveLocation", "onStartCommand - " + "if");
        // The flag is set after checkSIM returns even if that run stopped early for a missing
        // permission, so later starts in the same process skip the check.
        if(!SIM_CHECKED) {
            checkSIM();
            SIM_CHECKED=true;
        }
    }
        // The default return is START_STICKY, so the system may restart the service with a null
        // intent, which this method never reads.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Follows one of four paths. A missing READ_PHONE_STATE permission stops the service. With no
     * SIM reported, it stops when nodefaultsim is set and otherwise sends a removal report built
     * from stored values. With a SIM reported, it sends an insertion report read per slot on API
     * 23 and later, or from TelephonyManager alone on older versions.
     */
    public void checkSIM() {
        String currentDateTime = "";
        // Pattern hh is a 12-hour clock with an a marker, and the locale comes from
        // CommonUtils.LANG. In an English locale, five past two in the afternoon formats as
        // 02:05:00 PM. One timestamp is used for every time shown in the report.
        SimpleDateFormat curTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", new Locale(CommonUtils.LANG));
        Date curDate = new Date();
        currentDateTime = curTimeFormat.format(curDate);
        // Checked again here because checkSIM is public and can be called without going through
        // onStartCommand.
        if (SharedPreference.isBooleanSet(getApplicationContext(), "SIM_ENABLED")) {
            // The subscription and device id lookups below need this permission; without it the
            // service stops and sends no report.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                stopSelf();
            } else {
                if (!SimCardFetcher.isSimSupport(getApplicationContext())) {

                    //device has no SIM card or insterted SIM card is not default SIM.
                    Log.e("SIMSECURITY", "No SIM Card available");
                    // When nodefaultsim is set, the service stops with no report, alarm or lock.
                    if (!SharedPreference.isBooleanSet(getApplicationContext(), "nodefaultsim")) {
                        String prefDevId1 = SharedPreference.getAParameter(getApplicationContext(), "SIM_NUMBER1");
                        String prefDevId2 = SharedPreference.getAParameter(getApplicationContext(), "SIM_NUMBER2");
                        String prefDevOperatorName1 = SharedPreference.getAParameter(getApplicationContext(), "SIM_OPERATOR_NAME1");
                        String prefDevPhone1 = SharedPreference.getAParameter(getApplicationContext(), "SIM_PHONE_NUMBER1");
                        String prefDevImei1 = SharedPreference.getAParameter(getApplicationContext(), "SIM_IMEI1");
                        String prefDevOperatorName2 = SharedPreference.getAParameter(getApplicationContext(), "SIM_OPERATOR_NAME2");
                        String prefDevPhone2 = SharedPreference.getAParameter(getApplicationContext(), "SIM_PHONE_NUMBER2");
                        String prefDevImei2 = SharedPreference.getAParameter(getApplicationContext(), "SIM_IMEI2");

                        String message = "SIM Card from your device was removed:\n";
                        // A slot heading is added only when at least one of that slot's four
                        // stored values is non-empty, and each detail line only when its own value
                        // is non-empty. If only IMEI1 is stored, the report gets the first heading
                        // and one IMEI line, and nothing for slot two.
                        if ((!prefDevImei1.isEmpty() || !prefDevId1.isEmpty() || !prefDevOperatorName1.isEmpty() || !prefDevPhone1.isEmpty())) {
                            message += "First Old SIM card information is:\n";
                        }
                        if (!prefDevImei1.isEmpty()) {
                            message += "IMEI: " + prefDevImei1 + "\n";
                        }
                        if (!prefDevId1.isEmpty()) {
                            message += "SIM Cellular ID: " + prefDevId1 + "\n";
                        }
                        if (!prefDevOperatorName1.isEmpty()) {
                            message += "SIM Operator Name: " + prefDevOperatorName1 + "\n";
                        }
                        if (!prefDevPhone1.isEmpty()) {
                            message += "SIM Phone Number: " + prefDevPhone1 + "\n";
                        }

                        if ((!prefDevImei2.isEmpty() || !prefDevId2.isEmpty() || !prefDevOperatorName2.isEmpty() || !prefDevPhone2.isEmpty())) {
                            message += "Second Old SIM card information is:\n";
                        }
                        if (!prefDevImei2.isEmpty()) {
                            message += "IMEI: " + prefDevImei2 + "\n";
                        }
                        if (!prefDevId2.isEmpty()) {
                            message += "SIM Cellular ID: " + prefDevId2 + "\n";
                        }
                        if (!prefDevOperatorName2.isEmpty()) {
                            message += "SIM Operator Name: " + prefDevOperatorName2 + "\n";
                        }
                        if (!prefDevPhone2.isEmpty()) {
                            message += "SIM Phone Number: " + prefDevPhone2 + "\n";
                        }

                        // Every removal report ends with the removal time and a line saying no SIM
                        // is inserted.
                        message += "SIM Card Remove Time: " + currentDateTime + "\nThere is no SIM card inserted currently";

                        // false marks this report as a removal when it reaches
                        // MySIMMessageService.
                        sendSimDetails(message, false);
                    } else {
                        stopSelf();
                    }
                } else {
                    String message = "";
                    // Used for the per-slot IMEI lookups on API 23 and later, and for all SIM data
                    // on older versions.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId1 = "";
                    String deviceId2 = "";
                    String deviceOperatorName1 = "";
                    String deviceOperatorName2 = "";
                    String deviceNumber1 = "";
                    String deviceNumber2 = "";
                    String imei1 = "";
                    String imei2 = "";
                    // Fills the first set of values from the subscription in slot index 0 and the
                    // second set from index 1; subscriptions in any other slot are ignored.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
                        List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                        for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                            if (subscriptionInfo.getSimSlotIndex() == 0) {
                                deviceId1 = subscriptionInfo.getIccId();
                                deviceOperatorName1 = subscriptionInfo.getCarrierName().toString();
                                // getNumber can return null, so the number stays an empty string
                                // in that case and its line is left out.
                                if(subscriptionInfo.getNumber()!=null){ deviceNumber1 = subscriptionInfo.getNumber().toString(); }

                                try {
                                    // Objects.toString turns a null id into an empty string, and a
                                    // thrown exception also leaves imei1 empty, so the IMEI line
                                    // is then left out.
                                    imei1 = Objects.toString(tm.getDeviceId(0), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (subscriptionInfo.getSimSlotIndex() == 1) {
                                //multi-sim dual
                                deviceId2 = subscriptionInfo.getIccId();
                                deviceOperatorName2 = subscriptionInfo.getCarrierName().toString();
                                if(subscriptionInfo.getNumber()!=null){ deviceNumber2 = subscriptionInfo.getNumber().toString(); }

                                try {
                                    imei2 = Objects.toString(tm.getDeviceId(1), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Uses the same heading and per-line rules as the removal report, applied
                        // to the values just read.
                        message = "New SIM card inserted in your device:\n";

                        if ((!imei1.isEmpty() || !deviceId1.isEmpty() || !deviceOperatorName1.isEmpty() || !deviceNumber1.isEmpty())) {
                            message += "First New SIM card information is:\n";
                        }
                        if (!imei1.isEmpty()) {
                            message += "IMEI: " + imei1 + "\n";
                        }
                        if (!deviceId1.isEmpty()) {
                            message += "SIM Cellular ID: " + deviceId1 + "\n";
                        }
                        if (!deviceOperatorName1.isEmpty()) {
                            message += "SIM Operator Name: " + deviceOperatorName1 + "\n";
                        }
                        if (!deviceNumber1.isEmpty()) {
                            message += "SIM Phone Number: " + deviceNumber1 + "\n";
                        }
                        if ((!imei2.isEmpty() || !deviceId2.isEmpty() || !deviceOperatorName2.isEmpty() || !deviceNumber2.isEmpty())) {
                            message += "Second New SIM card information is:\n";
                        }
                        if (!imei2.isEmpty()) {
                            message += "IMEI: " + imei2 + "\n";
                        }
                        if (!deviceId2.isEmpty()) {
                            message += "SIM Cellular ID: " + deviceId2 + "\n";
                        }
                        if (!deviceOperatorName2.isEmpty()) {
                            message += "SIM Operator Name: " + deviceOperatorName2 + "\n";
                        }
                        if (!deviceNumber2.isEmpty()) {
                            message += "SIM Phone Number: " + deviceNumber2 + "\n";
                        }
                        // This path writes both a removal time and an insert time, each with the
                        // same timestamp.
                        message += "SIM Card Remove Time: " + currentDateTime + "\nThere is SIM card inserted currently";
                        message += "\n SIM Insert Time: " + currentDateTime;
                        // true marks this report as an insertion.
                        sendSimDetails(message, true);
                    } else {
                        // Below API 23 only one SIM is read. A null line number becomes an empty
                        // string so the isEmpty checks below cannot fail on it.
                        String number = tm.getLine1Number();
                        if (number == null) {
                            number = "";
                        }
                        message = "New SIM card inserted in your device:\n";
                        // The IMEI here comes from the stored CommonUtils.IMEI preference, not
                        // from the device, and a null serial counts as empty through
                        // Objects.toString.
                        if ((!SharedPreference.getAParameter(this, CommonUtils.IMEI).isEmpty() || !Objects.toString(tm.getSimSerialNumber(), "").isEmpty() || !tm.getSimOperatorName().isEmpty() || !number.isEmpty()))
                            message += "New SIM card information is:\n";
                        if (!SharedPreference.getAParameter(this, CommonUtils.IMEI).isEmpty()) {
                            message += "IMEI: " + SharedPreference.getAParameter(this, CommonUtils.IMEI) + "\n";
                        }
                        if (!Objects.toString(tm.getSimSerialNumber(), "").isEmpty()) {
                            message += "SIM Cellular ID: " + tm.getSimSerialNumber() + "\n";
                        }
                        if (!tm.getSimOperatorName().isEmpty()) {
                            message += "SIM Operator Name: " + tm.getSimOperatorName() + "\n";
                        }
                        if (!number.isEmpty()) {
                            message += "SIM Phone Number: " + number + "\n";
                        }
                        // Unlike the API 23 path, this report carries only the insert time.
                        message += "\n SIM Insert Time: " + currentDateTime;
                        sendSimDetails(message, true);
                    }
                }
            }
        }
    }

    /**
     * Each step has its own try block, so a failure in one still lets the next run, and
     * lockMyDevice always runs last. The report and the inserted flag go only to
     * MySIMMessageService; the activity gets just the caller extra.
     */
    public void openPasswordActivity(String simDetails,boolean IsSimInserted){
        try {
            Intent iActivity = new Intent(getApplicationContext(), NotifyActivity.class);
            iActivity.putExtra(CommonUtils.Activity, "SimCardActivity");
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            iActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(iActivity);
        }catch (Exception e){e.printStackTrace();}

            // inform user by playing ringing sound
            try {
                Intent i = new Intent(getApplicationContext(), AlarmService.class);
                    // The alarm is started only when AlarmService is not already running, so a
                    // sounding alarm is not restarted.
                    if (!CommonUtils.isMyServiceRunning(getApplicationContext(), AlarmService.class)) {

                        // On O and later a service started this way must call startForeground soon
                        // after; AlarmService does so in onCreate.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            this.startForegroundService(i);
                        } else {
                            startService(i);
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // (re)start the service that sends the SIM details message
            try{
                Intent iService = new Intent(getApplicationContext(), MySIMMessageService.class);
                // Stopping a running instance first means the start below brings up a new one that
                // gets these extras in its first start command.
                if (CommonUtils.isMyServiceRunning(getApplicationContext(), MySIMMessageService.class)) {
                    stopService(iService);
                }
                iService.putExtra("sim_details",simDetails);
                iService.putExtra("IsSimInserted",IsSimInserted);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    this.startForegroundService(iService);
                } else {
                    startService(iService);
                }
            }catch (Exception e){e.printStackTrace();}

            lockMyDevice(getApplicationContext());
    }
    /**
     * Acts only when TheftAdminReceiver is an active device admin. If the device has no secure
     * lock screen, it first sets the stored SIM_PASSWORD as the password, then locks the screen at
     * once. The service stops in every case.
     */
    private void lockMyDevice(Context context) {

        ComponentName compName = new ComponentName(context, TheftAdminReceiver.class);
        DevicePolicyManager devPolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean flag;

        if (devPolicyManager.isAdminActive(compName)) {
            // If no screen lock is set, set the stored password before locking.
            KeyguardManager keyguardManager = (KeyguardManager)
                    getSystemService(Context.KEYGUARD_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // isDeviceSecure needs API 23, so below that the password step is skipped and the
                // device is only locked.
                if (!keyguardManager.isDeviceSecure()) {
                    String password = SharedPreference.getAParameter(getApplicationContext(), "SIM_PASSWORD");
                    flag = devPolicyManager.resetPassword(password,0);
                    // RESET_FLAG is recorded only when resetPassword reports success.
                    if(flag){
                        SharedPreference.setABoolean(getApplicationContext(), "RESET_FLAG",true);
                    }
                }
            }

            // Locks whether or not a password was set above.
            devPolicyManager.lockNow();


        }
        // Ends the chain that started in onStartCommand, whichever branch ran.
        stopSelf();
    }

    /**
     * Logs the full report at error level under the SIMSECURITY tag before opening the activity
     * and starting the other services.
     */
    private void sendSimDetails(String simDetails,boolean IsSimInserted) {
        Log.e("SIMSECURITY", simDetails);
        openPasswordActivity(simDetails,IsSimInserted);
    }
}
