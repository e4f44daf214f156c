/*
 * Screen that edits the GPS alert settings and keeps each one in SharedPreference: an alternate
 * email and mobile number, a location switch, a flare switch, four message switches, a battery
 * threshold slider and an attention word. onCreate reads every stored value into its control
 * before attaching that control's listener, and each listener then writes its change back at once.
 * Turning location on can start a Play services location-settings check, whose system dialog
 * reports back through onActivityResult with request code 2. onResume and the flare switch run a
 * chain of checks in order: battery optimization, then Play services, then network, then location
 * permissions. The permissionAnswered flag lets one resume skip that chain.
 */
package com.fenberio.demo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenberio.demo.R;
import com.fenberio.demo.receivers.SystemDailog;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.MyAttentionWords;
import com.fenberio.demo.utility.SharedPreference;


import vn.luongvo.widget.iosswitchview.SwitchView;

public class GPSSetupActivity extends AppCompatActivity {

    ImageView ivBack;

    SwitchView switchview;
    SwitchView switchview1;

    SwitchView swFirstMessage;
    SwitchView swSecondMessage;
    SwitchView swThirdMessage;
    SwitchView swFourthMessage;

    SeekBar sbBattery;
    TextView tvProgress;
    TextView tvCommanderEmailID;
    TextView tv_commander_mobile;

    /**
     * Country code read in showDia and used again by its OK handler to prefix the typed number;
     * being static, it is shared by every instance of this screen.
     */
    public static String ccode="";
    /**
     * Lower bound for the battery threshold slider; the change listener pushes any smaller
     * progress back up to this value.
     */
    static int MIN_VALUE = 3;
    /**
     * Replaced in onCreate by the stored threshold, with 3 as the default when none is stored.
     */
    int currentThreshold = 3;

    MyAttentionWords myWords;
    EditText etGPS;
    ImageView edit_email_mobile;
    TextView tvSettingsLink;

    LinearLayout bottomBar;
    ImageView home;
    ImageView feature;
    ImageView scan;
    ImageView qrCode;
    LocationManager locationManager;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 1234;
    /**
     * Set true in onRequestPermissionsResult and cleared by the next onResume, so the resume that
     * follows the permission dialog does not run startStep1 and ask again.
     */
    boolean permissionAnswered;

    /**
     * Rebuilt on each gpsMethodDialog call; it only asks for high-accuracy location in the
     * settings check.
     */
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_s_setup);

        tvCommanderEmailID = findViewById(R.id.tv_alertEmail);
        tv_commander_mobile = findViewById(R.id.tv_alertMobile);
        edit_email_mobile = findViewById(R.id.launch_icon);
        bottomBar=findViewById(R.id.bottom_bar);
        home=findViewById(R.id.home);
        feature=findViewById(R.id.feature);
        scan=findViewById(R.id.scan);
        qrCode=findViewById(R.id.qrCode);

        // Bottom bar tabs start other screens without finishing this one, so back returns here;
        // the feature tab does nothing.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHome=new Intent(GPSSetupActivity.this,DashboardActivity.class);
                startActivity(intentHome);
            }
        });
        feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intentScan=new Intent(GPSSetupActivity.this,QuickScanActivity.class);
               startActivity(intentScan);
            }
        });
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intentQrcode=new Intent(GPSSetupActivity.this,AdditionalSettingActivity.class);
               startActivity(intentQrcode);
            }
        });
        // An empty stored value shows a plain label; otherwise the value appears in parentheses,
        // the same format the dialog's OK handler uses.
        String emailID = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_EMAIL);
        String MOBILE = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_MOBILE);

        if (emailID.isEmpty())
            tvCommanderEmailID.setText("Email");
        else
            tvCommanderEmailID.setText(" (" + emailID + ")");
        if (MOBILE.isEmpty())
            tv_commander_mobile.setText("Mobile");
        else
            tv_commander_mobile.setText(" (" + MOBILE + ")");

        tvSettingsLink = findViewById(R.id.tv_setting_link);
        tvSettingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system app-details page for this package; any exception, such as no
                // activity to handle it, is swallowed and nothing happens.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });

        edit_email_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDia(GPSSetupActivity.this);

            }
        });

        ivBack = findViewById(R.id.back_button);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myWords=new MyAttentionWords(getApplicationContext());
        // loadSavedWords writes into etGPS, so the view lookup must come before it.
        etGPS=findViewById(R.id.et_gps);
		loadSavedWords();
        switchview = findViewById(R.id.switchview);
        switchview1 = findViewById(R.id.switchview1);

        swFirstMessage = findViewById(R.id.swFirstMessage);
        swSecondMessage = findViewById(R.id.swSecondMessage);
        swThirdMessage = findViewById(R.id.swThirdMessage);
        swFourthMessage = findViewById(R.id.swFourthMessage);

        // Stored states are applied before the listeners are attached, so restoring them does not
        // write the preferences again.
        swFirstMessage.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_FIRSTMSG"));
        swSecondMessage.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_SECONDMSG"));
        swThirdMessage.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_THIRDMSG"));
        swFourthMessage.setChecked(SharedPreference.isBooleanSet(getApplicationContext(), "GPS_FOURTHMSG"));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The switch is set before its listener exists, so restoring it does not write GPS_ENABLE;
        // the settings check starts here only when the network provider is off.
        if (SharedPreference.isBooleanSet(getApplicationContext(), "GPS_ENABLE")) {
                switchview.setChecked(true);
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                gpsMethodDialog();
        }
        if (SharedPreference.isBooleanSet(getApplicationContext(), "GPS_FLARE")) {
            switchview1.setChecked(true);
        }
        sbBattery = findViewById(R.id.sb_battery_threshold);
        // The stored threshold is applied before the listener is attached, so this first
        // setProgress saves nothing.
        currentThreshold = SharedPreference.getANumber(getApplicationContext(), "GPS_BATTERYTHRESHOLD", 3);
        sbBattery.setProgress(currentThreshold);
        tvProgress = findViewById(R.id.tv_battery_threshold);
        tvProgress.setText("-" + currentThreshold + "%");

        // With max 15 and the listener's floor of 3, stored values stay between 3 and 15. For
        // example, dragging to 1 snaps back to 3, shows "-3%" and stores 3, while dragging to 10
        // shows "-10%" and stores 10.
        sbBattery.setMax(15);
        sbBattery.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < MIN_VALUE) {
                    // setProgress inside the callback calls onProgressChanged again with 3, which
                    // takes the else branch and stores 3 once more.
                    seekBar.setProgress(MIN_VALUE);
                    tvProgress.setText("-" + MIN_VALUE + "%");
                    SharedPreference.setANumber(getApplicationContext(), "GPS_BATTERYTHRESHOLD", MIN_VALUE);
                } else{
                    tvProgress.setText("-" + progress + "%");
                    SharedPreference.setANumber(getApplicationContext(), "GPS_BATTERYTHRESHOLD", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The settings check runs only when the switch is turned on while the network provider is
        // off. GPS_ENABLE is saved in every case, including when the switch is turned off.
        switchview.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        gpsMethodDialog();
                    }
                }
                SharedPreference.setABoolean(getApplicationContext(), "GPS_ENABLE", isChecked);

            }
        });

        switchview1.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                // The flag is saved before the battery gate, so it stays true even while the
                // optimization alert is showing; Cancel there turns the switch back off.
                SharedPreference.setABoolean(getApplicationContext(), "GPS_FLARE", isChecked);
                if(isChecked && !FetchIMEI.isBatteryOptimizationDisabled(getApplicationContext())) {
                        showBatteryOptimizationAlert();
                }
                else if(isChecked){
                    startStep1();
                }
            }
        });

        // Each message switch writes only its own key; none of them triggers any other check.
        swFirstMessage.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "GPS_FIRSTMSG", isChecked);
            }
        });
        swSecondMessage.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "GPS_SECONDMSG", isChecked);
            }
        });
        swThirdMessage.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "GPS_THIRDMSG", isChecked);
            }
        });
        swFourthMessage.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView buttonView, boolean isChecked) {
                SharedPreference.setABoolean(getApplicationContext(), "GPS_FOURTHMSG", isChecked);
            }
        });
    }
    /**
     * Only the system back key saves the attention word. The toolbar back button calls finish()
     * and the bottom bar tabs open new screens, and neither path saves.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveNewWords();
    }
    /**
     * Shows an editable dialog for the alternate email and mobile number, filled from preferences,
     * with the country code in its own field. OK saves both only when both pass validation; Cancel
     * closes without saving.
     */
    public void showDia(final Activity activity) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GPSSetupActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialog = inflater.inflate(R.layout.cust_edit, null);
        alertDialog.setView(dialog);

        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        final EditText email = dialog.findViewById(R.id.et_email_alter);
        final EditText mobile = dialog.findViewById(R.id.et_mobile_alter);
        String emailID = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_EMAIL);
        if (emailID.length() > 0)
            email.setText(emailID);
        String mobileNumber = SharedPreference.getAParameter(getApplicationContext(), CommonUtils.ALTERNATE_MOBILE);

        // Read again each time the dialog opens, so a country code changed elsewhere is used for
        // both the shown and the saved number.
        ccode = SharedPreference.getStringValue(CommonUtils.COUNTRY_CODE, "", getApplicationContext());
        // strip the stored country code so only the local number is edited
        String localNumber = mobileNumber.replace(ccode,"");

        // replace removes every occurrence of the code, not only a leading one. If the stored
        // number is the code followed by ten digits, only those ten digits appear.
        if (localNumber.length() > 0)
            mobile.setText(localNumber);

        EditText Registration_Country = dialog.findViewById(R.id.Registration_Country);

        try {
            // Measures the code at a text size of 80 px and uses that pixel width as the exact
            // width of the country field; any error is only printed.
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.measureText(ccode);
            textPaint.setTextSize(80);
            textPaint.getTextBounds(ccode, 0, ccode.length(), bounds);

            // size the country code field to fit its text
            if (bounds.width() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bounds.width(), LinearLayout.
                        LayoutParams.MATCH_PARENT);

                Registration_Country.setLayoutParams(params);
                Registration_Country.setText(ccode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button btnOK = dialog.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank. The mobile length check counts the country code,
                // since strmobile is ccode plus the trimmed local number.
                String stremail = email.getText().toString().trim();
                String strmobile = ccode + mobile.getText().toString().trim();

                if (stremail.length() > 0 && mobile.getText().toString().trim().length() > 0) {
                    // Email is checked first, so when both values are bad only the email toast
                    // shows. With a 3-character code, 12 local digits give 15 and pass, while 13
                    // give 16 and are rejected.
                    if (strmobile.length() > 15 || !isValidEmail(stremail)) {

                        if (!isValidEmail(stremail)) {
                            Toast.makeText(GPSSetupActivity.this, R.string.emailadd, Toast.LENGTH_SHORT).show();
                        } else if (strmobile.length() > 15) {
                            Toast.makeText(GPSSetupActivity.this, R.string.mobile, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // On success both values are saved and the labels are updated in the
                        // onCreate format. Only this path dismisses the dialog, so invalid input
                        // leaves it open for correction.
                        SharedPreference.setAParameter(activity, CommonUtils.ALTERNATE_EMAIL, stremail);
                        SharedPreference.setAParameter(activity, CommonUtils.ALTERNATE_MOBILE, strmobile);
                        tvCommanderEmailID.setText(" (" + (stremail ) + ")");
                        tv_commander_mobile.setText(" (" + (strmobile) + ")");

                        alertDialog1.dismiss();
                    }
                } else
                    Toast.makeText(activity, R.string.missingdetails, Toast.LENGTH_SHORT).show();
            }

        });
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        alertDialog1.show();
    }

    public static boolean isValidEmail(String emailID) {
        // matches() must cover the whole string, so surrounding text fails; the caller trims the
        // email first.
        return Patterns.EMAIL_ADDRESS.matcher(emailID).matches();
    }
    /**
     * Non-cancelable alert that explains battery optimization. It is shown from onResume and from
     * the flare switch.
     */
    public void showBatteryOptimizationAlert(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GPSSetupActivity.this);
        alertBuilder.setMessage(getResources().getString(R.string.batteryOptimisation))
                .setTitle(getResources().getString(R.string.AllowBackgroundUsage))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.NEXT),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system list of battery optimization settings.
                                // Returning from it runs onResume, which shows this alert again
                                // while optimization is still on.
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                try {
                                    startActivity(intent);

                                } catch (Exception ex) {
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.CANCEL),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                // Declining turns the flare switch back off.
                                switchview1.setChecked(false);
                            }
                        });
        alertBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on Android 8.1 when the manufacturer string matches, ignoring case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            SystemDailog.Receiver(this);
        }
        // Runs on every resume, including the return from the battery settings screen. The alert
        // keeps coming back until optimization is disabled; after that, the Play services, network
        // and permission checks run on each resume but the one right after the permission answer.
        if(!FetchIMEI.isBatteryOptimizationDisabled(getApplicationContext())){
            showBatteryOptimizationAlert();
        }
        else if (permissionAnswered)
            permissionAnswered = false;
        else
            startStep1();
    }
    /**
     * Returns silently unless fine or coarse location is granted. It then asks Play services
     * whether the current settings meet a high-accuracy request, and when the settings can be
     * fixed it shows the system dialog to turn location on.
     */
    private void gpsMethodDialog() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationRequest = new LocationRequest();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(mLocationRequest);
        // always show the dialog asking to turn on location
        builder.setAlwaysShow(true);

        LocationSettingsRequest mLocationSettingsRequest = builder.build();


        // Builds a second request from the same builder for the call; the result arrives
        // asynchronously on the listener below.
        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // A result without an exception means the settings already meet the request,
                    // and nothing more is done.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException ex) {
                    switch (ex.getStatusCode()) {
                        // Only RESOLUTION_REQUIRED is handled; other status codes and a failed
                        // intent send are ignored, and the switch stays on.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            ResolvableApiException resolvableApiException = (ResolvableApiException)ex;
                            try {
                                // Request code 2 is the one onActivityResult checks.
                                resolvableApiException.startResolutionForResult(GPSSetupActivity.this, 2);
                            } catch (IntentSender.SendIntentException e) {

                            }
                            break;
                    }
                }
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. Declining the location dialog turns the switch off,
        // stores GPS_ENABLE false and shows a toast; accepting changes nothing here.
        switch (requestCode) {
            case 2:
                if(resultCode!=RESULT_OK){
                    switchview.setChecked(false);
                    SharedPreference.setABoolean(getApplicationContext(), "GPS_ENABLE", false);
                    Toast.makeText(this, getResources().getString(R.string.devicelocation), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private boolean checkPermissions() {
        int permissionState1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Requires both fine and coarse location to be granted, while gpsMethodDialog goes ahead
        // with either one.
        return permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        Log.i("GPSActivity", "Requesting permission");

        // The user's answer arrives in onRequestPermissionsResult under
        // REQUEST_PERMISSIONS_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * First gate of the chain. Without usable Play services it shows a toast and stops; the
     * network and permission steps do not run.
     */
    private void startStep1() {
        if(isGooglePlayServicesAvailable())
        {
            startStep2(null);
        }
        else {
            Toast.makeText(getApplicationContext(),R.string.no_google_playservice_available,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when an active network is connected; then it dismisses the given dialog,
     * which may be null, and requests permissions unless both are already granted. When offline it
     * opens the no-internet prompt and returns false.
     */
    private Boolean startStep2(DialogInterface dialog) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()){

            if (dialog != null) {
                dialog.dismiss();
            }
            if (checkPermissions()) {

            } else {
                requestPermissions();
            }
            return true;
        }
        else
        {
            promptInternetConnect();
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("GPSActivity", "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // The flag is set for any answer, granted, denied or cancelled; the results are only
            // logged and start nothing.
            permissionAnswered = true;
            if (grantResults.length <= 0) {

                Log.i("GPSActivity", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i("GPSActivity", "Permission granted, updates requested, starting location updates");


            }
        }
    }

    /**
     * Shows the no-internet alert. Its refresh button runs startStep2 again with this dialog, so
     * if the device is still offline another alert opens.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GPSSetupActivity.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setMessage(R.string.msg_alert_no_internet);

        String positiveText = getString(R.string.btn_label_refresh);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (startStep2(dialog)) {
                            if (checkPermissions()) {

                            }
                            else
                            {
                                if (!checkPermissions()) {
                                    requestPermissions();
                                }
                            }
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Request code 2404 goes to the Play services error dialog; onActivityResult does not
        // handle it. The method returns false even when that dialog is shown, so the chain stops
        // until the next resume or flare toggle.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }
	
	public void loadSavedWords(){
        // Fills the field from the static GPSWORD value in MyAttentionWords, not from the
        // "GPSWORD" preference that saveNewWords writes.
        etGPS.setText(MyAttentionWords.GPSWORD);
    }
	public void saveEditText(EditText editTextField,String pref_param,String error_param){
        // Saves the trimmed text only when it is non-blank; a blank field keeps the old stored
        // value and shows a "not saved" toast.
        if(editTextField.getText().toString().trim().length()>0) {
            SharedPreference.setAParameter(getApplicationContext(), pref_param, editTextField.getText().toString().trim());
        }else{
            Toast.makeText(getApplicationContext(),"Data " + getResources().getString(R.string.notSave),Toast.LENGTH_SHORT).show();
        }
    }
    public void saveNewWords(){
        // Stores the attention word under the "GPSWORD" preference key.
        saveEditText(etGPS, "GPSWORD", "GPS");
    }

}
