package com.fenberio.demo.activities;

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
import com.fenberio.demo.asynctasks.ForgotPasswordAsynk;
import com.fenberio.demo.asynctasks.LoginAsyncTask;
import com.fenberio.demo.utility.FetchIMEI;

/**
 * Login right after registration: mobile (or email) and password go through LoginAsyncTask.
 * "Forgot password" recovers the account from the same field through ForgotPasswordAsynk.
 */
public class StartLoginActivity extends AppCompatActivity {

    EditText mobile, password;
    Button login;
    TextView forgotPassword;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_login);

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

        mobile = findViewById(R.id.login_mobile);
        password = findViewById(R.id.login_password);
        login = findViewById(R.id.login_submit);
        forgotPassword = findViewById(R.id.forgot_password);
        progressBar = findViewById(R.id.progressbar);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobile.getText().toString().trim();
                String pass = password.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(StartLoginActivity.this, getString(R.string.server_enter_mobile), Toast.LENGTH_SHORT).show();
                } else if (pass.isEmpty()) {
                    Toast.makeText(StartLoginActivity.this, getString(R.string.pleaseenterpassword), Toast.LENGTH_SHORT).show();
                } else {
                    new LoginAsyncTask(progressBar, StartLoginActivity.this).execute(mobileNumber, pass,
                            Build.MANUFACTURER + " " + Build.MODEL, FetchIMEI.getUniqueIMEIId(StartLoginActivity.this));
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobile.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(StartLoginActivity.this, getString(R.string.server_enter_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    new ForgotPasswordAsynk(progressBar, StartLoginActivity.this).execute("https://login.example/api/android_forgetpwd",
                            mobileNumber, FetchIMEI.getUniqueIMEIId(StartLoginActivity.this));
                }
            }
        });
    }
}
