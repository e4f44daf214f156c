package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for the ring setup.
 */
public class RingSetupActivity extends InfoScreenActivity {

    public RingSetupActivity() {
        super(R.string.ring_setup1, R.string.scan_info_ring_setup);
    }
}
