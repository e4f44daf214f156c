package com.fenberio.demo.utility;

import android.content.Context;

/**
 * The attention words the user has set; loading it reads the stored GPS word.
 */
public class MyAttentionWords {
    public static String GPSWORD = "";

    public MyAttentionWords(Context context) {
        GPSWORD = SharedPreference.getAParameter(context, "GPSWORD");
    }
}
