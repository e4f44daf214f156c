package com.fenberio.demo.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Facts about the phone: its id, battery optimisation and network state.
 */
public class FetchIMEI {
    /** A URL of the app's own server; RestJsonClient's setting points it elsewhere. */
    private static final String SERVER_URL = "https://backend.example/";
    private static final int TIMEOUT_MS = 2000;

    /** The IMEI where the phone gives it, else the ANDROID_ID; never null. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getUniqueIMEIId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            if (imei != null && !imei.isEmpty()) {
                return imei;
            }
        } catch (Exception e) {
            // No permission, or the phone no longer gives the IMEI to apps.
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static boolean isBatteryOptimizationDisabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the app's server can be reached (the "app.server.url" setting when set). The
     * connection is tried on its own thread, as callers run on the main thread, for at most
     * about two seconds; any failure gives false.
     */
    public static boolean isInternetAvailable() {
        final AtomicBoolean reached = new AtomicBoolean(false);
        try {
            URL url = new URL(RestJsonClient.serverUrl(SERVER_URL));
            final String host = url.getHost();
            final int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            Thread attempt = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                        reached.set(true);
                    } catch (Exception e) {
                        // Not reachable.
                    }
                }
            });
            attempt.setDaemon(true);
            attempt.start();
            attempt.join(TIMEOUT_MS + 500);
        } catch (Exception e) {
            return false;
        }
        return reached.get();
    }
}
