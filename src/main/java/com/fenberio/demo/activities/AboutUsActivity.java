package com.fenberio.demo.activities;

import com.fenberio.demo.BuildConfig;
import com.fenberio.demo.R;

/**
 * Shows the app's name and version.
 */
public class AboutUsActivity extends InfoScreenActivity {

    public AboutUsActivity() {
        super(R.string.About_Us, R.string.scan_about_text);
    }

    @Override
    CharSequence infoText(int text) {
        return getString(text, getString(R.string.app_name), BuildConfig.VERSION_NAME);
    }
}
