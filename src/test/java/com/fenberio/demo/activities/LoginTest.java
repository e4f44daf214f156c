package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /** The country code comes from the server, login leads to permission step 1, and the trial check refuses. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // CheckCode sizes the country field by the measured text
    public void loginWithCountryCodeThenTrialRefused() throws Exception {
        register("9876543210", "me@example.com", "pw1");
        LoginActivity.ccode = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> CommonUtils.country_codes[0].equals(LoginActivity.ccode));
        assertEquals(LoginActivity.ccode, ((TextView) login.findViewById(R.id.login_country)).getText().toString());

        type(login, R.id.login_mobile, "9876543210");
        type(login, R.id.login_code, "CODE2");
        type(login, R.id.login_password, "pw1");
        login.findViewById(R.id.login_submit).performClick();
        waitForToast("Wrong mobile number, code or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.login_code, "code1");
        login.findViewById(R.id.login_submit).performClick();
        Intent step = nextStarted(login);
        assertEquals(AdditionalPermissionAskActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(1, step.getIntExtra("Permission", 0));
        assertEquals("YES", SharedPreference.getAParameter(app, CommonUtils.is_free));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        assertEquals("", SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN, "", app));
        assertTrue(dashboard.isFinishing());
    }

    /** Recovery from the start login and from the login screen; details not the account's get the server's refusal. */
    @Test
    public void forgotPasswordBothWays() throws Exception {
        register("9876543210", "me@example.com", "pw1");
        String phone = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-phone");
        StartLoginActivity start = Robolectric.buildActivity(StartLoginActivity.class).setup().get();
        type(start, R.id.login_mobile, "9876543210");
        start.findViewById(R.id.forgot_password).performClick();
        waitForToast(start.getString(R.string.wrongDetails));
        assertNull(shadowOf(start).getNextStartedActivity());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
        start.findViewById(R.id.forgot_password).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertEquals("me@example.com", SharedPreference.getStringValue(CommonUtils.ALTERNATE_EMAIL, "", app));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        Intent toForgot = shadowOf(login).getNextStartedActivity();
        AndroidQForgotPasswordActivity forgot = Robolectric.buildActivity(AndroidQForgotPasswordActivity.class, toForgot).setup().get();
        type(forgot, R.id.Registration_Email, "nobody@example.com");
        shadowOf(forgot).setCurrentFocus(forgot.findViewById(R.id.Registration_Email));
        forgot.findViewById(R.id.SendPassword).performClick();
        waitForToast("This email is not registered");

        type(forgot, R.id.Registration_Email, "me@example.com");
        type(forgot, R.id.Registration_password, "CODE1");
        forgot.findViewById(R.id.Registration_submit).performClick();
        waitForToast(forgot.getString(R.string.wrongDetails));
        assertNull(shadowOf(forgot).getNextStartedActivity());
        type(forgot, R.id.Registration_password, "pw1");
        forgot.findViewById(R.id.Registration_submit).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
    }
}
