/*
 * Drives the app's main dashboard: it builds a toolbar with a navigation drawer, an expandable
 * drawer menu, a bottom navigation bar and a two-column grid of feature tiles, each of which opens
 * another activity. Saved values read through SharedPreference (language, dates, mobile number,
 * code, IMEI, country code) fill the drawer header and steer the start-up checks. onCreate applies
 * the saved language before inflating the layout, wires every listener, then may show a
 * battery-optimisation prompt, register the device token in the background and ask for a country
 * code. onResume reapplies the language and re-checks a fixed set of runtime permissions each time
 * the screen returns. Dialogs are kept in fields so onDestroy can dismiss them.
 */
package com.fenberio.demo.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.fenberio.demo.ExpandableNavigationListView;
import com.fenberio.demo.R;
import com.fenberio.demo.adapter.AllFeaturedAdapter;
import com.fenberio.demo.asynctasks.CheckIsFreeAsync;
import com.fenberio.demo.asynctasks.FCMRegisterTask;
import com.fenberio.demo.model.FeaturedItems;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.ItemClick;
import com.fenberio.demo.utility.SharedPreference;
import com.techatmosphere.expandablenavigation.model.ChildModel;
import com.techatmosphere.expandablenavigation.model.HeaderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own listener for the slider, pager, tile-click and expandable-list callbacks; the
 * drawer menu itself is wired with separate anonymous listeners inside onCreate.
 */
public class DashboardActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,
        ItemClick, ExpandableListView.OnChildClickListener{
    private static final String TAG = "DashboardActivity";
    /**
     * Filled from the package info in onCreate; if the lookup fails they stay null and 0.
     */
    String version;
    String mobile;
    String code;
    String imei;
    int verCode;
    Locale myLocale;
    String lang;
    BottomNavigationView bottomNav;

    private DrawerLayout dl;
    private ActionBarDrawerToggle toggle;
    private NavigationView nv;
    private ImageView navigation_drawer;
    TextView version_No;
    /**
     * Read once in onCreate from saved values; EndDate is shown in the drawer header as the
     * expiry.
     */
    String StartDate, EndDate;
    RecyclerView rvAllFeatureList;
    AllFeaturedAdapter allFeaturedAdapter;
    GridLayoutManager gridLayoutManager;
    private ImageView additional_setting;
    /**
     * alertDialog is reused by the battery prompt and the country-code prompt, so it holds
     * whichever was created last; alertDialog1 holds the token-retry dialog.
     */
    private AlertDialog alertDialog,alertDialog1;
    private ImageView gif_image;
    /**
     * Request code passed with the bulk permission request in checkAllNecessaryPermissions.
     */
    private int All_Permission = 111;
    int fcmTokenCount=0;

    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    Button btnScanNow;

    /**
     * Multiplies by the system display density and truncates, so 16 dp at density 2.0 gives 32 px
     * and at density 1.5 gives 24 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Divides by the system density and truncates toward zero, e.g. 33 px at density 2.0 gives 16
     * dp, not 16.5.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds the whole screen in a fixed order: language, layout, views and listeners, then the
     * start-up checks (trial status, package version, battery optimisation, token registration,
     * country code).
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", DashboardActivity.this);

        // Must run before setContentView so strings resolved while inflating the layout come from
        // the saved language.
        ChangeLanguage(lang);

        setContentView(R.layout.activity_dashboard);
        StartDate = SharedPreference.getStringValue(CommonUtils.START_DATE,"",DashboardActivity.this);
        EndDate = SharedPreference.getStringValue(CommonUtils.END_DATE,"",DashboardActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        navigation_drawer=findViewById(R.id.navigation_drawer);
        gif_image = findViewById(R.id.home_gif);
        btnScanNow = findViewById(R.id.scan_now);

        version_No=findViewById(R.id.version_No);
        // The label uses a fixed version string, not the versionName read from the package further
        // down.
        version_No.setText("Corporate Version No:- "+"1.1.2");
        bottomNav =findViewById(R.id.bottomNav);
        Glide.with(DashboardActivity.this)
                .load(R.drawable.thief_guard_gif_new)
                .into(gif_image);
        btnScanNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scan = new Intent(DashboardActivity.this,AntivirusScanActivity.class);
                startActivity(scan);
            }
        });

        setSupportActionBar(toolbar);
        mobile = SharedPreference.getStringValue(CommonUtils.ALTERNATE_MOBILE, "", this);
        code = SharedPreference.getStringValue(CommonUtils.CODE, "",this);
        dl = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the action bar; syncState aligns its indicator with the
        // drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);
        dl.addDrawerListener(toggle);
        toggle.syncState();
        nv = findViewById(R.id.nv);
        // The drawer header is the first header view of the NavigationView; its three text views
        // show the saved mobile number, code and end date.
        View headerView = nv.getHeaderView(0);
        TextView mobileNo = headerView.findViewById(R.id.mobileNo);
        TextView code1= headerView.findViewById(R.id.code);
        TextView expiry= headerView.findViewById(R.id.expiry);
        mobileNo.setText("Mobile No: "+mobile);
        code1.setText("Code: "+code);
        expiry.setText("Expired On: "+EndDate);
        // Passing null turns off icon tinting, so menu icons keep their own colours.
        nv.setItemIconTintList(null);
        // Returning true marks the tapped item as selected; the star item starts a fresh
        // DashboardActivity on top of this one rather than staying put.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.starFragment:
                        Intent intent = new Intent(DashboardActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.trackFrag:
                        Intent intent1 = new Intent(DashboardActivity.this, QuickScanActivity.class);
                        startActivity(intent1);
                        break;

                }
                return true;
            }
        });
            // Picks only indices 0, 3, 4 and 7 of the image list, pairing each image with the name
            // at the same index; with eight or more images that is four tiles, i.e. two rows in
            // the two-column grid.
            ArrayList<FeaturedItems> list1 = new ArrayList<>();
            for (int i = 0; i < CommonUtils.imageList().size(); i++) {
                if (i == 0) {
                    list1.add(new FeaturedItems(CommonUtils.imageList().get(i), CommonUtils.imageNameList(this).get(i)));
                } else if (i == 3) {
                    list1.add(new FeaturedItems(CommonUtils.imageList().get(i), CommonUtils.imageNameList(this).get(i)));
                } else if (i == 4) {
                    list1.add(new FeaturedItems(CommonUtils.imageList().get(i), CommonUtils.imageNameList(this).get(i)));
                } else if (i == 7) {
                    list1.add(new FeaturedItems(CommonUtils.imageList().get(i), CommonUtils.imageNameList(this).get(i)));
                }
            }

        rvAllFeatureList = findViewById(R.id.allFeatureList);
        // Two columns, so the four chosen tiles fill a 2 x 2 grid.
        gridLayoutManager = new GridLayoutManager(this, 2);
        rvAllFeatureList.setLayoutManager(gridLayoutManager);
        allFeaturedAdapter = new AllFeaturedAdapter(this, list1, this::onItemClick);
        rvAllFeatureList.setAdapter(allFeaturedAdapter);


        additional_setting=findViewById(R.id.additional_setting);
        // add header and child data to the list
        ExpandableNavigationListView expandableNavigationListView =
                findViewById(R.id.expandable_navigation);
        // Four headers are added in order (home, scan, features, about us); only features has
        // children, in the order intruder selfie, family protection, track device, stop shutdown.
        expandableNavigationListView.init(this)
                .addHeaderModel(new HeaderModel(getString(R.string.menu_home), R.drawable.home_blue))
                .addHeaderModel(new HeaderModel(getString(R.string.Scan), R.drawable.scan_now))
                .addHeaderModel(new HeaderModel(getString(R.string.features), R.drawable.feature_icon,true).addChildModel(new ChildModel(getResources().getString(R.string.intruder_selfie))).addChildModel(new ChildModel(getResources().getString(R.string.FamilyProtection))).
                        addChildModel(new ChildModel(getResources().getString(R.string.track_device))).addChildModel(new ChildModel(getResources().getString(R.string.stop_shut))))
                .addHeaderModel(new HeaderModel(getString(R.string.About_Us), R.drawable.about_us))
                .build()
                .addOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Highlights the tapped header, then acts on its id: 0 just closes the
                        // drawer, 1 opens the quick scan, 3 opens About Us.
                        expandableNavigationListView.setSelected(groupPosition);
                        if(id==0){
                            dl.closeDrawer(Gravity.START);
                        }else if(id==1){
                            Intent intent = new Intent(DashboardActivity.this, QuickScanActivity.class);
                            startActivity(intent);
                            dl.closeDrawer(Gravity.START);
                        }else if(id==3){
                            Intent intent = new Intent(DashboardActivity.this, AboutUsActivity.class);
                            startActivity(intent);
                            dl.closeDrawer(Gravity.START);
                        }

                        // Returning false leaves the list's own expand/collapse handling in place,
                        // which is what opens the features header, since no branch acts on id 2.
                        return false;
                    }
                })
                .addOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, final View v,
                                                int groupPosition, int childPosition, long id) {


                        expandableNavigationListView.setSelected(groupPosition, childPosition); // mark current child clicked as selected
                        id = new int[]{0, 3, 4, 7}[childPosition]; // the Features children's places in CommonUtils.imageNameList
                        // For example, childPosition 1 maps to id 3 and opens
                        // FamilyProtectionActivity; childPosition 3 maps to id 7 and opens
                        // StopShutDownActivity.
                        if(id==0){
                            Intent intent = new Intent(DashboardActivity.this, LockScreenSettingsActivity.class);
                            startActivity(intent);
                        }else if(id==1){
                            Intent intent = new Intent(DashboardActivity.this, StopPcConnectionActivity.class);
                            startActivity(intent);
                        }else if(id==2){
                            Intent intent = new Intent(DashboardActivity.this, ChargerSettingActivity.class);
                            startActivity(intent);
                        }else if(id==3){
                            Intent intent = new Intent(DashboardActivity.this, FamilyProtectionActivity.class);
                            startActivity(intent);
                        }else if(id==4){
                            Intent intent = new Intent(DashboardActivity.this, TrackActivity.class);
                            startActivity(intent);
                        }else if(id==5){
                            Intent intent = new Intent(DashboardActivity.this, PocketTheftActivity.class);
                            startActivity(intent);
                        }else if(id==6){
                            Intent intent = new Intent(DashboardActivity.this, SimCardActivity.class);
                            startActivity(intent);
                        }else if(id==7){
                            Intent intent = new Intent(DashboardActivity.this, StopShutDownActivity.class);
                            startActivity(intent);
                        }else if(id==8){
                            Intent intent = new Intent(DashboardActivity.this, MovementAlertSettingActivity.class);
                            startActivity(intent);
                        }else if(id==9){
                            Intent intent = new Intent(DashboardActivity.this, FrontCameraActivity.class);
                            startActivity(intent);
                        }else if(id==10){
                            Intent intent = new Intent(DashboardActivity.this, LockDeviceActivity.class);
                            startActivity(intent);
                        }else if(id==11){
                            Intent intent = new Intent(DashboardActivity.this, RingSetupActivity.class);
                            startActivity(intent);
                        }else if(id==12){
                            Intent intent = new Intent(DashboardActivity.this, GPSSetupActivity.class);
                            startActivity(intent);
                        }else if(id==13){
                            Intent intent = new Intent(DashboardActivity.this, EraseContactsActivity.class);
                            startActivity(intent);
                        }
                        // The drawer closes after any child tap, whichever branch ran.
                        dl.closeDrawer(Gravity.START);
                        return false;
                    }
                });
        // Runs once per creation and may start a background check when the saved free flag is
        // "YES".
        checkIsFreeTrial();

        // A missing package name only prints the trace; version and verCode keep their defaults.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // imei must be loaded here, before updateFCMToken further down, because the registration
        // task sends this field.
        imei= SharedPreference.getStringValue(CommonUtils.IMEI, "", DashboardActivity.this);
        navigation_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar image opens the drawer from the left while the toggle's drawer
                // indicator is enabled, and closes it otherwise.
                if(toggle.isDrawerIndicatorEnabled()){
                    dl.openDrawer(Gravity.LEFT);
                }else if(!toggle.isDrawerIndicatorEnabled()){
                    dl.closeDrawer(Gravity.LEFT);
                }

            }
        });


        // Each handled item opens its screen and closes the drawer; returning true marks the item
        // selected even for ids not listed.
        nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_aboutus:
                        Intent aboutusIntent = new Intent(DashboardActivity.this, AboutUsActivity.class);
                        startActivity(aboutusIntent);
                        dl.closeDrawer(Gravity.LEFT);
                        break;
                    case R.id.menu_devicePerformance:
                        Intent devicePerformance = new Intent(DashboardActivity.this, DevicePerformanceActivity.class);
                        startActivity(devicePerformance);
                        dl.closeDrawer(Gravity.LEFT);
                        break;
                    case R.id.menu_scan:
                        Intent scanNow = new Intent(DashboardActivity.this, QuickScanActivity.class);
                        startActivity(scanNow);
                        dl.closeDrawer(Gravity.LEFT);
                        break;


                }
                return true;
            }

        });
        additional_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this,AdditionalSettingActivity.class);
                startActivity(intent);
            }
        });

      // Keeps the saved language as a Locale in a field; the active configuration was already set
      // by ChangeLanguage.
      myLocale = new Locale(lang);
        // Logs both pixel and dp sizes; e.g. 1080 px wide at density 2.625 gives about 411 dp
        // wide.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;
        int SW=getResources().getConfiguration().smallestScreenWidthDp;
        Log.e("Dimension","height: "+ height+"---width: "+ width+"\n"+""+"dpHeight:"+dpHeight+"dpWidth:"+dpWidth+"SW:"+SW);


        // The prompt appears on every creation while the app is still subject to battery
        // optimisation.
        if (!  FetchIMEI.isBatteryOptimizationDisabled(this) ) {
            showBatteryOptimizationAlert();
        }

        // Update FCMToken
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                !SharedPreference.isBooleanSet(getApplicationContext(),"FCM_UPDATED") ){
            // Runs only with phone-state permission granted and the FCM_UPDATED flag not yet set,
            // so a successful registration is not repeated on later launches.
            updateFCMToken();
        }
        // Check Country Code Dialog
        if(SharedPreference.getStringValue(CommonUtils.COUNTRY_CODE,"",getApplicationContext()).isEmpty()){
            // Asks once while no country code is saved; the dialog cannot be cancelled until a
            // code is stored.
            countryCodePopup();
        }
    }

    /**
     * Shows a non-cancelable dialog whose Submit button stays active until a non-empty code is
     * entered; the dialog is held in alertDialog so onDestroy can dismiss it.
     */
    private void countryCodePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View countryCodeLayout = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.county_code_layout, null, false);
        final TextInputEditText CountryCode = countryCodeLayout.findViewById(R.id.CountryCode);
        final Button Submit = countryCodeLayout.findViewById(R.id.Submit);
        builder.setView(countryCodeLayout);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: the toast appears, an empty value is
                // saved and the dialog stays open.
                if (CountryCode.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.PleaseEnterCountryCode), Toast.LENGTH_SHORT).show();
                    SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, "", getApplicationContext());
                } else {
                // Trims and prefixes a plus sign, so entering " 91 " saves "+91", then closes the
                // dialog.
                SharedPreference.setStringValue(CommonUtils.COUNTRY_CODE, "+"+ CountryCode.getText().toString().trim() , getApplicationContext());
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds a toast from the header at groupPosition and, from the child list stored under that
     * header, the entry at childPosition; it returns false so the list's default handling still
     * runs.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Toast.makeText(
                getApplicationContext(),
                listDataHeader.get(groupPosition)
                        + " : "
                        + listDataChild.get(
                        listDataHeader.get(groupPosition)).get(
                        childPosition), Toast.LENGTH_SHORT)
                .show();
        return false;
    }

    /**
     * Reads phone, IMEI and free flag through getAParameter and starts CheckIsFreeAsync only when
     * the flag is exactly "YES" (case-sensitive).
     */
    private void checkIsFreeTrial(){
        String mobile = SharedPreference.getAParameter(DashboardActivity.this, CommonUtils.PHONE);
        String imei = SharedPreference.getAParameter(DashboardActivity.this, CommonUtils.IMEI);
        String is_free = SharedPreference.getAParameter(DashboardActivity.this, CommonUtils.is_free);
        Log.e("checkIsFreeTrial", "mobile: "+mobile+"--imei:"+imei+"--is_free:"+is_free);
        if(is_free.equals("YES")){
            new CheckIsFreeAsync(DashboardActivity.this, mobile,imei,is_free).execute();
        }
    }

    /**
     * Shows a non-cancelable alert with only a REFRESH button, which retries updateFCMToken;
     * repeated failures can therefore show it again.
     */
    private void goToUpdateFCM(String msg){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(msg).setTitle(getResources().getString(R.string.Alert)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.REFRESH), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateFCMToken();
                    }
                });
        alertDialog1 = alertBuilder.create();
        alertDialog1.show();
    }

    /**
     * Handles the return from the battery-optimisation settings screen started with request code
     * 60.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PERMISSIONS_BATTERY_OPTIMISATION){
            // If the user came back without exempting the app, only a toast warns; nothing is
            // retried.
            if(!FetchIMEI.isBatteryOptimizationDisabled(this)){
                Toast.makeText(getApplicationContext(),"Not Enable Battery Optimisation app will not work proper",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Explains background usage and, on NEXT, opens the system screen to exempt this package from
     * battery optimisation, expecting the result in onActivityResult.
     */
    private void showBatteryOptimizationAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(getResources().getString( R.string.batteryOptimisation))
                .setTitle(getResources().getString(R.string.AllowBackgroundUsage)).setCancelable(false)
                .setPositiveButton(getResources().getString( R.string.NEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The direct per-package request is tried first; if starting it throws,
                        // the general battery-optimisation settings list is opened instead, and a
                        // second failure is only logged.
                        final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        try {
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, PERMISSIONS_BATTERY_OPTIMISATION);
                        } catch (Exception e) {
                            try {
                                Intent intent1 = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                startActivityForResult(intent1, PERMISSIONS_BATTERY_OPTIMISATION);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel simply closes the dialog; the prompt returns on the next onCreate
                        // while optimisation is still on.
                        dialog.cancel();
                    }
                });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Sets the process default locale and pushes a configuration with that locale into the base
     * context's resources, so strings looked up afterwards use it.
     */
    private void ChangeLanguage(String locName) {
        Locale locale = new Locale(locName);
        Locale.setDefault(locale);

        // Create a new configuration object
        Configuration config = new Configuration();
        // Set the locale of the new configuration
        config.locale = locale;
        // Update the configuration of the base context resources
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Lets the drawer toggle consume taps on the action-bar home icon before normal menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
    /**
     * These slider and pager callbacks are required by the implemented interfaces and do nothing
     * here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Registers the device with the server when a network is available; otherwise it records
     * FCM_UPDATED as false and offers a retry dialog.
     */
    public void updateFCMToken(){
        try {
            // Either check passing is enough to attempt registration.
            if(FetchIMEI.isInternetAvailable() || FetchIMEI.isNetworkConnected(getApplicationContext())){
                Log.i(TAG, "imei:- "+imei);
                Log.i(TAG, "DeviceToken: "+"qwertyuiop");
                // The reply is checked in onPostExecute, once the registration task finishes, so
                // the screen does not wait for it. Any exception, including a reply without a
                // "response" key, lands in the catch and leaves FCM_UPDATED unchanged.
                new FCMRegisterTask() {
                    @Override
                    protected void onPostExecute(JSONObject update) {
                        try {
                if(update.getString("response").equalsIgnoreCase("failure")){
                    SharedPreference.setABoolean(getApplicationContext(),"FCM_UPDATED",false);
                    Log.i(TAG, "updateFCMToken: false");
                    // A failure reply with no value stored under that key leads to a retry dialog;
                    // with a stored value the saved login is cleared and the user is sent to
                    // LoginActivity.
                    if(SharedPreference.getAParameter(getApplicationContext(),"qwertyuiop").isEmpty()){
                        goToUpdateFCM(getResources().getString( R.string.connectionweak));
                    }else {
                        // Clearing USER_LOGGEDIN before finishing means the next start goes
                        // through login again.
                        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "", DashboardActivity.this);
                        Intent i3 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i3);
                        finish();
                    }
                }else{
                    // Any reply other than "failure" (compared ignoring case) counts as success
                    // and stops onCreate from registering again.
                    SharedPreference.setABoolean(getApplicationContext(),"FCM_UPDATED",true);
                    Log.i(TAG, "updateFCMToken: true");
                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute("RS",  imei,SharedPreference.getAParameter(getApplicationContext(),"qwertyuiop"));
            }else{
                // Without a network no task runs; the flag stays false, so the next onCreate tries
                // again if the permission is granted.
                SharedPreference.setABoolean(getApplicationContext(),"FCM_UPDATED",false);
                Log.i(TAG, "updateFCMToken: false");
                goToUpdateFCM(getResources().getString( R.string.interneterror));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the framework to rebuild the options menu each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        invalidateOptionsMenu();

    }
        @Override
        protected void onStop() {
            super.onStop();
}

    /**
     * Re-reads and reapplies the language on every return, then re-checks permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", DashboardActivity.this);
        ChangeLanguage(lang);
        // Because this runs from onResume, the request is repeated on each return to the screen
        // while any listed permission is missing.
        checkAllNecessaryPermissions();
    }

    /**
     * Twelve runtime permissions checked together; all must be granted before GetIMEI runs.
     */
    String allReqPermissions[] = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.RECEIVE_SMS
    };

    /**
     * Requests the whole list at once when any one is missing, and otherwise goes on to GetIMEI.
     */
    public void checkAllNecessaryPermissions() {
        if (!checkPermissionsGranted()) {
            requestPermissions(allReqPermissions, All_Permission);
        } else {
            GetIMEI();
        }
    }

    /**
     * Stops at the first permission not granted and logs its name, so only that one appears in the
     * log.
     */
    private boolean checkPermissionsGranted() {
        for (String permission : allReqPermissions) {
            if (!checkPermission(permission)) {
                Log.e(TAG, permission + ": false" );
                return false;
            }
        }
        return true;
    }

    /**
     * Request code shared by both battery-settings intents and checked in onActivityResult.
     */
    private final int PERMISSIONS_BATTERY_OPTIMISATION = 60;

    private boolean checkPermission(String permission) {
        int permissionState = ActivityCompat.checkSelfPermission(this, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only forwards to the superclass; the outcome is picked up by the next
     * checkAllNecessaryPermissions call from onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reloads the saved IMEI into the field and shows a long toast when there is no active
     * network.
     */
    @SuppressLint("HardwareIds")
    private void GetIMEI() {
         imei = SharedPreference.getStringValue(CommonUtils.IMEI,"",DashboardActivity.this);
        if (!isOnline()) {
            Toast.makeText(getApplicationContext(), getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts connecting as well as connected networks as online; a null network info or any
     * exception gives false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dismisses any still-showing dialog so its window is not leaked when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog1 != null && alertDialog1.isShowing()) {
            alertDialog1.dismiss();
        }
    }

    /**
     * Opens the screen matching the tapped tile's tag, comparing it to localized strings, so tags
     * must use the same language resources to match.
     */
    @Override
    public void onItemClick(View view) {
        // Tags not matching any string below fall through every branch and nothing happens.
        String className = view.getTag().toString().isEmpty() ? "" : view.getTag().toString();
        if (className.equals(getResources().getString( R.string.intruder_selfie))) {
            Intent intent = new Intent(DashboardActivity.this, LockScreenSettingsActivity.class);
            startActivity(intent);
        }else if (className.equals(getResources().getString( R.string.silent_camera1))) {
            Intent intent = new Intent(DashboardActivity.this, FrontCameraActivity.class);
            startActivity(intent);
        } else if (className.equals(getResources().getString( R.string.stop_pc))) {
            Intent intent = new Intent(DashboardActivity.this, StopPcConnectionActivity.class);
            startActivity(intent);
        } else if (className.equals(getResources().getString( R.string.unplug_alert1))) {
            Intent intent = new Intent(DashboardActivity.this, ChargerSettingActivity.class);
            startActivity(intent);
        }  else if (className.equals(getResources().getString( R.string.lock_device1))) {
            Intent intent = new Intent(DashboardActivity.this, LockDeviceActivity.class);
            startActivity(intent);
        } else if (className.equals(getResources().getString( R.string.track_device))) {
            Intent intent = new Intent(DashboardActivity.this, TrackActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.pocket_theft))) {
            Intent intent = new Intent(DashboardActivity.this, PocketTheftActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.sim_security))) {
            Intent intent = new Intent(DashboardActivity.this, SimCardActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.stop_shut))) {
            Intent intent = new Intent(DashboardActivity.this, StopShutDownActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.moment_alert1))) {
            Intent intent = new Intent(DashboardActivity.this, MovementAlertSettingActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.gps_setup1))) {
            Intent intent = new Intent(DashboardActivity.this, GPSSetupActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.ring_setup1))) {
            Intent intent = new Intent(DashboardActivity.this, RingSetupActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.erase))) {
            Intent intent = new Intent(DashboardActivity.this, EraseContactsActivity.class);
            startActivity(intent);

        } else if (className.equals(getResources().getString( R.string.FamilyProtection))) {
            Intent intent = new Intent(DashboardActivity.this, FamilyProtectionActivity.class);
            startActivity(intent);

        }
    }
}
