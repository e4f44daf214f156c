/*
 * Covers the screen with a system overlay window that asks for the stored SIM password and stays
 * until the right value is entered. A correct entry clears ContinuousSimService.SIM_CHECKED,
 * removes the overlay and, if phone-state permission is granted, records the SIM cards now present
 * as the new defaults through SharedPreference.setDefaultSimDetails. It then closes the activity.
 * A wrong entry shows a toast and leaves the overlay in place. The overlay is added through
 * WindowManager rather than the activity's own layout, so it sits above other apps as well as this
 * activity's content.
 */
package com.fenberio.demo.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.SystemDailog;
import com.fenberio.demo.services.ContinuousSimService;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.SharedPreference;
import com.fenberio.demo.utility.SimCardFetcher;

import java.util.List;

public class PasswordActivity extends AppCompatActivity {
    boolean passwordEntered=false;
    /**
     * Set inside the click handler on Android M and later only; it is not read before that.
     */
    private SubscriptionManager subscriptionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_password);


        try {

            final WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

            LinearLayout l=findViewById(R.id.ll_password);

            int LAYOUT_FLAG;

            // On O and later, apps can add system-level overlays only with
            // TYPE_APPLICATION_OVERLAY. Older releases use TYPE_SYSTEM_ALERT. Both need the
            // draw-over-other-apps permission, and without it addView throws into the outer catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // FLAG_NOT_FOCUSABLE is not set, so the overlay takes input focus and the password
            // field can receive typing.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

            // The WRAP_CONTENT values given to the constructor are replaced here so the overlay
            // fills the whole screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            params.alpha = 1.0f;
            params.packageName = getPackageName();
            params.buttonBrightness = 1f;
            params.windowAnimations = android.R.style.Animation_Dialog;

            // Inflated with no parent because it is attached to the window manager, not to the
            // activity's view hierarchy.
            final View view = View.inflate(this, R.layout.password_layout, null);

            Button yesButton = view.findViewById(R.id.btn_ok);
            final EditText etPassword=view.findViewById(R.id.et_password);



            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Compared against the stored "SIM_PASSWORD" value; if nothing is stored,
                        // equals() gets null and returns false, so the wrong-password toast is
                        // shown.
                        if(etPassword.getText().toString().equals(SharedPreference.getAParameter(PasswordActivity.this,"SIM_PASSWORD"))){

                            passwordEntered=true;
                            // Reset before anything else runs, so the service flag reads false
                            // even if the SIM reading below throws.
                            ContinuousSimService.SIM_CHECKED=false;
                            // The overlay is removed right after a match, before the slower SIM
                            // reading, so the screen is uncovered even if a later step fails.
                            manager.removeView(view);

                            // Without READ_PHONE_STATE no SIM details are saved, but the activity
                            // still finishes below.
                            int permissionCheck = ActivityCompat.checkSelfPermission(PasswordActivity.this,
                                    Manifest.permission.READ_PHONE_STATE);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                boolean mSimSupport = SimCardFetcher.isSimSupport(PasswordActivity.this);
                                // When SimCardFetcher reports no SIM support, only "nodefaultsim"
                                // is set, to true, and the stored SIM details stay as they were.
                                if (!mSimSupport) {
                                    SharedPreference.setABoolean(PasswordActivity.this, "nodefaultsim", true);
                                } else {

                                    // Both outcomes of isSimRemoved run the same collection and
                                    // save the cards now present as defaults; only the else branch
                                    // also logs the saved IDs.
                                    if (SimCardFetcher.isSimRemoved(getApplicationContext())) {

                                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                        SharedPreference.setABoolean(PasswordActivity.this, "nodefaultsim", false);
                                        String deviceId1 = "";
                                        String deviceId2 = "";
                                        String deviceOperatorName1 = "";
                                        String deviceOperatorName2 = "";
                                        String deviceNumber1 = "";
                                        String deviceNumber2 = "";
                                        String imei1 = "";
                                        String imei2 = "";



                                        // getDeviceId(int) and the subscription list need API 23,
                                        // which this check guarantees. On older releases only
                                        // single-SIM values are read.
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            subscriptionManager = SubscriptionManager.from(getApplicationContext());
                                            final List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                                            // A null list leaves all eight values as "", and "" is
                                            // then what gets saved.
                                            if (subscriptionInfoList != null) for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                                                // Slot 0 fills the "1" values and slot 1 fills the
                                                // "2" values; a subscription in any other slot is
                                                // ignored.
                                                if (subscriptionInfo.getSimSlotIndex() == 0) {

                                                    deviceId1 = subscriptionInfo.getIccId();
                                                    deviceOperatorName1 = subscriptionInfo.getCarrierName().toString();
                                                    if (subscriptionInfo.getNumber() != null) {
                                                        deviceNumber1 = subscriptionInfo.getNumber().toString();
                                                    }
                                                    imei1 = tm.getDeviceId(0);

                                                }
                                                if (subscriptionInfo.getSimSlotIndex() == 1) {

                                                    deviceId2 = subscriptionInfo.getIccId();
                                                    deviceOperatorName2 = subscriptionInfo.getCarrierName().toString();
                                                    if (subscriptionInfo.getNumber() != null) {
                                                        deviceNumber2 = subscriptionInfo.getNumber().toString();
                                                    }
                                                    imei2 = tm.getDeviceId(1);


                                                }

                                            }
                                        } else {
                                            // Only the first set of values is filled here; the
                                            // second SIM's ID, operator, number and IMEI stay "".
                                            deviceId1 = tm.getSimSerialNumber();
                                            deviceOperatorName1 = tm.getSimOperatorName();

                                            deviceNumber1 = tm.getLine1Number();
                                            // getLine1Number may return null, and it is stored as
                                            // "" to match the M+ path, where a null number is
                                            // never copied.
                                            if (deviceNumber1 == null) {
                                                deviceNumber1 = "";
                                            }

                                            imei1= FetchIMEI.getUniqueIMEIId(getApplicationContext());


                                        }

                                        // Order of arguments: both SIM IDs first, then operator,
                                        // number and IMEI for slot 0, then the same three for slot
                                        // 1.
                                        SharedPreference.setDefaultSimDetails(PasswordActivity.this, deviceId1, deviceId2, deviceOperatorName1,deviceNumber1,imei1, deviceOperatorName2,deviceNumber2,imei2);


                                    } else {

                                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                        SharedPreference.setABoolean(PasswordActivity.this, "nodefaultsim", false);
                                        String deviceId1 = "";
                                        String deviceId2 = "";
                                        String deviceOperatorName1 = "";
                                        String deviceOperatorName2 = "";
                                        String deviceNumber1 = "";
                                        String deviceNumber2 = "";
                                        String imei1 = "";
                                        String imei2 = "";
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            subscriptionManager = SubscriptionManager.from(getApplicationContext());
                                            final List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                                            if (subscriptionInfoList != null) for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                                                if (subscriptionInfo.getSimSlotIndex() == 0) {

                                                    deviceId1 = subscriptionInfo.getIccId();
                                                    deviceOperatorName1 = subscriptionInfo.getCarrierName().toString();
                                                    if (subscriptionInfo.getNumber() != null) {
                                                        deviceNumber1 = subscriptionInfo.getNumber().toString();
                                                    }
                                                    imei1 = tm.getDeviceId(0);

                                                }
                                                if (subscriptionInfo.getSimSlotIndex() == 1) {

                                                    deviceId2 = subscriptionInfo.getIccId();
                                                    deviceOperatorName2 = subscriptionInfo.getCarrierName().toString();
                                                    if (subscriptionInfo.getNumber() != null) {
                                                        deviceNumber2 = subscriptionInfo.getNumber().toString();
                                                    }
                                                    imei2 = tm.getDeviceId(1);


                                                }

                                            }
                                        } else {
                                            deviceId1 = tm.getSimSerialNumber();
                                            deviceOperatorName1 = tm.getSimOperatorName();

                                            deviceNumber1 = tm.getLine1Number();
                                            if (deviceNumber1 == null) {
                                                deviceNumber1 = "";
                                            }

                                            imei1= FetchIMEI.getUniqueIMEIId(getApplicationContext());


                                        }

                                        SharedPreference.setDefaultSimDetails(PasswordActivity.this, deviceId1, deviceId2, deviceOperatorName1,deviceNumber1,imei1, deviceOperatorName2,deviceNumber2,imei2);
                                        Log.d("SIMSET", "dev IDS saved : 1 - " + SharedPreference.getDeviceId1(PasswordActivity.this) + "\n 2 -" + SharedPreference.getDeviceId2(PasswordActivity.this));

                                    }
                                }
                            }

                            // Reached only after a correct password, whether or not SIM details
                            // were saved.
                            finish();

                        }else{

                            // The overlay stays up and the field keeps its text, so the user can
                            // correct it and press again.
                            Toast.makeText(PasswordActivity.this,R.string.Wrongpassword, Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        // An exception thrown before finish() is only logged, leaving the activity
                        // open with the overlay already removed.
                        e.printStackTrace();
                    }
                }
            });


            // Added only after the click listener is set, so the button works as soon as the
            // overlay appears.
            manager.addView(view, params);

        } catch (Exception e) {
            // If building or adding the overlay fails, the activity is left showing only its own
            // layout.
            e.printStackTrace();
        }






    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on API 27 with the one listed manufacturer; every other device skips this
        // call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {

            SystemDailog.Receiver(PasswordActivity.this);
        }
    }
}
