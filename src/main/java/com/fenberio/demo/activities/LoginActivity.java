package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.R;
import com.fenberio.demo.asynctasks.CheckCode;
import com.fenberio.demo.asynctasks.LoginAsyncQ;
import com.fenberio.demo.utility.FetchIMEI;

/**
 * Login of a registered device. On open, CheckCode asks the server for the device's country code
 * and fills ccode and the country field; mobile, code and password then go through LoginAsyncQ.
 */
public class LoginActivity extends AppCompatActivity {

    /** The device's calling code (for example "+91"), set by CheckCode. */
    public static String ccode;

    TextView countryCode, forgotPassword;
    EditText mobile, code, password;
    Button login;
    ProgressBar progressBar;
    String imei, os;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.server_login));
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        countryCode = findViewById(R.id.login_country);
        mobile = findViewById(R.id.login_mobile);
        code = findViewById(R.id.login_code);
        password = findViewById(R.id.login_password);
        login = findViewById(R.id.login_submit);
        forgotPassword = findViewById(R.id.forgot_password);
        progressBar = findViewById(R.id.progressbar);

        imei = FetchIMEI.getUniqueIMEIId(this);
        os = "android " + Build.VERSION.RELEASE;
        new CheckCode(progressBar, this, countryCode).execute("https://corporate.app-backend.example/api/check_country_code", imei, os);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobile.getText().toString().trim();
                String codeName = code.getText().toString().trim();
                String pass = password.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.server_enter_mobile), Toast.LENGTH_SHORT).show();
                } else if (codeName.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.server_enter_code), Toast.LENGTH_SHORT).show();
                } else if (pass.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.pleaseenterpassword), Toast.LENGTH_SHORT).show();
                } else if (ccode == null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.PleaseEnterCountryCode), Toast.LENGTH_SHORT).show();
                } else {
                    new LoginAsyncQ(progressBar, LoginActivity.this).execute("https://corporate.app-backend.example/api/android_q_login",
                            ccode + mobileNumber, codeName, Build.MANUFACTURER + " " + Build.MODEL, imei, pass, os);
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, AndroidQForgotPasswordActivity.class));
            }
        });
    }
}
