package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for family protection.
 */
public class FamilyProtectionActivity extends InfoScreenActivity {

    public FamilyProtectionActivity() {
        super(R.string.FamilyProtection, R.string.scan_info_family_protection);
    }
}
