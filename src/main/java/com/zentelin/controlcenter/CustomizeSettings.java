/*
 * Shows two lists of apps: those stored in the app database as chosen, and the launcher apps not
 * yet chosen. Tapping an app moves it from one list to the other. onCreate fills the chosen list
 * on the UI thread first. It then builds the other list on a background thread, because that list
 * is filtered against the chosen one and must come second. Taps arrive through the adapter
 * listener, write to or delete from the database, and rebuild the affected lists from fresh reads.
 * A local broadcast receiver, registered in onCreate and unregistered in onDestroy, shows or hides
 * the ad container.
 */
package com.zentelin.controlcenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zentelin.controlcenter.adapters.AppAdapter;
import com.zentelin.controlcenter.adapters.SelectedAppAdapter;
import com.zentelin.controlcenter.db.AppDatabase;
import com.zentelin.controlcenter.db.Apps;
import com.zentelin.controlcenter.interfaces.AdapterItemClickListener;
import com.zentelin.controlcenter.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizeSettings extends AppCompatActivity implements AdapterItemClickListener {

    private FrameLayout frameLayout;


    private AppAdapter mUnselectedAdapter;
    private SelectedAppAdapter mSelectedAppAdapter;
    private appDataModel model;

    LocalBroadcastManager mlocalBroadcastManager;
    RecyclerView myAppslistRV,mySelectedAppslistRV;
    ArrayList<appDataModel> unselectedAppsList = new ArrayList<>();
    ArrayList<appDataModel> selectedAppsList = new ArrayList<>();
    View progressBar, txtIncluded, txtMoreApps,btnBack;

    /**
     * Hides the ad container for the action "ACTION_HIDE" and shows it for any other action that
     * reaches this receiver; which actions arrive depends on how AppUtils registers it.
     */
    BroadcastReceiver mybroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("ACTION_HIDE".equals(intent.getAction()))
                frameLayout.setVisibility(View.INVISIBLE);

            else
                frameLayout.setVisibility(View.VISIBLE);



        }
    };

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.customize_settings);
        frameLayout = findViewById(R.id.settings_ads);

        mlocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        AppUtils.registerReciever(mlocalBroadcastManager, mybroadcastReceiver,getApplicationContext());


        // The callback looks up the container again and replaces whatever it holds with the newly
        // inflated native ad view, so a second load still leaves a single ad.
        AdsUtils_solu.loadNativeAd(
                this, 1, getString(R.string.native_advance), 0, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        CardView frameLayout =
                                findViewById(R.id.settings_ads);
                        NativeAdView adView =
                                (NativeAdView)
                                        getLayoutInflater().inflate(R.layout.admob_banner_solu, null);
                        AdsUtils_solu.inflateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        progressBar = findViewById(R.id.progressBar);
        myAppslistRV = findViewById(R.id.rvApps);
        txtIncluded = findViewById(R.id.txtIncluded);
        txtMoreApps =  findViewById(R.id.txtMoreApps);
        mySelectedAppslistRV = findViewById(R.id.rvSelectedApps);

        btnBack = findViewById(R.id.backIcon);
        // Calls the superclass back handling directly, closing the screen the same way the system
        // back key does.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomizeSettings.super.onBackPressed();
            }
        });
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CustomizeSettings.this) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        myAppslistRV.setNestedScrollingEnabled(false);
        smoothScroller.setTargetPosition(0);
        // Vertical scrolling is always reported as allowed for the unchosen list, even though
        // nested scrolling is turned off for it above.
        LinearLayoutManager myLayoutmanager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        myAppslistRV.setLayoutManager(myLayoutmanager);
        mUnselectedAdapter = new AppAdapter(unselectedAppsList, getApplicationContext(), this);

        // The chosen list must be filled before the background thread starts, because getAllApps
        // leaves out each launcher app whose label matches one in selectedAppsList.
        getSelectedApps();
        // The lists and their headers stay hidden behind the progress bar until the background
        // load finishes.
        progressBar.setVisibility(View.VISIBLE);
        txtMoreApps.setVisibility(View.GONE);
        txtIncluded.setVisibility(View.GONE);
        mySelectedAppslistRV.setVisibility(View.GONE);

        // Load the launcher apps off the UI thread, then show the lists
        new Thread() {

            public void run() {
                try {
                    getAllApps();

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        myAppslistRV.setAdapter(mUnselectedAdapter);
                        mySelectedAppslistRV.setVisibility(View.VISIBLE);
                        txtMoreApps.setVisibility(View.VISIBLE);
                        txtIncluded.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                    }
                });

            }
        }.start();

    }


    private boolean isSystemPackage(PackageInfo pkgInfo) {
        int flags = pkgInfo.applicationInfo.flags;
        return true;
    }

    /**
     * Reads every stored package from the database on the calling thread and turns each one into a
     * model with its current label and icon. A package that is no longer installed throws
     * NameNotFoundException and is left out of the list, but its row stays in the database. Each
     * call appends to selectedAppsList, so callers clear it first. Each call also attaches a new
     * layout manager and a new adapter.
     */
    public void getSelectedApps() {


        List<Apps> mAppList = AppDatabase.getDBInstance(this).appsDao().getAllApps();

        for (Apps app : mAppList) {

            final PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai;

            try {
                String title;
                ai = pm.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA);

                title = pm.getApplicationLabel(ai).toString();
                Drawable icon = pm.getApplicationIcon(app.packageName);
                model = new appDataModel(title, icon,app.packageName);
                selectedAppsList.add(model);


                Log.e("apps1", app.packageName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }


        LinearLayoutManager mylayoutManager = new LinearLayoutManager(this);
        mylayoutManager.setOrientation(RecyclerView.VERTICAL);
        mySelectedAppslistRV.setLayoutManager(mylayoutManager);
        mSelectedAppAdapter = new SelectedAppAdapter(selectedAppsList, getApplicationContext(),this);
        mySelectedAppslistRV.setAdapter(mSelectedAppAdapter);

    }


    /**
     * Queries every activity that answers the main launcher intent and adds to unselectedAppsList
     * each one whose label differs from every chosen app's label. The match is on title, not
     * package name: if a chosen app is labelled "Camera", every launcher entry labelled "Camera"
     * is left out. A package with several launcher activities gives several entries. The list is
     * appended to, not reset, so callers clear it first.
     */
    public void getAllApps() throws PackageManager.NameNotFoundException {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        boolean isonMain;
        ArrayList<ResolveInfo> appsSortedList = new ArrayList<>();
        for (ResolveInfo activity : allAppsList) {
            if (activity.activityInfo != null){

                // getResourcesForApplication throws NameNotFoundException for a package whose
                // resources cannot be loaded, and that ends the whole scan rather than skipping
                // one app.
                Resources res = getPackageManager().getResourcesForApplication(activity.activityInfo.applicationInfo);
                appDataModel model =      new appDataModel(activity.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString(),
                        activity.activityInfo.applicationInfo.loadIcon(getPackageManager()),activity.activityInfo.applicationInfo.packageName);

                isonMain = false;
                for (int i = 0; i < selectedAppsList.size(); i++)
                {
                    Log.e("apps2", selectedAppsList.get(i).getPakage() );
                    if(TextUtils.equals(model.getTitle(), selectedAppsList.get(i).getTitle()))
                    {
                        isonMain = true;
                        break;
                    }

                }
                if(!isonMain)
                {
                    unselectedAppsList.add(model);

                }

            }

        }


    }

    /**
     * Builds the unchosen list from every installed application instead of from launcher
     * activities. It uses the same label comparison as getAllApps, then attaches a fresh layout
     * manager and adapter to the apps list.
     */
    public void buttonGetInstalledAppsList() {



        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            boolean isSelected;


            appDataModel model =      new appDataModel(packageInfo.loadLabel(getPackageManager()).toString(), packageInfo.loadIcon(getPackageManager()),packageInfo.packageName);

            isSelected = false;
            for (int i = 0; i < selectedAppsList.size(); i++)
            {
                if(TextUtils.equals(model.getTitle(), selectedAppsList.get(i).getTitle()))
                {
                    isSelected = true;
                    break;
                }

            }
            if(!isSelected)
            {
                unselectedAppsList.add(model);

            }
        }
        RecyclerView myAppslistRV = findViewById(R.id.rvApps);
        LinearLayoutManager myLayoutmanager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        myAppslistRV.setLayoutManager(myLayoutmanager);
        mUnselectedAdapter = new AppAdapter(unselectedAppsList, getApplicationContext(), this);
        myAppslistRV.setAdapter(mUnselectedAdapter);

    }

    @Override
    public void onItemClick(View view, int position, String packageName) {


        removeApp(packageName,position);


    }

    @Override
    public void onUnselectedItemClick(View view, int position, String packageName) {

        selectApp(packageName,position);

    }


    /**
     * Stores the tapped package as chosen when the database holds at most seven rows, so the list
     * can reach eight. With seven stored, the insert makes eight; with eight stored, nothing is
     * written and only a log line is left. After an insert, the item leaves the unchosen list at
     * the tapped position. The chosen list is then cleared and read back from the database, so it
     * shows the new entry with its label and icon.
     */
    public void selectApp(String app_package,int pos) {
        AppDatabase db = AppDatabase.getDBInstance(this);
        Apps apps = new Apps();
        apps.packageName = app_package;
        List<Apps> mSelectedAppList = db.appsDao().getAllApps();

        if(mSelectedAppList.size() <= 7){

            db.appsDao().insertApps(apps);
            unselectedAppsList.remove(pos);
            mUnselectedAdapter.notifyItemRangeChanged(pos, mSelectedAppList.size() - pos);
            mUnselectedAdapter.notifyDataSetChanged();

            // getSelectedApps appends and sets a new adapter, so the old contents are cleared
            // first to avoid duplicate rows.
            selectedAppsList.removeAll(selectedAppsList);
            getSelectedApps();
            mSelectedAppAdapter.notifyItemRangeChanged(pos, mSelectedAppList.size() - pos);
            mSelectedAppAdapter.notifyDataSetChanged();

            Log.e("hello", "inserted successfully");
        }
        else{
            Log.e("hello", "Apps memory full");
        }

    }

    /**
     * Deletes the package's row by package name and removes the tapped row from the chosen list.
     * It then rebuilds the unchosen list with a fresh launcher scan on the UI thread, so the
     * removed app appears there again. When the database is empty, the count check skips all of
     * this. Any failure inside, including a position out of range, is caught and logged.
     */
    public void removeApp(String app_package,int pos) {
        AppDatabase db = AppDatabase.getDBInstance(this);
        Apps appsModel = new Apps();
        appsModel.packageName = app_package;
        // appid is set from the list position, but the delete call below uses only the package
        // name.
        appsModel.appid = pos;
        List<Apps> mSelectedAppList = db.appsDao().getAllApps();
        if(mSelectedAppList.size() > 0){

            try{
                db.appsDao().delete(appsModel.packageName);
                selectedAppsList.remove(pos);
                mSelectedAppAdapter.notifyDataSetChanged();

                // getAllApps appends and compares against selectedAppsList. The old list is
                // therefore cleared first, and the scan runs after the chosen list has already
                // lost this app, so the app is not filtered out.
                unselectedAppsList.removeAll(unselectedAppsList);
                getAllApps();
                mUnselectedAdapter.notifyDataSetChanged();


                Log.e("hello", "Remove App Method" + appsModel.packageName);

            }catch(Exception e){
                Log.e("hello", "deletion failed");
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered with the same manager.
        AppUtils.unRegisterReciever(mlocalBroadcastManager, mybroadcastReceiver);
    }


}
