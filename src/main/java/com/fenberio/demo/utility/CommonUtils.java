package com.fenberio.demo.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.fenberio.demo.R;
import com.fenberio.demo.model.AppModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keys of the stored settings and of intent extras, and state shared between screens.
 */
public class CommonUtils {
    public static final String USER_FIRST = "USER_FIRST";
    public static final String USER_REGISTER = "USER_REGISTER";
    public static final String USER_LOGGEDIN = "USER_LOGGEDIN";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String ALTERNATE_MOBILE = "ALTERNATE_MOBILE";
    public static final String ALTERNATE_EMAIL = "ALTERNATE_EMAIL";
    public static final String CODE = "CODE";
    public static final String IMEI = "IMEI";
    public static final String PHONE = "PHONE";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String APP_VALIDITY = "APP_VALIDITY";
    public static final String is_free = "is_free";
    /** Intent extra naming the screen whose feature raised an alert. */
    public static final String Activity = "Activity";

    /** Language of the app's locale, set by CommonMethod.LoadLanguage. */
    public static String LANG = "en";

    /** Apps the last scan found with risky permissions. */
    public static ArrayList<AppModel> ProblemApps = new ArrayList<>();
    /** Index of a problem app that was uninstalled, to be dropped from the list; -1 when none. */
    public static int RemovePosition = -1;
    /** Index of the problem app shown now. */
    public static int Position;
    /** The screen showing that problem app. */
    public static Activity activity;

    /** Country calling codes; the server and the registration form refer to them by index. */
    public static String[] country_codes = {"+91", "+1", "+44", "+61", "+49", "+33", "+39", "+34", "+81", "+86",
            "+971", "+966", "+92", "+880", "+977", "+94", "+65", "+60", "+62", "+27"};

    /** Pictures of the features, in the same order as imageNameList. */
    public static ArrayList<Integer> imageList() {
        return new ArrayList<>(Arrays.asList(R.drawable.feature_intruder_selfie, R.drawable.feature_stop_pc,
                R.drawable.feature_unplug_alert, R.drawable.feature_family_protection, R.drawable.feature_track_device,
                R.drawable.feature_pocket_theft, R.drawable.feature_sim_security, R.drawable.feature_stop_shut,
                R.drawable.feature_movement_alert, R.drawable.feature_silent_camera, R.drawable.feature_lock_device,
                R.drawable.feature_ring_setup, R.drawable.feature_gps_setup, R.drawable.feature_erase));
    }

    /** Names of the features; each is the name DashboardActivity.onItemClick opens the screen for. */
    public static ArrayList<String> imageNameList(Context context) {
        int[] names = {R.string.intruder_selfie, R.string.stop_pc, R.string.unplug_alert1, R.string.FamilyProtection,
                R.string.track_device, R.string.pocket_theft, R.string.sim_security, R.string.stop_shut,
                R.string.moment_alert1, R.string.silent_camera1, R.string.lock_device1, R.string.ring_setup1,
                R.string.gps_setup1, R.string.erase};
        ArrayList<String> list = new ArrayList<>();
        for (int name : names) {
            list.add(context.getResources().getString(name));
        }
        return list;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
