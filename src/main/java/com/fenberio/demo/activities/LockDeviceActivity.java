package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for locking the device.
 */
public class LockDeviceActivity extends InfoScreenActivity {

    public LockDeviceActivity() {
        super(R.string.lock_device1, R.string.scan_info_lock_device);
    }
}
