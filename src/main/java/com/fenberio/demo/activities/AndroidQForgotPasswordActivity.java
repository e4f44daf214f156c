/*
 * Provides a forgot-password screen with two actions that both post form data to a backend. "Send
 * password" posts the email and a device name through the inner SendPassword task. "Submit" posts
 * the email, a new password, the device name, a device identifier and an OS string through
 * ForgotPassQ. Each button first validates input, hides the keyboard and checks connectivity. When
 * offline, it shows a snackbar whose Retry action repeats the same check. The device identifier is
 * fetched once in onCreate and written to shared preferences just before Submit's request. The
 * progress bar is handed to the task, which shows it before the request and hides it when the
 * result arrives.
 */
package com.fenberio.demo.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.fenberio.demo.R;
import com.fenberio.demo.asynctasks.ForgotPassQ;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.RestJsonClient;
import com.fenberio.demo.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen state is the input fields plus imei and os, which are computed once and reused by every
 * Submit request.
 */
public class AndroidQForgotPasswordActivity extends AppCompatActivity {

    EditText Email,Password;
    TextView Submit,SendPassword;
    RelativeLayout main_lay;
    ProgressBar progressBar;
    /**
     * os holds "android " plus the release string, e.g. "android 10" when Build.VERSION.RELEASE is
     * "10".
     */
    String imei,os;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_q_forgot_password);

        progressBar=findViewById(R.id.progressbar);
        Submit = findViewById(R.id.Registration_submit);
        Email = findViewById(R.id.Registration_Email);
        Password = findViewById(R.id.Registration_password);

        SendPassword = findViewById(R.id.SendPassword);

        main_lay = findViewById(R.id.main_lay1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText=findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.forgot_password));
        ImageView back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidQForgotPasswordActivity.this.finish();
            }
        });

        // Runs before any click listener can fire, so imei is populated by the time ForgotCode
        // sends and stores it.
        GetIMEI();
        os = "android " + Build.VERSION.RELEASE;

        // Needs only a valid email. Any exception raised in this handler is reported with the
        // no-internet toast rather than a specific error.
        SendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isValidEmail(Email.getText().toString().trim())) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.entervalidemail), Toast.LENGTH_SHORT).show();
                        Email.requestFocus();
                    } else {
                        hideKeyboard(AndroidQForgotPasswordActivity.this);
                        goToSendPassword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AndroidQForgotPasswordActivity.this, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
                }
            }

        });

        // Requires a valid email and a non-blank password. The trimmed comparison treats "   " as
        // empty, and the password is trimmed again when it is sent.
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isValidEmail(Email.getText().toString().trim())) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.entervalidemail), Toast.LENGTH_SHORT).show();
                    } else if (Password.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(AndroidQForgotPasswordActivity.this, getString(R.string.pleaseenterpassword), Toast.LENGTH_SHORT).show();
                    } else {
                        hideKeyboard(AndroidQForgotPasswordActivity.this);
                        goToSubmit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AndroidQForgotPasswordActivity.this, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * When offline, an indefinite snackbar stays until Retry is tapped. Retry calls this method
     * again, so each offline retry shows a fresh snackbar until a network is found.
     */
    private void goToSendPassword () {
        if (isOnline()) {

            SendPassword();


        } else {
            final Snackbar snackbar = Snackbar.make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSendPassword();
                }
            });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();

        }
    }

    /**
     * Arguments are passed positionally. doInBackground reads index 0 as the URL, 1 as the email
     * and 2 as the device name, so their order must stay in step with it.
     */
    private void SendPassword () {

        try {

            String URL = "https://corporate.app-backend.example/api/getPassword";
            new SendPassword(progressBar, AndroidQForgotPasswordActivity.this).execute(URL, Email.getText().toString().trim(), getDeviceName());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AndroidQForgotPasswordActivity.this, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same online-check and retry loop as goToSendPassword, ending in ForgotCode instead.
     */
    private void goToSubmit () {
        if (isOnline()) {

            ForgotCode();


        } else {
            final Snackbar snackbar = Snackbar.make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSubmit();
                }
            });
            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_dark));
            snackbar.show();

        }
    }


    /**
     * Avoids repeating the manufacturer when the model already starts with it, compared
     * case-insensitively. For example, manufacturer "acme" and model "Phone 2" give "Acme Phone
     * 2", while model "acme Phone 2" gives "Acme Phone 2".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and upper-cases only the first character. So "acme x"
     * becomes "Acme x", and a string already starting upper-case is returned as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Stores imei under CommonUtils.IMEI before the request starts. The six execute arguments go
     * in the order URL, email, password, device name, imei, os.
     */
    public void ForgotCode() {

        try {
            SharedPreference.setStringValue(CommonUtils.IMEI,imei,getApplicationContext());

            String URL = "https://corporate.app-backend.example/api/android_q_forgetpwd";
            new ForgotPassQ(progressBar, AndroidQForgotPasswordActivity.this).execute(URL,
                    Email.getText().toString().trim(),
                    Password.getText().toString().trim(),getDeviceName(),imei,os);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AndroidQForgotPasswordActivity.this, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Caches the value from FetchIMEI in the imei field for later requests.
     */
    public void GetIMEI()
    {
        imei = FetchIMEI.getUniqueIMEIId(this);
    }

    /**
     * Null or empty input returns false before the pattern match runs. Otherwise the whole string
     * must match the platform's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Reports online when the active network is connected or still connecting. No active network,
     * i.e. null, counts as offline.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Takes the window token from the currently focused view, so some view must hold focus when
     * this is called.
     */
    public static void hideKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Posts email_id and phone_model and shows the server's message. The response is kept in the
     * json field, which doInBackground sets and onPostExecute reads.
     */
    public class SendPassword extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;

        ProgressBar progressBar_pro;
        Activity activity;


        public SendPassword(ProgressBar progressBar_pro, Activity activity) {
            this.progressBar_pro = progressBar_pro;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress bar is visible for
            // the whole request.
            progressBar_pro.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A "success" or "failure" response both hide the progress bar and toast the
                // server's "message". A null response or any other value shows the no-internet
                // toast. A missing key throws and reaches the catch, which shows the same toast.
                if (json != null && json.getString("response").equalsIgnoreCase("success")) {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(AndroidQForgotPasswordActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                }else if(json != null  && json.getString("response").equalsIgnoreCase("failure")) {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(AndroidQForgotPasswordActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();


                }
                else {
                    progressBar_pro.setVisibility(View.GONE);
                    Toast.makeText(activity, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                progressBar_pro.setVisibility(View.GONE);
                ex.printStackTrace();
                Toast.makeText(activity, AndroidQForgotPasswordActivity.this.getString(R.string.NoInternetConnection) + " ...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Null parameters are left out of the form rather than sent as empty values. Any
            // exception is only printed and leaves json null, which onPostExecute reports as no
            // internet.
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


                if (params[1] != null)
                {
                    nameValuePairs.add(new BasicNameValuePair("email_id", params[1]));
                }

                if (params[2] != null) {
                    nameValuePairs.add(new BasicNameValuePair("phone_model", params[2]));
                }
                // Posts the collected pairs to the URL passed as the first execute argument.
                json = RestJsonClient.post(params[0], nameValuePairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }



}
