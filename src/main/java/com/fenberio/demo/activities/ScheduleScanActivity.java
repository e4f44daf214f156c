/*
 * On opening, the screen reads the scheduled time saved by an earlier visit and, if it is close
 * enough to now, posts a delayed launch of QuickScanActivity. Picking a time in the dialog shows
 * it in 12-hour form and holds it in selectedDateandTime, and Submit saves that value and closes.
 * The bottom bar and back button move to other screens.
 */
package com.fenberio.demo.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time for a scan and stores it under the preference key "0000". When the screen opens, a
 * stored time within 10 minutes of now starts QuickScanActivity at that time.
 */
public class ScheduleScanActivity extends AppCompatActivity {
    LinearLayout bottomBar;
    ImageView home, feature, scan, qrCode;
    private EditText selectTime;
    private Button btnSubmit;
    private int intHour;
    private int intMinute;
    private String amPm;
    private int intDay;
    private int intMonth;
    private int intYear;
    /**
     * time stays 0 when no schedule is saved; otherwise it holds the saved kkmm value.
     */
    int time,currentDateandTime=0;
    /**
     * Stays 0 until a time is picked, so pressing Submit first saves "0".
     */
    int selectedDateandTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView back_button = findViewById(R.id.back_button);
        bottomBar = findViewById(R.id.bottom_bar);
        home = findViewById(R.id.home);
        feature = findViewById(R.id.feature);
        scan = findViewById(R.id.scan);
        qrCode = findViewById(R.id.qrCode);
        // Bottom-bar buttons open other screens on top of this one without finishing it; feature
        // does nothing.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentHome = new Intent(ScheduleScanActivity.this, DashboardActivity.class);
                startActivity(intentHome);
            }
        });
        feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentScan = new Intent(ScheduleScanActivity.this, QuickScanActivity.class);
                startActivity(intentScan);
            }
        });
        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentQrcode = new Intent(ScheduleScanActivity.this, AdditionalSettingActivity.class);
                startActivity(intentQrcode);
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The saved value must be plain digits, because Integer.parseInt throws on anything else.
        if (!SharedPreference.getAParameter(getApplicationContext(), "0000").isEmpty()) {
            time = Integer.parseInt(SharedPreference.getAParameter(getApplicationContext(), "0000"));
            Log.e("time",String.valueOf(time));
        }
        // "kkmm" counts hours 1 to 24, so 2:05 PM gives 1405, 12:05 AM gives 2405, and no time
        // (0) never matches.
        SimpleDateFormat sdf = new SimpleDateFormat("kkmm");
        currentDateandTime = Integer.parseInt(sdf.format(new Date()));

        Log.e("currentTime",String.valueOf(currentDateandTime));
        Log.e("time",String.valueOf(time));

        // Minutes from now to the stored time: stored 1430 against current 1425 gives 5. A
        // negative delay is treated as 0 by Handler.
        int NewTime = (time / 100 - currentDateandTime / 100) * 60 + time % 100 - currentDateandTime % 100;
        Log.e("NewTime",String.valueOf(NewTime));
        // The window covers both directions. A time saved 10 minutes ago still qualifies and
        // launches at once, and across midnight a saved 2405 (12:05 AM) at 2355 (11:55 PM) gives
        // 60 + 5 - 55 = 10.
        if (Math.abs(NewTime) <= 10) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            selectedDateandTime=currentDateandTime+selectedDateandTime;
                            Intent intent = new Intent(getApplicationContext(), QuickScanActivity.class);
                            startActivity(intent);
                        }
                    },
                    NewTime * 60000L);
        }
        btnSubmit = findViewById(R.id.btnSubmit);
        // Submit saves whatever selectedDateandTime holds as text, and onCreate reads it back on
        // the next visit.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference.setAParameter(getApplicationContext(),"0000",String.valueOf(selectedDateandTime));
                finish();
            }
        });
        selectTime = findViewById(R.id.selectTime);
        selectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                intHour = c.get(Calendar.HOUR_OF_DAY);
                intMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog sdialog = new TimePickerDialog(ScheduleScanActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.e("Hour", String.valueOf(hour));
                        // The hour is converted for display only: 0 becomes 12 AM, 12 stays 12 PM,
                        // 13 to 23 lose 12 and are PM, and 1 to 11 are AM.
                        if (hour == 0) {
                            hour += 12;
                            amPm = "AM";
                        } else if (hour == 12) {
                            amPm = "PM";
                        } else if (hour > 12) {
                            hour -= 12;
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }
                        selectTime.setText(hour + ":" + (minute < 10 ? "0" : "") + minute + " " + amPm);
                        // Stored in the "kkmm" form read in onCreate, so 9:05 PM becomes 2105.
                        selectedDateandTime = (view.getHour() == 0 ? 24 : view.getHour()) * 100 + minute;
                        Log.e("SelectedTime",String.valueOf(hour+""+minute));
                    }
                }, intHour, intMinute, false);
                sdialog.show();
            }
        });
    }
}
