/*
 * Registers the device with a code that is either typed in or read by the camera from a QR code.
 * Sign-up details arrive as intent extras. The phone number and IMEI are saved to preferences at
 * once, and when the button is tapped with a network available, the details and the code go to
 * RegistrationAsynk. The camera preview starts once its surface exists and camera permission is
 * held, or else after the permission prompt is granted. Each detected QR code is written on the UI
 * thread into the Code field, which the button handler reads.
 */
package com.fenberio.demo.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.fenberio.demo.R;
import com.fenberio.demo.asynctasks.RegistrationAsynk;
import com.fenberio.demo.utility.CommonUtils;
import com.fenberio.demo.utility.SharedPreference;

import java.io.IOException;

public class ScanQRCodeActivity extends AppCompatActivity {
    SurfaceView cameraPreview;
    CameraSource cameraSource;
    BarcodeDetector barcodeDetector;//Scanner
    TextView txtResult;
    ProgressBar progressBar_pro;
    EditText et_code;
    RelativeLayout main_lay;
    /**
     * This request code is matched again in onRequestPermissionsResult to pick out the camera
     * prompt's answer.
     */
    final int RequestCameraPermissionID = 1001;
    Button ScanQr;
    /**
     * Last scanned QR value. It starts empty, so the click handler can tell that nothing was
     * scanned, and it is only written on the UI thread by the detection runnable.
     */
    String Code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_q_r_code);
        Intent intent = getIntent();
        final String MobileNumber = intent.getStringExtra("MobileNumber");
        final String Alternate_MobileNumber = intent.getStringExtra("Alternate_MobileNumber");
        final String cid = intent.getStringExtra("Registration_Country");
        final String Email = intent.getStringExtra("Email");
        final String Password = intent.getStringExtra("Password");
        intent.getStringExtra("ConfirmPassword");
        intent.getBooleanExtra("checkTerms", false);
        final String addr = intent.getStringExtra("addr");
        final String devicename = intent.getStringExtra("devicename");
        final String myVersion = intent.getStringExtra("myVersion");
        final String latt = intent.getStringExtra("latt");
        final String longe = intent.getStringExtra("longe");
        final String imei = intent.getStringExtra("imei");

        // These two values are saved as soon as the screen opens, whether or not registration
        // later runs.
        SharedPreference.setStringValue(CommonUtils.PHONE, MobileNumber, ScanQRCodeActivity.this);
        SharedPreference.setStringValue(CommonUtils.IMEI, imei, ScanQRCodeActivity.this);
        cameraPreview = findViewById(R.id.cameraPreview);
        txtResult = findViewById(R.id.txtResult);
        progressBar_pro = findViewById(R.id.progressBar_pro);
        et_code = findViewById(R.id.et_code);
        // The AllCaps filter upper-cases letters as they are typed, so a typed code is always sent
        // in capitals.
        et_code.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        main_lay = findViewById(R.id.main_lay1);
        ScanQr = findViewById(R.id.ScanQr);
        ScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    String CodeValue = et_code.getText().toString().trim();
                    Log.e("imei_scan", ": " + imei);
                    Log.e("CodeValue", ": " + CodeValue);
                    Log.e("Code", ": " + Code);

                    // A typed code wins over a scanned one. With "AB12" typed and "XY9" scanned,
                    // "AB12" is sent, and the scanned Code is used only when the field is empty.
                    if (CodeValue.isEmpty() && Code.isEmpty()) {
                        Toast.makeText(ScanQRCodeActivity.this, "Please Enter Code Or Scan", Toast.LENGTH_SHORT).show();
                    } else if (CodeValue.isEmpty()) {
                        // The twelve values are passed by position, and the OS value is "android "
                        // plus the myVersion extra. Because latt and longe are Strings,
                        // String.valueOf sends a missing extra as the text "null".
                        new RegistrationAsynk(progressBar_pro, ScanQRCodeActivity.this, ScanQr).execute(MobileNumber, Alternate_MobileNumber, Email, Password, Code.trim(), imei, "android " + myVersion, devicename, String.valueOf(latt), String.valueOf(longe), addr, cid);
                    } else {
                        new RegistrationAsynk(progressBar_pro, ScanQRCodeActivity.this, ScanQr).execute(MobileNumber, Alternate_MobileNumber, Email, Password, CodeValue, imei, "android " + myVersion, devicename, String.valueOf(latt), String.valueOf(longe), addr, cid);
                    }
                } else {
                    // The indefinite Snackbar stays until Ok is tapped. The empty listener is
                    // still needed so the action shows, and Snackbar dismisses itself on an action
                    // click.
                    Snackbar.make(main_lay, getResources().getString(R.string.NoInternetConnection), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setActionTextColor(getResources().getColor(android.R.color.holo_red_dark)).show();
                }
            }
        });

        // Only QR codes are decoded, so other barcode formats never reach receiveDetections.
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        // 640x480 is a requested preview size, and the camera source uses the closest size the
        // device supports.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();

        //Check camera access
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Without permission, the prompt is shown and the camera is not started here;
                // onRequestPermissionsResult starts it if the user grants access.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //ASK FOR PERMISSION
                    ActivityCompat.requestPermissions(ScanQRCodeActivity.this, new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionID);
                    return;
                }
                try {
                    cameraSource.start(cameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The preview is stopped when its surface goes away, and surfaceCreated starts it
                // again when the surface returns.
                cameraSource.stop();

            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive on the detector's own thread, so the view update and the write
                // to Code are posted to the UI thread.
                final SparseArray<Barcode> qrcodes = detections.getDetectedItems();
                // Frames with no code are skipped, so Code keeps the last value read.
                if (qrcodes.size() != 0) {
                    txtResult.post(new Runnable() {
                        @Override
                        public void run() {
                            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            // While a code stays in view, each frame that contains it vibrates for
                            // 1000 ms again and rewrites Code.
                            vibrator.vibrate(1000);
                            // valueAt(0) is the first entry in the SparseArray's key order, so
                            // when several codes are in view only that one is kept.
                            Code = qrcodes.valueAt(0).displayValue;
                            txtResult.setText(qrcodes.valueAt(0).displayValue);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RequestCameraPermissionID) {
            // grantResults is empty if the prompt was cancelled. Only the first result is checked,
            // because only CAMERA was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // cameraSource.start needs the CAMERA permission, and this check returns without
                // starting when it is not held.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                try {
                    cameraSource.start(cameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the camera source stops the camera and frees its resources along with the
        // barcode detector it wraps.
        cameraSource.release();
    }

    /**
     * Returns true for a connecting network as well as a connected one, and returns false if there
     * is no active network or the lookup throws.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
