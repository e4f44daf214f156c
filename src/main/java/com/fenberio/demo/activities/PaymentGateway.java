/*
 * Shows the payment page in a WebView and reports the outcome to the calling activity through
 * setResult, always with RESULT_OK. The caller has to read the "response" extra to tell outcomes
 * apart: "success" with a "key" extra, "failure", "cancel", or "" for Back or a main-frame load
 * error. The nested WebViewClient watches each finished page URL for marker substrings and closes
 * the screen on the first marker it sees. The WebChromeClient only drives the progress bar.
 */
package com.fenberio.demo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenberio.demo.R;
import com.fenberio.demo.utility.RestJsonClient;

public class PaymentGateway extends AppCompatActivity {


    WebView web;
    //Payment URL
    String url = "https://corporate.payment.example/api/getCodeOnlineView";
    ProgressBar progressBar;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.Online_Payment));
        web = (WebView) findViewById(R.id.paymetWebview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The client is attached before loadUrl so that callbacks for the very first page already
        // reach myWebClient.
        web.setWebViewClient(new myWebClient());

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Passing true clears disk-cached files too, so the page is fetched again rather than
        // shown from an earlier session.
        web.clearCache(true);
        // The address is passed through RestJsonClient.serverUrl before loading instead of being
        // used as it stands.
        web.loadUrl(RestJsonClient.serverUrl(url));

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back pass straight to the default handling. Back ends the payment with
        // an empty "response", which the caller gets as neither success nor failure.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        try {
            Intent i = new Intent();
            setResult(Activity.RESULT_OK, i);
            i.putExtra("response", "");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }


    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


            try {
                if (url.contains("response_success")) {
                    // Example: ".../response_success?ref=42" becomes
                    // ".../response_successseparationref=42", and parts[1] is "ref=42". With no
                    // "?" the array has one element, the index throws, and the catch only logs it.
                    String ReadURl = url.replace("?", "separation");
                    String[] parts = ReadURl.split("separation");
                    String keyval = parts[1];

                    Log.e("url", ReadURl);
                    Log.e("key", keyval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            progressBar.setVisibility(View.VISIBLE);
            Log.e("url", url);

            // Returning false lets the WebView load every link itself, so all navigation stays
            // inside this screen.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            try {
                // Success is checked first, so a URL containing both a success and a failure
                // marker is reported as success. A success URL without "?" throws before finish(),
                // leaving the page open.
                if (url.contains("response_success")) {


                    String ReadURl = url.replace("?", "separation");
                    String[] parts = ReadURl.split("separation");
                    String keyval = parts[1];
                    Intent i = new Intent();

                    i.putExtra("key", keyval);
                    i.putExtra("response", "success");
                    setResult(RESULT_OK, i);
                    finish();

                    Log.e("url", ReadURl);
                    Log.e("key", keyval);
                } else if (url.contains("response_failure")) {

                    // Failure and cancel return no "key" extra, only the "response" value.
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    i.putExtra("response", "failure");
                    finish();
                } else if (url.contains("paymentcancel")) {

                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    i.putExtra("response", "cancel");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors in images, scripts or frames are ignored; only a failed main page ends the
            // screen with an empty "response".
            if (!request.isForMainFrame()) return;
            try {
                Intent i = new Intent();
                setResult(Activity.RESULT_OK, i);
                i.putExtra("response", "");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
