package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for device performance.
 */
public class DevicePerformanceActivity extends InfoScreenActivity {

    public DevicePerformanceActivity() {
        super(R.string.scan_device_performance, R.string.scan_info_device_performance);
    }
}
