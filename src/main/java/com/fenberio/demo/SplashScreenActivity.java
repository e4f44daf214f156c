/*
 * Shows the splash layout, then after 3000 ms opens the next screen, chosen from stored preference
 * values: the dashboard when a logged-in value is stored, the first screen when the registration
 * value is empty, and the login screen otherwise. The chosen screen replaces the splash, and
 * onDestroy cancels the timer so a splash that has already closed does not navigate.
 */
package com.fenberio.demo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.fenberio.demo.activities.DashboardActivity;
import com.fenberio.demo.activities.FirstScreenActivity;
import com.fenberio.demo.activities.LoginActivity;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AppCompatActivity {
    ImageView iv_splash;
    String userFirst;
    String userRegister;
    private Intent intent;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Firebase is initialised here, before any other work in onCreate.
        FirebaseApp.initializeApp(getApplicationContext());

        GoTOMain();

        SharedPreference.setStringValue(CommonUtils.USER_FIRST,"First",getApplicationContext());
        userFirst = SharedPreference.getStringValue(CommonUtils.USER_FIRST,"",getApplicationContext());
        // The timer is already scheduled by this point, but its task reads userRegister only 3000
        // ms later, so this value is in place when the choice is made.
        userRegister = SharedPreference.getStringValue(CommonUtils.USER_REGISTER,"",getApplicationContext());
    }

    private void GoTOMain() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. A null result means no logged-in value is
                // stored, and that check is made before registration is looked at.
                String loggedIn = SharedPreference.getStringValue(CommonUtils.USER_LOGGEDIN,null,getApplicationContext());
                if (loggedIn!= null){
                    intent = new Intent(getApplicationContext(),DashboardActivity.class);
                }
                else if (userRegister.isEmpty()){
                    intent = new Intent(getApplicationContext(),FirstScreenActivity.class);
                }else {
                    intent = new Intent(getApplicationContext(),LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending task if the user leaves within the 3000 ms. Otherwise the
        // task would open the next screen after this one had gone.
        timer.cancel();
    }

}
