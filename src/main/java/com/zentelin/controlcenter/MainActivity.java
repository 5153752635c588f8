/*
 * Main screen: a switch starts and stops ForegroundService, a second switch holds the vibration
 * setting, and a set of options open other screens or system pages. The service switch requires
 * overlay permission on API 23 and up, and stores its state as "serviceStatus" in the
 * "myServiceStatus" preferences, which checkServiceStatus reads back on each creation. Several
 * options show an interstitial first and navigate only in its ActionAfterAd callback. A native ad
 * fills a card whose visibility mybroadcastReceiver changes; AppUtils registers it in onCreate and
 * unregisters it in onDestroy.
 */
package com.zentelin.controlcenter;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zentelin.controlcenter.MediaPlayerPkg.LaunchActivity;
import com.zentelin.controlcenter.ad_help_Hammad_solu.ActionOnAdClosedListener;
import com.zentelin.controlcenter.ad_help_Hammad_solu.InterstitialClass_solu;
import com.zentelin.controlcenter.utils.AppUtils;

public class MainActivity extends AppCompatActivity {

    View btnShare,btnHelp;
    /**
     * "install" preferences; "installFirst" defaults to true, so the help popup shows on the first
     * switch-on only, after which false is written.
     */
    SharedPreferences firstInsatllPref;
    WindowManager wm;
    private SwitchCompat btnService;
    /**
     * In-memory flag for whether the service was turned on here; seeded from the saved status in
     * onCreate and read by the settings option to stop the service first.
     */
    boolean ischecked = false;

    private View mainView;

    View optionSetting,optionMusicControl,optionCustomizeControl,optionBackground,optionPause,optionRate,optionMoreApps,privacybtn;


    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    SwitchCompat switchVibration;

    private WifiManager.LocalOnlyHotspotReservation mReservation;

    LocalBroadcastManager mlocalBroadcastManager;

    /**
     * Reassigned by the receiver on each broadcast it handles.
     */
    private CardView cardView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.status_bar_color_main, R.color.white);


        //load ads

        AdsUtils_solu.loadNativeAd(this, 1, getString(R.string.native_advance), 0, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The card is looked up when the ad arrives, not when it is requested; the request
                // is made before setContentView, so the lookup needs the content view to be set by
                // the time the callback runs.
                CardView cardView = MainActivity.this.findViewById(R.id.cardview_nativemain1);

                // Inflated with no parent and then added to the card. Clearing the card first
                // means a later ad replaces the earlier one instead of stacking under it.
                NativeAdView adView = (NativeAdView) MainActivity.this.getLayoutInflater().inflate(R.layout.admob_banner_solu, null);

                AdsUtils_solu.inflateNativeAd(nativeAd, adView);
                cardView.removeAllViews();
                cardView.addView(adView);

            }
        });


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        mlocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered before any help popup can send ACTION_HIDE or ACTION_UNHIDE; paired with the
        // unregister in onDestroy.
        AppUtils.registerReciever(mlocalBroadcastManager,mybroadcastReceiver, getApplicationContext());


        firstInsatllPref = getSharedPreferences("install", Context.MODE_PRIVATE);
        switchVibration = findViewById(R.id.switchVibration);
        SharedPreferences getPref = getSharedPreferences("myServiceStatus", Context.MODE_PRIVATE);

        boolean check = getPref.getBoolean("serviceStatus", false);


        // Only a saved true sets the flag, so a fresh install starts with it false.
        if (check) {

            ischecked = true;
        }

        // Runs before the vibration switch gets its listener, so restoring the saved state does
        // not fire the listener.
        checkVibration();

        btnService = findViewById(R.id.swOnOff);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Runs before the service switch listener is attached, so restoring the checked state does
        // not replay the turn-on path with its popup and permission prompt.
        checkServiceStatus();

        //on/off the service
        btnService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = getSharedPreferences("myServiceStatus", Context.MODE_PRIVATE).edit();
                // Turning on needs overlay permission on API 23 and up. Without it the system
                // overlay settings open and the status is set to false. With it the service
                // starts, ischecked becomes true and true is saved. Below API 23 neither branch
                // runs.
                if (b) {
                    // First switch-on: the help popup is anchored to the switch, and
                    // "installFirst" is cleared with apply so this branch runs once. After that it
                    // follows the same permission path as the else branch.
                    if(firstInsatllPref.getBoolean("installFirst",true)){

                        HelpPopup helpPopup=new HelpPopup(MainActivity.this);
                        helpPopup.showHelpPopupWindow(compoundButton);

                        SharedPreferences.Editor editor1 = firstInsatllPref.edit();
                        editor1.putBoolean("installFirst", false);
                        editor1.putString("First","yes");
                        editor1.apply();

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                startActivity(intent);
                                editor.putBoolean("serviceStatus", false);
                            }else{
                                startService();
                                ischecked = true;

                                Log.e("switch", "ONN");
                                editor.putBoolean("serviceStatus", true);
                                editor.apply();
                            }
                        }


                    }else{
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                startActivity(intent);
                                editor.putBoolean("serviceStatus", false);
                            }else{
                                startService();
                                ischecked = true;

                                Log.e("switch", "ONN");
                                editor.putBoolean("serviceStatus", true);
                                editor.apply();
                            }
                        }
                    }

                } else {
                    // Turning off stops the service whether or not it is running, then saves
                    // false.
                    stopService(new Intent(MainActivity.this, ForegroundService.class));

                    ischecked = false;

                    Log.e("switch", "OFF");
                    editor.putBoolean("serviceStatus", false);

                    editor.apply();

                }

            }
        });


        //share option

        btnShare = findViewById(R.id.optionShare);

        // Builds a plain-text send intent with the app name as subject and a store link in the
        // body, and shows it through a chooser. Any exception is swallowed, so a failure shows
        // nothing.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.zentelin.control.center.media.control.controlcenter" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));


                } catch (Exception e) {

                }


            }
        });

        //help option

        btnHelp = findViewById(R.id.optionHelp);

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the ad card while the popup is open; HelpPopup broadcasts ACTION_UNHIDE
                // when it closes.
                AppUtils.generateBroadcast("ACTION_HIDE", getApplicationContext());
                HelpPopup helpPopup=new HelpPopup(MainActivity.this);
                helpPopup.showHelpPopupWindow(view);

            }
        });


        switchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches store b, so the saved "vibrate" value always matches the switch.
                SharedPreferences.Editor editor = getSharedPreferences("VibrationPref", Context.MODE_PRIVATE).edit();

                if (b) {
                    editor.putBoolean("vibrate", b);
                } else {
                    editor.putBoolean("vibrate", b);
                }

                editor.apply();
            }
        });

        setOptionViews();




    }

    /**
     * If the saved status is on, the switch is checked and the service is started again when the
     * running-services list does not contain it. startService itself does nothing without overlay
     * permission.
     */
    private void checkServiceStatus() {
        SharedPreferences getPref = getSharedPreferences("myServiceStatus", Context.MODE_PRIVATE);

        boolean check = getPref.getBoolean("serviceStatus", false);

        if (check) {
            btnService.setChecked(true);
            boolean exists = isMyServiceRunning(ForegroundService.class);
            if (!exists) {
                startService();
            }

        } else {
            btnService.setChecked(false);
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name. Since API 26, getRunningServices returns only the
        // caller's own services, which is enough for checking ForegroundService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    BroadcastReceiver mybroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {

            cardView = findViewById(R.id.cardview_nativemain1);

            // ACTION_HIDE makes the card INVISIBLE, so it keeps its space in the layout. Any other
            // action delivered here makes it visible.
            if (intent.getAction() == "ACTION_HIDE") {
                cardView.setVisibility(View.INVISIBLE);
            }else{
                cardView.setVisibility(View.VISIBLE);
            }

        }

    };

    private void checkVibration() {
        SharedPreferences getPref = getSharedPreferences("VibrationPref", Context.MODE_PRIVATE);

        boolean check = getPref.getBoolean("vibrate", false);
        // With no saved value the switch starts unchecked.
        switchVibration.setChecked(check);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // After the default back handling, finishAffinity also closes the other activities of this
        // task, so back leaves the app instead of returning to earlier screens.
        finishAffinity();


    }



    private void setOptionViews() {
        optionSetting = findViewById(R.id.optionSetting);
        optionBackground = findViewById(R.id.option4);
        optionMusicControl = findViewById(R.id.optionMusicControl);
        optionCustomizeControl = findViewById(R.id.optionCustomizeControl);
         optionPause = findViewById(R.id.option8);
        optionRate = findViewById(R.id.optionRate);
        privacybtn = findViewById(R.id.optionprivacy);
        optionMoreApps = findViewById(R.id.optionMoreApps);


        optionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops a running service before the settings screen opens. Only the in-memory
                // flag is cleared; the "serviceStatus" preference and the switch keep their
                // values.
                if (ischecked) {
                    stopService(new Intent(MainActivity.this, ForegroundService.class));

                    ischecked = false;

                }

                // With overlay permission, the interstitial is requested and Handle_Settings opens
                // once the ad step calls back. Without it, the user is sent to the overlay
                // permission page. Below API 23 nothing opens.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivity(intent);
                    }  else {
                        InterstitialClass_solu.request_interstitial(MainActivity.this, MainActivity.this, getString(R.string.interstitiel_id), new ActionOnAdClosedListener() {
                            @Override
                            public void ActionAfterAd() {
                                startActivity(new Intent(MainActivity.this, Handle_Settings.class));

                            }
                        });


                    }

                }

            }
        });

        optionBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopUpClass popUpClass=new PopUpClass(MainActivity.this);

                // Reads the stored background key, defaulting to "default", so the popup can
                // pre-check the matching radio button. onBGRadioButtonClicked writes this same key
                // with the same value strings.
                SharedPreferences getPref = MainActivity.this.getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE);

                String checkBG = getPref.getString("mainViewBG", "default");
                popUpClass.showPopupWindow(view,checkBG);

                Log.e("key" , checkBG);

            }
        });

        optionMusicControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Navigation sits inside ActionAfterAd, so LaunchActivity opens only after the
                // interstitial step finishes.
                InterstitialClass_solu.request_interstitial(MainActivity.this, MainActivity.this, getString(R.string.interstitiel_id), new ActionOnAdClosedListener() {
                    @Override
                    public void ActionAfterAd() {
                        startActivity(new Intent(MainActivity.this, LaunchActivity.class));

                    }
                });



            }
        });

        optionCustomizeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                InterstitialClass_solu.request_interstitial(MainActivity.this, MainActivity.this, getString(R.string.interstitiel_id), new ActionOnAdClosedListener() {
                    @Override
                    public void ActionAfterAd() {
                        startActivity(new Intent(MainActivity.this, CustomizeSettings.class));

                    }
                });


            }
        });

        optionPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager am =
                        (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Only when audio is playing does this broadcast the "musicservicecommand" intent
                // with command "pause"; whether any player reacts depends on the receiving app.
                if (am.isMusicActive()) {
                    Intent i = new Intent("com.android.music.musicservicecommand");
                    i.putExtra("command", "pause");
                    sendBroadcast(i);
                }

            }
        });
        optionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    // The market scheme opens the store app; if no activity handles it, the
                    // ActivityNotFoundException branch opens the store's web page for the same
                    // package.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }






            }
        });
        privacybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Uri uri = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Verify that the intent will resolve to an activity
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "No app found to open the link.", Toast.LENGTH_SHORT).show();
                }





            }
        });

        optionMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no app to handle the link, the exception is ignored and nothing
                    // happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                } catch (ActivityNotFoundException activityNotFoundException) {

                }

            }
        });



    }



    /**
     * No-argument overload that wraps Context.startService; it does nothing unless overlay
     * permission is granted.
     */
    public void startService() {
        if (Settings.canDrawOverlays(this)) {

            startService(new Intent(MainActivity.this, ForegroundService.class));
        }

    }

    /**
     * Opens the overlay permission page only on API 23 and up, and only when permission is
     * missing.
     */
    public void checkOverlayPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onResume() {



        super.onResume();
    }


    /**
     * Maps each background radio button id to a "mainViewBG" value. The value is written only if
     * the button is now checked, but apply runs in every listed case. For example, tapping
     * btnAppeal stores "appeal", which PopUpClass pre-checks the next time it opens. An id not
     * listed writes nothing.
     */
    public void onBGRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        SharedPreferences.Editor editor = (getSharedPreferences("MyMainViewBGSharedPref", MODE_PRIVATE)).edit();

        switch (view.getId()) {
            case R.id.btnDefaultBG:
                if (checked) {

                    editor.putString("mainViewBG", "default");
                }
                editor.apply();
                break;
            case R.id.btnCurrentBG:
                if (checked) {
                    editor.putString("mainViewBG", "current");
                }

                editor.apply();
                break;
            case R.id.btnAppeal:
                if (checked) {
                    editor.putString("mainViewBG", "appeal");
                }
                editor.apply();
                break;
            case R.id.btnAwesome:
                if (checked) {
                    editor.putString("mainViewBG", "awesome");
                }

                editor.apply();
                break;
            case R.id.btnBLurBG:
                if (checked) {
                    editor.putString("mainViewBG", "blur");
                }
                editor.apply();

                break;
            case R.id.btnTransparentBG:
                if (checked) {
                    editor.putString("mainViewBG", "transparent");
                }
                editor.apply();

                break;
        }
    }







    @Override
    protected void onDestroy() {

        super.onDestroy();


        // Unregisters the receiver registered in onCreate, so broadcasts no longer reach this
        // destroyed activity.
        AppUtils.unRegisterReciever(mlocalBroadcastManager,mybroadcastReceiver);


    }
}
