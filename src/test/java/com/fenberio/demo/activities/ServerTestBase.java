package com.fenberio.demo.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.fenberio.demo.standin.AppServer;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.RestJsonClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server stand-in started in-process, the app pointed at it, and waits for background tasks. */
public abstract class ServerTestBase {
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.server.url");
    }

    /** Idles the main looper until done holds, within a bounded time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** The next screen the activity starts, once its background task has answered. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An account on the stand-in for this device, registered as RegistrationAsynk posts it. */
    void register(String mobile, String email, String password) {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("mobile", mobile));
        form.add(new BasicNameValuePair("email", email));
        form.add(new BasicNameValuePair("password", password));
        form.add(new BasicNameValuePair("code_name", "CODE1"));
        form.add(new BasicNameValuePair("imei_no", FetchIMEI.getUniqueIMEIId(app)));
        form.add(new BasicNameValuePair("country_id", "0"));
        RestJsonClient.post("https://login.example/api/android_registration", form);
    }
}
