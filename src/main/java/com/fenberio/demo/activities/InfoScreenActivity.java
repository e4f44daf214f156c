package com.fenberio.demo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenberio.demo.R;

/**
 * The plain information screens opened from the dashboard: a title, a back button and one line of
 * text.
 */
public abstract class InfoScreenActivity extends AppCompatActivity {

    private final int title;
    private final int text;

    InfoScreenActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_screen);
        ((TextView) findViewById(R.id.info_title)).setText(title);
        ((TextView) findViewById(R.id.info_text)).setText(infoText(text));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    CharSequence infoText(int text) {
        return getText(text);
    }
}
