package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTestBase {

    private RegisterActivity fillForm(String email, String password, String confirm) {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.Registration_mobile, "9876543210");
        type(form, R.id.Registration_Email, email);
        type(form, R.id.Registration_password, password);
        type(form, R.id.Registration_confirm_password, confirm);
        ((CheckBox) form.findViewById(R.id.checkTerms)).setChecked(true);
        form.findViewById(R.id.Registration_submit).performClick();
        return form;
    }

    /** Register through the code screen, continue to login, log in with the new account. */
    @Test
    public void registerThenLogIn() throws Exception {
        FirstScreenActivity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        first.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Intent toScan = shadowOf(fillForm("me@example.com", "pw1", "pw1")).getNextStartedActivity();
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, toScan).setup().get();
        type(scan, R.id.et_code, "abc123");
        scan.findViewById(R.id.ScanQr).performClick();
        Intent created = nextStarted(scan);
        assertEquals(AccountCreatedActivity.class.getName(), created.getComponent().getClassName());
        assertEquals("9876543210", SharedPreference.getStringValue(CommonUtils.PHONE, "", app));
        assertFalse(SharedPreference.getStringValue(CommonUtils.USER_REGISTER, "", app).isEmpty());

        AccountCreatedActivity done = Robolectric.buildActivity(AccountCreatedActivity.class, created).setup().get();
        done.findViewById(R.id.continuebtn).performClick();
        Intent toLogin = shadowOf(done).getNextStartedActivity();
        StartLoginActivity login = Robolectric.buildActivity(StartLoginActivity.class, toLogin).setup().get();

        type(login, R.id.login_mobile, "9876543210");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_submit).performClick();
        waitForToast(login.getString(R.string.wrongDetails));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_password, "pw1");
        login.findViewById(R.id.login_submit).performClick();
        Intent step = nextStarted(login);
        assertEquals(AdditionalPermissionAskActivity.class.getName(), step.getComponent().getClassName());
        assertEquals(1, step.getIntExtra("Permission", 0));
        assertTrue(step.getBooleanExtra("IsFromSignUp", false));
        assertEquals("ABC123", SharedPreference.getStringValue(CommonUtils.CODE, "", app));
    }

    private PaymentGateway openPayment(RegisterActivity form, ShadowActivity.IntentForResult[] asked) {
        form.findViewById(R.id.buy_code).performClick();
        asked[0] = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PaymentGateway.class.getName(), asked[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentGateway.class, asked[0].intent).setup().get();
    }

    private void returnResult(RegisterActivity form, ShadowActivity.IntentForResult asked, PaymentGateway gateway) {
        assertTrue(gateway.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /** The payment page's answer comes back to the form: unpaid, paid (the test's own page), cancelled; other keys and a failed image keep it open. */
    @Test
    public void buyCodeResultIsShown() throws Exception {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];

        PaymentGateway gateway = openPayment(form, asked);
        WebView web = gateway.findViewById(R.id.paymetWebview);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:" + server.port() + "/api/getCodeOnlineView", page.toString());
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"")
                .matcher(new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(action.find());
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, post.getURL().toString()));
        shadowOf(web).getWebViewClient().onPageFinished(web, post.getURL().toString());
        returnResult(form, asked[0], gateway);
        assertEquals(form.getString(R.string.server_payment_failed), ShadowToast.getTextOfLatestToast());

        gateway = openPayment(form, asked);
        web = gateway.findViewById(R.id.paymetWebview);
        // An image on the page that fails to load (not the main frame) leaves the payment open.
        shadowOf(web).getWebViewClient().onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false), null);
        assertFalse(gateway.isFinishing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://corporate.payment.example/response_success?KEY42");
        returnResult(form, asked[0], gateway);
        assertEquals(form.getString(R.string.server_your_code, "KEY42"), ((TextView) form.findViewById(R.id.bought_key)).getText().toString());

        gateway = openPayment(form, asked);
        gateway.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(gateway.isFinishing());
        gateway.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(form, asked[0], gateway);
        assertEquals(form.getString(R.string.server_payment_cancelled), ShadowToast.getTextOfLatestToast());
    }

    /** Harmless mistakes leave the user on the screen with the message. */
    @Test
    public void mistakesStayOnScreenWithMessage() throws Exception {
        RegisterActivity form = fillForm("not-an-email", "pw1", "pw1");
        assertEquals(form.getString(R.string.entervalidemail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        form = fillForm("me@example.com", "pw1", "pw2");
        assertEquals(form.getString(R.string.server_passwords_differ), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, new Intent().putExtra("MobileNumber", "1")).setup().get();
        scan.findViewById(R.id.ScanQr).performClick();
        assertEquals("Please Enter Code Or Scan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        AndroidQForgotPasswordActivity forgot = Robolectric.buildActivity(AndroidQForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.SendPassword).performClick();
        assertEquals(forgot.getString(R.string.entervalidemail), ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, "9876543210");
        type(login, R.id.login_password, "pw1");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.server_enter_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
