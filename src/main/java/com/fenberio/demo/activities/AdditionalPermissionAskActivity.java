/*
 * Asks the user for six device settings, one step at a time: location, device admin, Do Not
 * Disturb access, drawing over other apps, auto-start and battery restriction. The integer
 * Permission holds the current step, and the heading and description always follow it. In sign-up
 * mode each step moves to the next whether it was granted or declined; this happens through the
 * Allow handler, onActivityResult, the PermissionUtil callbacks and onResume, and the flow ends at
 * the dashboard. Outside sign-up, the caller's single step is shown and the result is reported
 * with a toast.
 */
package com.fenberio.demo.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.TheftAdminReceiver;
import com.fenberio.demo.utility.PermissionUtil;
import com.fenberio.demo.utility.SharedPreference;

public class AdditionalPermissionAskActivity extends AppCompatActivity implements PermissionUtil.LocationCallback,
        PermissionUtil.AdminCallback, PermissionUtil.DoNotDisturbCallback,
        PermissionUtil.SystemWindowCallback, PermissionUtil.AutoStartCallback, PermissionUtil.BatteryCallback {

    /**
     * When true, the screen runs the whole chain of steps. When false, it stays on the one step
     * passed in and only shows toasts.
     */
    private boolean IsFromSignUp = false;
    /**
     * Step number from 1 to 6, in the order listed above. If the extra is missing it stays 0,
     * which matches no branch, so no text is set and Allow does nothing.
     */
    private int Permission = 0;

    private DevicePolicyManager policyManager;
    /**
     * Identifies TheftAdminReceiver as the admin component. Step 2 checks it with isAdminActive
     * and passes it to deviceAdminDialog.
     */
    private ComponentName componentName;
    private NotificationManager notificationManager;
    private LocationManager locationManager;

    private Button allow;

    private ImageView PermissionIcon;
    private TextView PermissionHeading,PermissionDesc;

    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_permission_ask);

        IsFromSignUp = getIntent().getBooleanExtra("IsFromSignUp",false);
        Permission = getIntent().getIntExtra("Permission",0);

        PermissionIcon = findViewById(R.id.PermissionIcon);
        PermissionHeading = findViewById(R.id.PermissionHeading);
        PermissionDesc = findViewById(R.id.PermissionDesc);
        allow = findViewById(R.id.allow);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(this, TheftAdminReceiver.class);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Fills in the heading and description for the starting step. Steps 2 to 6 just show their
        // own text.
        if(Permission == 1)
        {
            PermissionHeading.setText(getResources().getString(R.string.Location));
            PermissionDesc.setText(getResources().getString(R.string.LocationDesc));

            // In sign-up, if the network location provider is already on, step 1 is skipped at
            // once and the screen opens on step 2.
            if(IsFromSignUp && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                Permission = 2;
                PermissionHeading.setText(getResources().getString(R.string.DeviceAdmin));
                PermissionDesc.setText(getResources().getString(R.string.DeviceAdminDesc));
            }
        }
        else if(Permission == 2)
        {
            PermissionHeading.setText(getResources().getString(R.string.DeviceAdmin));
            PermissionDesc.setText(getResources().getString(R.string.DeviceAdminDesc));
        }
        else if(Permission == 3)
        {
            PermissionHeading.setText(getResources().getString(R.string.DoNotDisturbPermission));
            PermissionDesc.setText(getResources().getString(R.string.DoNotDisturbPermissionDesc));
        }
        else if(Permission == 4)
        {
            PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
            PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
        }
        else if(Permission == 5)
        {
            PermissionHeading.setText(getResources().getString(R.string.AutoStartPermission));
            PermissionDesc.setText(getResources().getString(R.string.AutoStartPermissionDesc));
        }
        else if(Permission == 6)
        {
            PermissionHeading.setText(getResources().getString(R.string.BatteryRestrictionToNo));
            PermissionDesc.setText(getResources().getString(R.string.BatteryRestrictionToNoDesc));
        }

        // Each branch either opens the system prompt for its step or, if that step is already
        // granted, shows a toast or advances in sign-up mode. Steps 5 and 6 never check state and
        // always open their screen.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Outside sign-up, clicking Allow on step 1 with location already on does nothing,
                // and there is no toast; in sign-up it moves on to step 2.
                if (Permission == 1) {
                    if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        PermissionUtil.locationDialog(AdditionalPermissionAskActivity.this, 1);
                    } else {
                        onLocationCallback();
                    }
                } else if (Permission == 2) {
                    // If the admin is not yet active, the admin dialog is shown. Its outcome
                    // arrives through onActivityResult or onAdminCallback, not here.
                    if (!policyManager.isAdminActive(componentName)) {
                        PermissionUtil.deviceAdminDialog(AdditionalPermissionAskActivity.this, componentName, 1);
                    } else {
                        if (!IsFromSignUp) {
                            Toast.makeText(getApplicationContext(), getResources().
                                    getString(R.string.admin_allow), Toast.LENGTH_SHORT).show();
                        } else {
                            Permission = 3;
                            PermissionHeading.setText(getResources().getString(R.string.DoNotDisturbPermission));
                            PermissionDesc.setText(getResources().getString(R.string.DoNotDisturbPermissionDesc));
                        }
                    }
                } else if (Permission == 3) {
                    // Below Android M the condition is false, so the step counts as granted. Any
                    // exception during the check is also handled like a grant: a toast, or a move
                    // to step 4.
                    try {
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                !notificationManager.isNotificationPolicyAccessGranted()))
                        {
                            PermissionUtil.doNotDisturbDialog(AdditionalPermissionAskActivity.this, 1);
                        }
                        else
                        {
                            if (!IsFromSignUp) {
                                Toast.makeText(getApplicationContext(), getResources()
                                        .getString(R.string.disturb_allow), Toast.LENGTH_SHORT).show();
                            } else {
                                Permission = 4;
                                PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
                                PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
                            }
                        }

                    } catch (Exception ex) {
                        if (!IsFromSignUp) {
                            Toast.makeText(getApplicationContext(), getResources()
                                    .getString(R.string.disturb_allow), Toast.LENGTH_SHORT).show();
                        } else {
                            Permission = 4;
                            PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
                            PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
                        }
                    }
                } else if (Permission == 4) {
                    // The same pattern as step 2: prompt if overlays are not yet allowed,
                    // otherwise a toast or a move to step 5.
                    if (!Settings.canDrawOverlays(AdditionalPermissionAskActivity.this)) {
                        PermissionUtil.systemWindowDialog(AdditionalPermissionAskActivity.this, 1);
                    } else {
                        if (!IsFromSignUp) {
                            Toast.makeText(getApplicationContext(), getResources()
                                    .getString(R.string.systemWindow_allow), Toast.LENGTH_SHORT).show();
                        } else {
                            Permission = 5;
                            PermissionHeading.setText(getResources().getString(R.string.AutoStartPermission));
                            PermissionDesc.setText(getResources().getString(R.string.AutoStartPermissionDesc));
                        }
                    }
                } else if (Permission == 5) {
                    // The flag is stored before the dialog opens. When the user comes back,
                    // onResume sees it and moves the wizard to step 6.
                    SharedPreference.setABoolean(AdditionalPermissionAskActivity.this, "AUTOSTART", true);
                    PermissionUtil.autostartDialog(AdditionalPermissionAskActivity.this, 1);
                } else if (Permission == 6) {
                    // The flag is stored before the app info screen opens. In sign-up, the next
                    // onResume sees it and goes to the dashboard.
                    SharedPreference.setABoolean(AdditionalPermissionAskActivity.this, "BATTERY", true);
                    PermissionUtil.goToAppInfo(AdditionalPermissionAskActivity.this, 2);
                }
            }
        });

    }
    /**
     * This also runs on first display, so in sign-up a flag already stored from an earlier visit
     * sends the screen straight to step 6 or to the dashboard.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // BATTERY is checked first because it is set after AUTOSTART. With both set, the flow
        // finishes instead of returning to step 6.
        if(IsFromSignUp && SharedPreference.isBooleanSet(this,"BATTERY"))
        {
            final Intent i = new Intent(this, DashboardActivity.class);
            // Clearing the task removes this screen and everything before it, so Back from the
            // dashboard does not reopen the permission steps.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |  Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
        else
        {
            // Moves to the battery step when returning from the auto-start screen, whichever
            // outcome the user chose there.
            if(IsFromSignUp && SharedPreference.isBooleanSet(this,"AUTOSTART"))
            {
                Permission = 6;
                PermissionHeading.setText(getResources().getString(R.string.BatteryRestrictionToNo));
                PermissionDesc.setText(getResources().getString(R.string.BatteryRestrictionToNoDesc));
            }
        }
    }
    /**
     * The action bar's up arrow closes the screen, the same as the back button view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /*   FOR ACTIVITY RESULT FOR PERMISSION   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 20, 30, 40 and 50 lead to steps 2, 3, 4 and 5, so each handles the outcome
        // of the location, admin, Do Not Disturb and overlay steps. Other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20)
        {
            // For location and admin, the result code decides whether a success toast is shown. In
            // sign-up the step advances either way, so a refusal never blocks the flow.
            if(resultCode == Activity.RESULT_OK)
            {
                if(!IsFromSignUp)
                {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.location_success), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Permission = 2;
                    PermissionHeading.setText(getResources().getString(R.string.DeviceAdmin));
                    PermissionDesc.setText(getResources().getString(R.string.DeviceAdminDesc));
                }
            }
            else
            {
                if(IsFromSignUp)
                {
                    Permission = 2;
                    PermissionHeading.setText(getResources().getString(R.string.DeviceAdmin));
                    PermissionDesc.setText(getResources().getString(R.string.DeviceAdminDesc));
                }
            }
        }
        else if (requestCode == 30)
        {
            // RESULT_OK shows the admin success toast outside sign-up. In sign-up, any result
            // moves to step 3.
            if(resultCode == Activity.RESULT_OK)
            {

                if(!IsFromSignUp)
                {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.admin_success), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Permission = 3;
                    PermissionHeading.setText(getResources().getString(R.string.DoNotDisturbPermission));
                    PermissionDesc.setText(getResources().getString(R.string.DoNotDisturbPermissionDesc));
                }
            }
            else
            {
                if(IsFromSignUp)
                {
                    Permission = 3;
                    PermissionHeading.setText(getResources().getString(R.string.DoNotDisturbPermission));
                    PermissionDesc.setText(getResources().getString(R.string.DoNotDisturbPermissionDesc));
                }
            }
        }
        else if (requestCode == 40)
        {
            // Here the result code is ignored, and the access is read back from
            // NotificationManager instead. Below Android M this counts as not granted, which still
            // advances in sign-up.
            if  ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    this.notificationManager.isNotificationPolicyAccessGranted()))
            {

                if(!IsFromSignUp)
                {
                    Toast.makeText(getApplicationContext(), getResources().
                            getString(R.string.disturb_success), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Permission = 4;
                    PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
                    PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
                }
            }
            else
            {
                if(IsFromSignUp)
                {
                    Permission = 4;
                    PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
                    PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
                }
            }
        }
        else if (requestCode == 50)
        {
            // The overlay grant is also read back from Settings rather than taken from the result
            // code. In sign-up, both outcomes move to step 5.
            if(Settings.canDrawOverlays(this)){
                if(!IsFromSignUp)
                {
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.systemWindow_success), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Permission = 5;
                    PermissionHeading.setText(getResources().getString(R.string.AutoStartPermission));
                    PermissionDesc.setText(getResources().getString(R.string.AutoStartPermissionDesc));
                }
            }
            else
            {
                if(IsFromSignUp)
                {
                    Permission = 5;
                    PermissionHeading.setText(getResources().getString(R.string.AutoStartPermission));
                    PermissionDesc.setText(getResources().getString(R.string.AutoStartPermissionDesc));
                }
            }
        }
    }

    /**
     * Each callback does nothing outside sign-up, and in sign-up moves one step forward. The Allow
     * handler calls this one directly when location is already on at step 1.
     */
    @Override
    public void onLocationCallback() {
        if(IsFromSignUp)
        {
            Permission = 2;
            PermissionHeading.setText(getResources().getString(R.string.DeviceAdmin));
            PermissionDesc.setText(getResources().getString(R.string.DeviceAdminDesc));
        }
    }

    /**
     * Moves from the admin step to Do Not Disturb, in sign-up only.
     */
    @Override
    public void onAdminCallback() {
        if(IsFromSignUp)
        {
            Permission = 3;
            PermissionHeading.setText(getResources().getString(R.string.DoNotDisturbPermission));
            PermissionDesc.setText(getResources().getString(R.string.DoNotDisturbPermissionDesc));
        }
    }

    /**
     * Moves from Do Not Disturb to the overlay step, in sign-up only.
     */
    @Override
    public void onDoNotDisturbCallback() {
        if(IsFromSignUp)
        {
            Permission = 4;
            PermissionHeading.setText(getResources().getString(R.string.SystemWindowPermission));
            PermissionDesc.setText(getResources().getString(R.string.SystemWindowPermissionDesc));
        }
    }

    /**
     * Moves from the overlay step to auto-start, in sign-up only.
     */
    @Override
    public void onSystemWindowCallback() {
        if(IsFromSignUp)
        {
            Permission = 5;
            PermissionHeading.setText(getResources().getString(R.string.AutoStartPermission));
            PermissionDesc.setText(getResources().getString(R.string.AutoStartPermissionDesc));
        }
    }

    /**
     * Moves from auto-start to the battery step, in sign-up only, the same as the AUTOSTART branch
     * in onResume.
     */
    @Override
    public void onAutoStartCallback() {
        if(IsFromSignUp)
        {
            Permission = 6;
            PermissionHeading.setText(getResources().getString(R.string.BatteryRestrictionToNo));
            PermissionDesc.setText(getResources().getString(R.string.BatteryRestrictionToNoDesc));
        }
    }

    /**
     * Ends the sign-up flow the same way onResume does when BATTERY is set: the dashboard opens in
     * a cleared task and this screen finishes.
     */
    @Override
    public void onBatteryCallback() {
        if(IsFromSignUp)
        {
            final Intent i = new Intent(this, DashboardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |  Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }
}
