package com.fenberio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;


import com.fenberio.demo.activities.DashboardActivity;
import com.fenberio.demo.activities.FirstScreenActivity;
import com.fenberio.demo.activities.LoginActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash screen hands on by what is stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void startGoesToFirstScreenThenLoginThenDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(FirstScreenActivity.class, Start.launch().getClass());

        SharedPreference.setStringValue(CommonUtils.USER_REGISTER, "yes", context);
        assertEquals(LoginActivity.class, Start.launch().getClass());

        SharedPreference.setStringValue(CommonUtils.USER_LOGGEDIN, "9876543210", context);
        assertEquals(DashboardActivity.class, Start.launch().getClass());
    }

    @Test
    public void backWithinThreeSecondsOpensNoScreen() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
        Thread.sleep(3500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
