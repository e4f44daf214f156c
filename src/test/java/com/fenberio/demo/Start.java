package com.fenberio.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.fenberio.demo.standin.AppServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android would, with Robolectric as the phone: the server stand-in, then the
 * manifest's MAIN/LAUNCHER activity; the splash timer passes and the screen it reaches is printed with
 * its visible texts. Run: mvn -q test-compile exec:exec@start
 */
public class Start {

    public static void main(String[] args) {
        AppServer server = null;
        if (System.getProperty("app.server.url") == null) {
            server = AppServer.start(0);
            System.setProperty("app.server.url", "http://127.0.0.1:" + server.port());
        }
        boolean ok = JUnitCore.runClasses(App.class).wasSuccessful();
        if (server != null) server.stop();
        System.exit(ok ? 0 : 1);
    }

    /** Launches the app and returns the screen that the splash screen hands on to. */
    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {
        @Test
        public void run() throws Exception {
            Activity screen = launch();
            List<String> out = new ArrayList<>();
            texts(screen.getWindow().getDecorView(), out);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : out) System.out.println("  " + text);
        }
    }
}
