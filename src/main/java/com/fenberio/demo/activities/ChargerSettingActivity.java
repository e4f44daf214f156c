package com.fenberio.demo.activities;

import com.fenberio.demo.R;
import com.fenberio.demo.services.MyChargingAlertService;
import com.fenberio.demo.services.MyDroidService;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Screen that switches the charger unplug alert on or off, stores the choice under
 * "UNPLUG_ALERT_ENABLE" and starts or stops MyChargingAlertService to match.
 */
public class ChargerSettingActivity extends SwitchSettingActivity {

    public ChargerSettingActivity() {
        super(R.layout.activity_charger_setting, "UNPLUG_ALERT_ENABLE");
    }

    @Override
    void onSwitched(boolean isChecked) {
        if (isChecked) {
            if (!CommonUtils.isMyServiceRunning(getApplicationContext(), MyChargingAlertService.class)) {
                startAlertService(MyChargingAlertService.class);
            }
        } else {
            // The same service keeps listening for the stop PC connection alert.
            if (!SharedPreference.isBooleanSet(getApplicationContext(), "STOP_PC_ENABLED")) {
                stopAlertService(MyChargingAlertService.class);
            }
            stopAlertService(MyDroidService.class);
        }
    }
}
