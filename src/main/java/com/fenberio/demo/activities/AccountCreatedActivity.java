/*
 * Shows a confirmation screen whose Continue button opens the start-login screen in a fresh task,
 * so the screens that led here are dropped from the back stack.
 */
package com.fenberio.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;

public class AccountCreatedActivity extends AppCompatActivity {

    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_created);
        init();
    }

    public void init() {
        btnContinue = findViewById(R.id.continuebtn);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountCreatedActivity.this, StartLoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they finish every
                // activity in the current task, so Back from the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

}
