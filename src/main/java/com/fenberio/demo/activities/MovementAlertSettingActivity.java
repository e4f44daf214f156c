package com.fenberio.demo.activities;

import com.fenberio.demo.R;
import com.fenberio.demo.services.LocationTrackingService;
import com.fenberio.demo.services.MotionAlertService;
import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Screen that switches the movement alert on or off, stores the choice under
 * "MOVEMENT_ALERT_ENABLE" and starts or stops MotionAlertService (jolts) and
 * LocationTrackingService (moves) to match.
 */
public class MovementAlertSettingActivity extends SwitchSettingActivity {

    public MovementAlertSettingActivity() {
        super(R.layout.activity_movement_alert_setting, "MOVEMENT_ALERT_ENABLE");
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            // NotifyActivity reads this flag to post the movement notification.
            SharedPreference.setABoolean(getApplicationContext(), "LocationTrackingServiceStarted", true);
            // The first fix after arming becomes LocationTrackingService's reference point.
            SharedPreference.setLocation(getApplicationContext(), "", "");
            startAlertService(MotionAlertService.class);
            startAlertService(LocationTrackingService.class);
        } else {
            stopAlertService(MotionAlertService.class);
            stopAlertService(LocationTrackingService.class);
            stopAlertService(MyDroidService.class);
        }
    }
}
