package com.fenberio.demo.activities;

import com.fenberio.demo.R;
import com.fenberio.demo.services.PowerButtonService;

/**
 * Screen that switches the stop shutdown protection on or off, stores the choice under
 * "NO_SHUTDOWN_ENABLED" and starts or stops PowerButtonService to match.
 */
public class StopShutDownActivity extends SwitchSettingActivity {

    public StopShutDownActivity() {
        super(R.layout.activity_stop_shut_down, "NO_SHUTDOWN_ENABLED");
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            startAlertService(PowerButtonService.class);
        } else {
            stopAlertService(PowerButtonService.class);
        }
    }
}
