package com.fenberio.demo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.fenberio.demo.BuildConfig;
import com.fenberio.demo.R;
import com.fenberio.demo.standin.AppServer;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ServerUpdatesTest extends ServerTestBase {

    /** The dashboard sends the FCM token and the server stores it. */
    @Test
    public void dashboardSendsFcmToken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreference.setStringValue(CommonUtils.IMEI, "imei-1", app);
        SharedPreference.setAParameter(app, "qwertyuiop", "token-1");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        waitFor(() -> SharedPreference.isBooleanSet(app, "FCM_UPDATED"));
        assertEquals("token-1", server.fcmTokens.get("imei-1"));
    }

    /** A server that takes its time to answer leaves the dashboard free to open. */
    @Test
    public void dashboardOpensWhileTheServerIsSlow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("app.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.nanoTime();
            Robolectric.buildActivity(DashboardActivity.class).setup();
            assertTrue(System.nanoTime() - start < 20_000_000_000L);
        }
    }

    private AlertDialog checkForUpdate() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        Robolectric.buildActivity(CheckForUpdate.class).setup();
        waitFor(() -> pool.getCompletedTaskCount() > done);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The update dialog shows only when the server has a newer version. */
    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        assertNull(checkForUpdate());
        AppServer.currentVersion = BuildConfig.VERSION_CODE + 1;
        try {
            AlertDialog dialog = checkForUpdate();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.NewUpdate), shadowOf(dialog).getMessage().toString());
        } finally {
            AppServer.currentVersion = BuildConfig.VERSION_CODE;
        }
    }
}
