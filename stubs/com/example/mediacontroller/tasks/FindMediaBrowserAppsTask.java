// Replacement for com.example.mediacontroller.tasks.FindMediaBrowserAppsTask, outside code that
// no registry serves: lists the installed services that handle
// "android.media.browse.MediaBrowserService", with their Android Auto / Automotive support.
package com.example.mediacontroller.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.zentelin.controlcenter.MediaPlayerPkg.MediaAppDetails;

import java.util.ArrayList;
import java.util.List;

public class FindMediaBrowserAppsTask extends FindMediaAppsTask {
    private static final String MEDIA_BROWSER_ACTION = "android.media.browse.MediaBrowserService";
    private static final String AUTO_META_DATA = "com.google.android.gms.car.application";
    private static final String AUTOMOTIVE_FEATURE = "android.hardware.type.automotive";

    private final PackageManager mPackageManager;

    public FindMediaBrowserAppsTask(Context context, AppListUpdatedCallback callback) {
        super(callback);
        mPackageManager = context.getPackageManager();
    }

    @Override
    protected List<MediaAppDetails> findApps() {
        List<MediaAppDetails> apps = new ArrayList<>();
        List<ResolveInfo> services = mPackageManager.queryIntentServices(
                new Intent(MEDIA_BROWSER_ACTION), 0);
        for (ResolveInfo info : services) {
            ServiceInfo serviceInfo = info.serviceInfo;
            apps.add(new MediaAppDetails(serviceInfo, mPackageManager,
                    supportsAuto(serviceInfo.packageName),
                    supportsAutomotive(serviceInfo.packageName)));
        }
        return apps;
    }

    private boolean supportsAuto(String packageName) {
        try {
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return appInfo.metaData != null && appInfo.metaData.containsKey(AUTO_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean supportsAutomotive(String packageName) {
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            if (packageInfo.reqFeatures != null) {
                for (FeatureInfo feature : packageInfo.reqFeatures) {
                    if (AUTOMOTIVE_FEATURE.equals(feature.name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
