package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for erasing contacts.
 */
public class EraseContactsActivity extends InfoScreenActivity {

    public EraseContactsActivity() {
        super(R.string.erase, R.string.scan_info_erase);
    }
}
