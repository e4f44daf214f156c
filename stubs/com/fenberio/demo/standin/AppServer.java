/*
 * Stand-in for the app's own server (sign-in, licence and device commands). It is not a rebuild of
 * that server: a plain in-memory HTTP server on this machine (JDK com.sun.net.httpserver) that
 * answers each path the app posts to with the fields the app reads, so the app can run here.
 * Point the app at it with the system property app.server.url (for example
 * http://127.0.0.1:8085); RestJsonClient then keeps only the path of the app's URLs.
 * Accounts, FCM tokens and locations live in memory until the server stops. Logins and password
 * recovery answer only with the account's own details (code, password sent by getPassword, the
 * registering phone's imei_no). The trial check (demo_customer_validation) always refuses, and the
 * payment page takes no payment: its form posts to /api/response_failure.
 */
package com.fenberio.demo.standin;

import com.fenberio.demo.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

    /** The version check_app_update reports; only a test sets another. */
    public static int currentVersion = BuildConfig.VERSION_CODE;

    private static final int TRIAL_DAYS = 30;

    private final HttpServer http;
    private final List<Map<String, String>> accounts = new CopyOnWriteArrayList<>();
    /** FCM token stored per IMEI. */
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    /** Location uploads, each the posted fields. */
    public final List<Map<String, String>> locations = new CopyOnWriteArrayList<>();

    private AppServer(HttpServer http) {
        this.http = http;
    }

    public static AppServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            AppServer server = new AppServer(http);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves on the port in args[0] (default 8085) until killed. */
    public static void main(String[] args) throws InterruptedException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("App server stand-in at http://127.0.0.1:" + server.port()
                + " (run the app with -Dapp.server.url=http://127.0.0.1:" + server.port() + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = parseForm(exchange.getRequestBody());
            if (name.equals("getCodeOnlineView")) {
                // The page reaches the failure page by a form POST, submitted by itself.
                reply(exchange, 200, "text/html", "<html><body onload=\"document.forms[0].submit()\">"
                        + "<p>No payment can be taken here.</p><form method=\"post\" action=\"/api/response_failure\">"
                        + "<button type=\"submit\">OK</button></form></body></html>");
            } else if (name.equals("response_failure")) {
                reply(exchange, 200, "text/html", "<html><body>Payment not completed.</body></html>");
            } else {
                Map<String, String> answer = answer(name, form);
                reply(exchange, answer == null ? 404 : 200, "application/json",
                        toJson(answer == null ? result("failure", "Unknown request") : answer));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, String> answer(String name, Map<String, String> form) {
        switch (name) {
            case "android_registration": {
                String mobile = form.getOrDefault("mobile", "");
                if (mobile.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                    return result("failure", "Mobile number and password are required");
                }
                if (find(mobile) != null) {
                    return result("failure", "This mobile number is already registered");
                }
                Map<String, String> account = new LinkedHashMap<>(form);
                account.put("used_date", date(0));
                account.put("expire_date", date(TRIAL_DAYS));
                accounts.add(account);
                return result("success", "Account created");
            }
            case "android_login": {
                Map<String, String> account = find(form.get("mobile"));
                return account != null && account.get("password").equals(form.get("password"))
                        ? accountReply(account) : result("failure", "Wrong mobile number or password");
            }
            case "android_q_login": {
                Map<String, String> account = findWithCountryCode(form.get("mobile_no"));
                return account != null && account.get("password").equals(form.get("password"))
                        && account.getOrDefault("code_name", "").equalsIgnoreCase(form.get("code_name"))
                        ? accountReply(account) : result("failure", "Wrong mobile number, code or password");
            }
            case "android_forgetpwd": {
                Map<String, String> account = find(form.get("mobile"));
                return account != null && account.get("imei_no") != null && account.get("imei_no").equals(form.get("imei_no"))
                        ? accountReply(account) : result("failure", "No account for these details");
            }
            case "android_q_forgetpwd": {
                Map<String, String> account = find(form.get("email_id"));
                if (account == null) {
                    return result("failure", "This email is not registered");
                }
                return account.get("password").equals(form.get("code_name"))
                        ? accountReply(account) : result("failure", "Wrong password, use the one sent to your email");
            }
            case "getPassword": {
                Map<String, String> account = find(form.get("email_id"));
                return account != null ? result("success", "Your password has been sent to " + account.get("email"))
                        : result("failure", "This email is not registered");
            }
            case "check_country_code": {
                for (Map<String, String> account : accounts) {
                    if (account.get("imei_no") != null && account.get("imei_no").equals(form.get("imei_no"))) {
                        return result("success", account.getOrDefault("country_id", "0"));
                    }
                }
                return result("failure", "This device is not registered");
            }
            case "demo_customer_validation":
                return result("failure", "Your free trial has ended, please register with a code");
            case "check_app_update": {
                Map<String, String> answer = result("success", "Current version");
                answer.put("current_version", String.valueOf(currentVersion));
                return answer;
            }
            case "store_fcm_token":
                if (form.get("imei_no") == null) {
                    return result("failure", "IMEI missing");
                }
                fcmTokens.put(form.get("imei_no"), form.getOrDefault("fcm_token", ""));
                return result("success", "Token stored");
            case "store_location":
                locations.add(form);
                return result("success", "Location stored");
            default:
                return null;
        }
    }

    /** The account whose mobile or email is the given value. */
    private Map<String, String> find(String mobileOrEmail) {
        for (Map<String, String> account : accounts) {
            if (account.get("mobile").equals(mobileOrEmail)
                    || (account.get("email") != null && account.get("email").equalsIgnoreCase(mobileOrEmail))) {
                return account;
            }
        }
        return null;
    }

    /** The account whose mobile ends the given "+code mobile" value. */
    private Map<String, String> findWithCountryCode(String mobile) {
        for (Map<String, String> account : accounts) {
            if (mobile != null && (mobile.equals(account.get("mobile"))
                    || (mobile.startsWith("+") && mobile.endsWith(account.get("mobile"))))) {
                return account;
            }
        }
        return null;
    }

    private Map<String, String> accountReply(Map<String, String> account) {
        Map<String, String> answer = result("success", "Welcome");
        answer.put("mobile", account.get("mobile"));
        answer.put("email", account.getOrDefault("email", ""));
        answer.put("code_name", account.getOrDefault("code_name", ""));
        answer.put("used_date", account.get("used_date"));
        answer.put("expire_date", account.get("expire_date"));
        answer.put("is_free", "YES");
        answer.put("validity", String.valueOf(TRIAL_DAYS));
        return answer;
    }

    private static String date(int daysFromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromNow);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    private static Map<String, String> result(String response, String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("response", response);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String toJson(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
