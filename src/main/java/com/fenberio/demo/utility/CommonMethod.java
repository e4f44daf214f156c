package com.fenberio.demo.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Helpers shared by the services.
 */
public class CommonMethod {

    /** Applies the stored language to the context's resources and to CommonUtils.LANG. */
    public static void LoadLanguage(Context context) {
        String lang = SharedPreference.getStringValue(CommonUtils.LANGUAGE, "", context);
        if (lang.isEmpty()) {
            // No language chosen: the phone's own stays.
            return;
        }
        CommonUtils.LANG = lang;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
