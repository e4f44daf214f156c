package com.fenberio.demo.activities;

import com.fenberio.demo.R;

/**
 * Information screen for the silent (front) camera.
 */
public class FrontCameraActivity extends InfoScreenActivity {

    public FrontCameraActivity() {
        super(R.string.silent_camera1, R.string.scan_info_front_camera);
    }
}
