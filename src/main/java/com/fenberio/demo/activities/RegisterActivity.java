package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.FetchIMEI;
import com.fenberio.demo.utility.SharedPreference;

/**
 * Registration form. Once the details pass their checks, ScanQRCodeActivity takes them on to get
 * the code. "Buy code online" opens PaymentGateway and shows the key it returns.
 */
public class RegisterActivity extends AppCompatActivity {

    static final int BUY_CODE = 100;

    EditText mobile, alternateMobile, email, password, confirmPassword;
    Spinner country;
    CheckBox checkTerms;
    Button submit;
    TextView buyCode, boughtKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.server_register));
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mobile = findViewById(R.id.Registration_mobile);
        alternateMobile = findViewById(R.id.Registration_alternate_mobile);
        country = findViewById(R.id.Registration_Country);
        email = findViewById(R.id.Registration_Email);
        password = findViewById(R.id.Registration_password);
        confirmPassword = findViewById(R.id.Registration_confirm_password);
        checkTerms = findViewById(R.id.checkTerms);
        submit = findViewById(R.id.Registration_submit);
        buyCode = findViewById(R.id.buy_code);
        boughtKey = findViewById(R.id.bought_key);

        country.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CommonUtils.country_codes));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobile.getText().toString().trim();
                String emailId = email.getText().toString().trim();
                String pass = password.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.server_enter_mobile), Toast.LENGTH_SHORT).show();
                } else if (!AndroidQForgotPasswordActivity.isValidEmail(emailId)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.entervalidemail), Toast.LENGTH_SHORT).show();
                } else if (pass.isEmpty()) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.pleaseenterpassword), Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(confirmPassword.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.server_passwords_differ), Toast.LENGTH_SHORT).show();
                } else if (!checkTerms.isChecked()) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.server_accept_terms), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(RegisterActivity.this, ScanQRCodeActivity.class);
                    intent.putExtra("MobileNumber", mobileNumber);
                    intent.putExtra("Alternate_MobileNumber", alternateMobile.getText().toString().trim());
                    intent.putExtra("Registration_Country", String.valueOf(country.getSelectedItemPosition()));
                    intent.putExtra("Email", emailId);
                    intent.putExtra("Password", pass);
                    intent.putExtra("ConfirmPassword", confirmPassword.getText().toString().trim());
                    intent.putExtra("checkTerms", checkTerms.isChecked());
                    intent.putExtra("addr", "");
                    intent.putExtra("devicename", Build.MANUFACTURER + " " + Build.MODEL);
                    intent.putExtra("myVersion", Build.VERSION.RELEASE);
                    intent.putExtra("latt", SharedPreference.getLastLat(RegisterActivity.this));
                    intent.putExtra("longe", SharedPreference.getLastLong(RegisterActivity.this));
                    intent.putExtra("imei", FetchIMEI.getUniqueIMEIId(RegisterActivity.this));
                    startActivity(intent);
                }
            }
        });

        buyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RegisterActivity.this, PaymentGateway.class), BUY_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != BUY_CODE) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("response");
        if ("success".equals(response)) {
            boughtKey.setText(getString(R.string.server_your_code, data.getStringExtra("key")));
            boughtKey.setVisibility(View.VISIBLE);
        } else if ("failure".equals(response)) {
            Toast.makeText(this, getString(R.string.server_payment_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.server_payment_cancelled), Toast.LENGTH_SHORT).show();
        }
    }
}
