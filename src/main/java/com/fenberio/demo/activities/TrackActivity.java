package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for tracking the device.
 */
public class TrackActivity extends InfoScreenActivity {

    public TrackActivity() {
        super(R.string.track_device, R.string.scan_info_track);
    }
}
