/*
 * Shows a portrait list of media apps returned by a browser-app lookup task, grouped into sections
 * by whether each app supports Auto, Automotive, both, or neither. Tapping an app saves its
 * component name, package and a Gson JSON of its details to the "MySharedPref" preferences, then
 * closes the screen. A native ad is loaded into the music_ads container, and a local broadcast
 * receiver hides or shows that container. The receiver is registered in onCreate and unregistered
 * in onDestroy. The lookup reruns in every onStart, so the sections are rebuilt each time the
 * screen becomes visible.
 */
package com.zentelin.controlcenter.MediaPlayerPkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mediacontroller.tasks.FindMediaAppsTask;
import com.example.mediacontroller.tasks.FindMediaBrowserAppsTask;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zentelin.controlcenter.AdsUtils_solu;
import com.zentelin.controlcenter.R;
import com.zentelin.controlcenter.utils.AppUtils;

import java.util.ArrayList;

public class LaunchActivity extends AppCompatActivity {
    private MediaAppListAdapter mediaAppsAdapter;
    private ConstraintLayout ad_layout_lunch;
    private Snackbar mSnackbar;
    LocalBroadcastManager mlocalBroadcastManager;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_launch);
        frameLayout = findViewById(R.id.music_ads);

        // When the ad arrives, the container's children are removed before the inflated ad view is
        // added, so a later load replaces the earlier ad instead of stacking below it.
        AdsUtils_solu.loadNativeAd(this, 1,
                getString(R.string.native_advance), 0, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {


                        CardView frameLayout = findViewById(R.id.music_ads);
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.admob_banner_solu, null);

                        AdsUtils_solu.inflateNativeAd(nativeAd, adView);

                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });

        // Registration must pair with the unregister call in onDestroy, which uses this same
        // manager and receiver instance.
        mlocalBroadcastManager=LocalBroadcastManager.getInstance(LaunchActivity.this);
        AppUtils.registerReciever(mlocalBroadcastManager,mybroadcastReceiver,getApplicationContext());
        // On a tap, any shown snackbar is dismissed, then the choice is stored: "name" holds the
        // full ComponentName string and "package" the bare package name.
        mediaAppsAdapter = new MediaAppListAdapter((details, pos) -> {
            if (mSnackbar != null) {
                mSnackbar.dismiss();
                mSnackbar = null;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putString("name", details.componentName.toString());
            myEdit.putString("package", details.packageName);
            myEdit.apply();


            // The whole details object is also stored as JSON under "appDetails" in a second,
            // separate edit; both edits use apply, so the writes finish in the background after
            // finish() is called.
            final Gson gson = new Gson();
            final String json = gson.toJson(details);
            Log.e("json",json);
         sharedPreferences.edit().putString("appDetails",json).apply();
            finish();
        });

        findViewById(R.id.backButton).setOnClickListener(view -> finish());

        RecyclerView appList = findViewById(R.id.app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setHasFixedSize(true);
        appList.setAdapter(mediaAppsAdapter);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A new task is created and started on each onStart because a task instance is executed
        // once; its result arrives in mBrowserAppsUpdated.
        FindMediaBrowserAppsTask launcherTask = new FindMediaBrowserAppsTask(this,
                mBrowserAppsUpdated);
        launcherTask.execute();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * An empty result yields one browse section carrying the "no apps found" error. Otherwise each
     * app goes into exactly one list: both flags set wins over Auto only, and Auto only wins over
     * Automotive only. For example, supportsAuto=true and supportsAutomotive=true lands only in
     * bothSupportList, and both false lands in browseServiceAppList.
     */
    private final FindMediaAppsTask.AppListUpdatedCallback mBrowserAppsUpdated = mediaAppDetails -> {

        if (mediaAppDetails.isEmpty()) {
            mediaAppsAdapter.clearImplSections();
            mediaAppsAdapter.addSection(R.string.media_app_header_browse)
                    .setError(R.string.no_apps_found,
                            R.string.no_apps_reason_no_media_browser_service);
        } else {
            ArrayList<MediaAppDetails> browseServiceAppList = new ArrayList<>();
            ArrayList<MediaAppDetails> autoAppsList= new ArrayList<>();
            ArrayList<MediaAppDetails> automotiveAppList= new ArrayList<>();
            ArrayList<MediaAppDetails> bothSupportList= new ArrayList<>();

            for (MediaAppDetails app : mediaAppDetails)
            { if(app.supportsAuto&& app.supportsAutomotive)
            {
                bothSupportList.add(app);
            }
            else if(app.supportsAuto)
                {

                    autoAppsList.add(app);

                }
              else if(app.supportsAutomotive) {

                    automotiveAppList.add(app);

                }

              else{
                    browseServiceAppList.add(app);

                }

            }
            // Old sections are cleared first so a rerun from onStart does not duplicate them.
            // Sections are then added in a fixed order (browse, both, Auto, Automotive), and an
            // empty list adds no section.
            mediaAppsAdapter.clearImplSections();

            if (!browseServiceAppList.isEmpty()) {
                mediaAppsAdapter.addSection(R.string.media_app_header_browse).setAppsList(
                        browseServiceAppList);
            }
            if(!bothSupportList.isEmpty())
            {
                mediaAppsAdapter.addSection(R.string.media_app_both_header_browse).setAppsList(
                        bothSupportList);
            }
            if(!autoAppsList.isEmpty())
            {
                mediaAppsAdapter.addSection(R.string.media_app_auto_header_browse).setAppsList(
                        autoAppsList);
            }
            if(!automotiveAppList.isEmpty())
            {
                mediaAppsAdapter.addSection(R.string.media_app_automotive_header_browse)
                        .setAppsList(automotiveAppList);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.unRegisterReciever(mlocalBroadcastManager,mybroadcastReceiver);
    }

    /**
     * The action "ACTION_HIDE" makes the ad container INVISIBLE, which keeps its layout space. Any
     * other action makes it VISIBLE. frameLayout is assigned in onCreate before registration, so
     * it is set when a broadcast arrives.
     */
    BroadcastReceiver mybroadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("ACTION_HIDE".equals(intent.getAction())){
                frameLayout.setVisibility(View.INVISIBLE);

            }
            else{
                frameLayout.setVisibility(View.VISIBLE);

            }

        }
    };

}
