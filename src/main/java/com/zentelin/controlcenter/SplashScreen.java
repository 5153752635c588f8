/*
 * Splash screen that shows the app version, waits five seconds, slides in a start panel, and then
 * opens CheckPermission after an interstitial step. The delayed work is posted to a main-looper
 * Handler, and onDestroy clears that handler so the task does not run after the screen is gone.
 * checkPermissions combines three system permission checks into one result.
 */
package com.zentelin.controlcenter;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zentelin.controlcenter.ad_help_Hammad_solu.ActionOnAdClosedListener;
import com.zentelin.controlcenter.ad_help_Hammad_solu.InterstitialClass_solu;
import com.zentelin.controlcenter.utils.AppUtils;

public class SplashScreen extends AppCompatActivity {
    View btnGetStarted;
    TextView privacy;
    TextView versionName;
    private boolean isAdLoaded = false;
    /**
     * Bound to the main looper, so the delayed task runs on the UI thread and can touch views.
     * onDestroy removes its pending work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this,R.color.status_bar_color,R.color.nav_bar_color);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash_screen);

        versionName = findViewById(R.id.txtVersionName);
        getVersionName();

        ProgressBar progressBar = findViewById(R.id.progressBar);
        ConstraintLayout layoutStart = findViewById(R.id.layoutStart);
        // A 1 ms animation moves the panel 250 pixels down almost at once, so the later animation
        // back to 0 slides it up into place.
        layoutStart.animate().translationY(250).setDuration(1).setStartDelay(0);

        // After 5000 ms the progress bar is hidden, the start panel slides up over 700 ms, and an
        // interstitial is requested. Both outcomes of checkPermissions open CheckPermission after
        // the ad, so the check does not change the destination.
        // Leaving the screen before then cancels it in onDestroy.
        handler.postDelayed(() -> {
            progressBar.setVisibility(View.GONE);
            layoutStart.setVisibility(View.VISIBLE);
            layoutStart.animate().translationY(0).setDuration(700).setStartDelay(0);



            if(checkPermissions())
            {


                InterstitialClass_solu.request_interstitial(SplashScreen.this, SplashScreen.this, getString(R.string.interstitiel_id), new ActionOnAdClosedListener() {
                    @Override
                    public void ActionAfterAd() {
                        startActivity(new Intent(SplashScreen.this, CheckPermission.class));


                    }
                });


            }
            else
            {
                InterstitialClass_solu.request_interstitial(SplashScreen.this, SplashScreen.this, getString(R.string.interstitiel_id), new ActionOnAdClosedListener() {
                    @Override
                    public void ActionAfterAd() {
                        startActivity(new Intent(SplashScreen.this, CheckPermission.class));

                    }
                });
            }

        }, 5 * 1000);


    }



    /**
     * Looks up this package's own PackageInfo with no flags, and shows its versionName after the
     * word "Version".
     */
    private void getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        if (pInfo != null) {
            versionName.setText("Version " + version);
        }else {
            versionName.setText("Version");
        }
    }

    /**
     * On API 23 and up, returns true only when notification-policy access, write-settings
     * permission and overlay permission are all granted. For example, overlay granted but write
     * settings denied gives false. Below API 23 it always returns true.
     */
    private boolean checkPermissions() {
        boolean hasPermissions = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        boolean isPermissionGranted =  false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, write-settings access is a special permission reported by
            // Settings.System.canWrite, not by a runtime permission check.
            isPermissionGranted = Settings.System.canWrite(getApplicationContext());
        } else {
            isPermissionGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notificationManager.isNotificationPolicyAccessGranted() && isPermissionGranted && Settings.canDrawOverlays(this)) {
                hasPermissions = true;
            } else {
                hasPermissions = false;
            }
        }else{

            hasPermissions = true;
        }
        return hasPermissions;

    }




    @Override
    protected void onDestroy() {

        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // five-second splash task.
        handler.removeCallbacksAndMessages(null);

    }
}
