/*
 * Builds a settings screen of five collapsible sections, each with an enable/disable radio pair
 * for one permission. onCreate binds the views and wires each section header to a toggle method.
 * Each toggle flips that section's boolean and swaps the visibility of its body and its two arrow
 * icons. It also reads the current device-admin, notification-policy and overlay grant states once
 * to preset the radios. Each "enable" radio either opens AdditionalPermissionAskActivity with a
 * numeric "Permission" extra and IsFromSignUp false, or shows a toast when the permission is
 * already held. The radios are only set in onCreate, so they show the state at the time the screen
 * was created.
 */
package com.fenberio.demo.activities;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;
import com.fenberio.demo.receivers.TheftAdminReceiver;

/**
 * Holds the view references and five expand/collapse flags. The flags are read and written only by
 * the five update methods below.
 */
public class AdditionalSettingActivity extends AppCompatActivity {
    private Button DeviceAdministrator,DoNotDisturb,SystemWindow,AutoStart,BatteryRestriction;
    private ComponentName componentName;
    private DevicePolicyManager policyManager;
    private NotificationManager notificationManager;
    ImageView daUpArrow,dUpArrow,sUpArrow,aUpArrow,bUpArrow;
    LinearLayout daLayout,dLayout,aLayout,bLayout,sLayout;
    RadioGroup daRadioG,dRadioG, sRadioG, aRadioG, bRadioG;
    RadioButton daEnable,dEnable, sEnable, aEnable, bEnable;
    RadioButton dadisable,ddisable, sdisable, adisable, bdisable;

    ImageView daDownArrow,dDownArrow,sDownArrow,aDownArrow,bDownArrow;
    /**
     * Each flag is true while its section is expanded. All start false, so the first header tap
     * takes the else branch of its update method and shows that section.
     */
    boolean daBool=false,dBool=false,sBool=false,aBool=false,bBool=false;
    private ImageView back_button;
    ImageView settings;
    LinearLayout autostartLayout,batteryOptLayuou,deviceLayout,donotLayout,SystemWindowLayout;
    TextView appname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_setting);

        DeviceAdministrator=findViewById(R.id.DeviceAdministrator);
        AutoStart=findViewById(R.id.AutoStart);
        DoNotDisturb=findViewById(R.id.DoNotDisturb);
        BatteryRestriction=findViewById(R.id.BatteryRestriction);
        SystemWindow=findViewById(R.id.SystemWindow);
        settings=findViewById(R.id.settings);

        deviceLayout=findViewById(R.id.deviceLayout);
        donotLayout=findViewById(R.id.donotLayout);
        SystemWindowLayout=findViewById(R.id.SystemWindowLayout);
        autostartLayout=findViewById(R.id.autostartLayout);
        batteryOptLayuou=findViewById(R.id.batteryOptLayuou);


        // The gear icon opens CheckForUpdate on top of this screen.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AdditionalSettingActivity.this, CheckForUpdate.class);
                startActivity(intent);
            }
        });

        daRadioG=findViewById(R.id.daRadioG);
        dRadioG=findViewById(R.id.dRadioG);
        sRadioG=findViewById(R.id.sRadioG);
        aRadioG=findViewById(R.id.aRadioG);
        bRadioG=findViewById(R.id.bRadioG);

        bEnable=findViewById(R.id.bEnable);
        aEnable=findViewById(R.id.aEnable);
        sEnable=findViewById(R.id.sEnable);
        dEnable=findViewById(R.id.dEnable);
        daEnable=findViewById(R.id.daEnable);

        bdisable=findViewById(R.id.bdisable);
        adisable=findViewById(R.id.adisable);
        sdisable=findViewById(R.id.sdisable);
        ddisable=findViewById(R.id.ddisable);
        dadisable=findViewById(R.id.dadisable);


        daLayout=findViewById(R.id.daLayout);
        dLayout=findViewById(R.id.dLayout);
        sLayout=findViewById(R.id.sLayout);
        aLayout=findViewById(R.id.aLayout);
        bLayout=findViewById(R.id.bLayout);

        daUpArrow=findViewById(R.id.daUpArrow);
        dUpArrow=findViewById(R.id.dUpArrow);
        bUpArrow=findViewById(R.id.bUpArrow);
        aUpArrow=findViewById(R.id.aUpArrow);
        sUpArrow=findViewById(R.id.sUpArrow);

        daDownArrow=findViewById(R.id.daDownArrow);
        dDownArrow=findViewById(R.id.dDownArrow);
        bDownArrow=findViewById(R.id.bDownArrow);
        aDownArrow=findViewById(R.id.aDownArrow);
        sDownArrow=findViewById(R.id.sDownArrow);

        // Tapping a section header row only expands or collapses that section; it does not change
        // any permission.
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceAdminUpdate();
            }
        });

        donotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotDisturbUpdate();
            }
        });

        SystemWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSystemWindowUpdate();
            }
        });

        autostartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutoStartUpdate();
            }
        });

        batteryOptLayuou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBatteryRestrictionUpdate();
            }
        });

        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdditionalSettingActivity.this.finish();
            }
        });

        // componentName names TheftAdminReceiver, and isAdminActive checks whether that exact
        // component is currently an active device administrator.
        this.policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        this.componentName = new ComponentName(this, TheftAdminReceiver.class);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (this.policyManager.isAdminActive(this.componentName)) {
            daEnable.setChecked(true);
            dadisable.setChecked(false);
        } else {
            dadisable.setChecked(true);
            daEnable.setChecked(false);
        }

        // isNotificationPolicyAccessGranted exists only from API 23 (M). The short-circuiting &&
        // skips the call on older releases, which then fall into the else branch and check the
        // disable radio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager.isNotificationPolicyAccessGranted()) {
            dEnable.setChecked(true);
            ddisable.setChecked(false);
        } else {
            dEnable.setChecked(false);
            ddisable.setChecked(true);
        }


        // Presets the overlay radios from the current "draw over other apps" grant.
        if (Settings.canDrawOverlays(this)) {
            sEnable.setChecked(true);
            sdisable.setChecked(false);
        } else {
            sEnable.setChecked(false);
            sdisable.setChecked(true);
        }
        // No state is queried for these two sections, so their enable radios are checked
        // unconditionally.
        aEnable.setChecked(true);
        bEnable.setChecked(true);


        // Launches the permission-ask screen with code 2 only while the receiver is not an active
        // admin; otherwise it just confirms with a toast.
        daEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!policyManager.isAdminActive(componentName)) {
                    Intent intent = new Intent(AdditionalSettingActivity.this, AdditionalPermissionAskActivity.class);
                    intent.putExtra("Permission", 2);
                    intent.putExtra("IsFromSignUp", false);
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.admin_allow), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Uses code 3. Below API 23 the first operand is false, so the else branch runs and the
        // "allowed" toast is shown without any access check.
        dEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(AdditionalSettingActivity.this, AdditionalPermissionAskActivity.class);
                    intent.putExtra("Permission", 3);
                    intent.putExtra("IsFromSignUp", false);
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.disturb_allow), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses code 4 when overlay permission is missing, otherwise shows a toast.
        sEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Settings.canDrawOverlays(AdditionalSettingActivity.this)) {
                    Intent intent = new Intent(AdditionalSettingActivity.this, AdditionalPermissionAskActivity.class);
                    intent.putExtra("Permission", 4);
                    intent.putExtra("IsFromSignUp", false);
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.systemWindow_allow), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // No grant state is checked here, so every tap launches the permission-ask screen with
        // code 5.
        aEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdditionalSettingActivity.this, AdditionalPermissionAskActivity.class);
                intent.putExtra("Permission", 5);
                intent.putExtra("IsFromSignUp", false);
                startActivity(intent);
            }
        });

        // Same as above with code 6: every tap opens the permission-ask screen.
        bEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdditionalSettingActivity.this, AdditionalPermissionAskActivity.class);
                intent.putExtra("Permission", 6);
                intent.putExtra("IsFromSignUp", false);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the same CheckForUpdate screen as the gear icon, but builds the Intent from the
     * application context rather than this activity.
     */
    public void CheckUpdate() {
        Intent intent=new Intent(getApplicationContext(),CheckForUpdate.class);
        startActivity(intent);
    }

    /**
     * Toggles the section that uses daLayout. When expanded (daBool true) it hides the body, shows
     * the up arrow and hides the down arrow; otherwise it does the reverse. So the down arrow is
     * visible exactly when the body is shown.
     */
    public void deviceAdminUpdate(){
        if(daBool){
            daBool=false;
            daLayout.setVisibility(View.GONE);
            daUpArrow.setVisibility(View.VISIBLE);
            daDownArrow.setVisibility(View.GONE);
        }
        else {
            daBool=true;
            daLayout.setVisibility(View.VISIBLE);
            daDownArrow.setVisibility(View.VISIBLE);
            daUpArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle pattern for dLayout, driven by dBool.
     */
    public void doNotDisturbUpdate(){
        if(dBool){
            dBool=false;
            dLayout.setVisibility(View.GONE);
            dUpArrow.setVisibility(View.VISIBLE);
            dDownArrow.setVisibility(View.GONE);
        }
        else {
            dBool=true;
            dLayout.setVisibility(View.VISIBLE);
            dDownArrow.setVisibility(View.VISIBLE);
            dUpArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle pattern for sLayout, driven by sBool.
     */
    public void setSystemWindowUpdate(){
        if(sBool){
            sBool=false;
            sLayout.setVisibility(View.GONE);
            sUpArrow.setVisibility(View.VISIBLE);
            sDownArrow.setVisibility(View.GONE);
        }
        else {
            sBool=true;
            sLayout.setVisibility(View.VISIBLE);
            sDownArrow.setVisibility(View.VISIBLE);
            sUpArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle pattern for aLayout, driven by aBool.
     */
    public void setAutoStartUpdate(){
        if(aBool){
            aBool=false;
            aLayout.setVisibility(View.GONE);
            aUpArrow.setVisibility(View.VISIBLE);
            aDownArrow.setVisibility(View.GONE);
        }
        else {
            aBool=true;
            aLayout.setVisibility(View.VISIBLE);
            aDownArrow.setVisibility(View.VISIBLE);
            aUpArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle pattern for bLayout, driven by bBool.
     */
    public void setBatteryRestrictionUpdate(){
        if(bBool){
            bBool=false;
            bLayout.setVisibility(View.GONE);
            bUpArrow.setVisibility(View.VISIBLE);
            bDownArrow.setVisibility(View.GONE);
        }
        else {
            bBool=true;
            bLayout.setVisibility(View.VISIBLE);
            bDownArrow.setVisibility(View.VISIBLE);
            bUpArrow.setVisibility(View.GONE);
        }
    }

    /**
     * The action-bar home/up item closes the screen just like the back button; every other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            AdditionalSettingActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
