package com.zentelin.controlcenter.MediaPlayerPkg;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * A media app offering a media browser service. It is saved as JSON with Gson, so the framework
 * objects (icon, component name, session token) are transient and are not stored.
 */
public class MediaAppDetails {
    public String appName;
    public transient Drawable icon;
    public String packageName;
    public transient ComponentName componentName;
    public transient MediaSessionCompat.Token sessionToken;
    public boolean supportsAuto;
    public boolean supportsAutomotive;

    public MediaAppDetails(ServiceInfo info, PackageManager packageManager, boolean supportsAuto,
                           boolean supportsAutomotive) {
        appName = info.loadLabel(packageManager).toString();
        icon = info.loadIcon(packageManager);
        packageName = info.packageName;
        componentName = new ComponentName(info.packageName, info.name);
        this.supportsAuto = supportsAuto;
        this.supportsAutomotive = supportsAutomotive;
    }

    /**
     * Returns the service of the package that handles "android.media.browse.MediaBrowserService",
     * or null if it has none.
     */
    public static ServiceInfo findServiceInfo(String packageName, PackageManager packageManager) {
        Intent intent = new Intent("android.media.browse.MediaBrowserService");
        intent.setPackage(packageName);
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        for (ResolveInfo info : services) {
            if (info.serviceInfo.packageName.equals(packageName)) {
                return info.serviceInfo;
            }
        }
        return null;
    }
}
