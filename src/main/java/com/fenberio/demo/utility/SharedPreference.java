package com.fenberio.demo.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. Every family of methods below reads and writes the same preferences
 * file, so a value set under one family is read by the others.
 */
public class SharedPreference {
    private static final String PREF_NAME = "fenberio_demo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or def when nothing (or an empty value) is stored. */
    public static String getStringValue(String key, String def, Context context) {
        String value = prefs(context).getString(key, "");
        return value.isEmpty() ? def : value;
    }

    public static void setStringValue(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when none. */
    public static String getAParameter(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setAParameter(Context context, String key, String value) {
        setStringValue(key, value, context);
    }

    public static boolean isBooleanSet(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setABoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getANumber(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setANumber(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Records the SIM cards in the phone now as the default ones that the SIM check compares with. */
    public static void setDefaultSimDetails(Context context, String id1, String id2, String operator1, String number1,
                                            String imei1, String operator2, String number2, String imei2) {
        prefs(context).edit()
                .putString("SIM_NUMBER1", id1 == null ? "" : id1)
                .putString("SIM_NUMBER2", id2 == null ? "" : id2)
                .putString("SIM_OPERATOR_NAME1", operator1 == null ? "" : operator1)
                .putString("SIM_PHONE_NUMBER1", number1 == null ? "" : number1)
                .putString("SIM_IMEI1", imei1 == null ? "" : imei1)
                .putString("SIM_OPERATOR_NAME2", operator2 == null ? "" : operator2)
                .putString("SIM_PHONE_NUMBER2", number2 == null ? "" : number2)
                .putString("SIM_IMEI2", imei2 == null ? "" : imei2)
                .apply();
    }

    public static String getDeviceId1(Context context) {
        return getAParameter(context, "SIM_NUMBER1");
    }

    public static String getDeviceId2(Context context) {
        return getAParameter(context, "SIM_NUMBER2");
    }

    public static void setLocation(Context context, String lat, String lon) {
        prefs(context).edit().putString("LAST_LAT", lat).putString("LAST_LONG", lon).apply();
    }

    public static String getLastLat(Context context) {
        return getAParameter(context, "LAST_LAT");
    }

    public static String getLastLong(Context context) {
        return getAParameter(context, "LAST_LONG");
    }
}
