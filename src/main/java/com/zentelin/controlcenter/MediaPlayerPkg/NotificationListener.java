/*
 * Notification listener service whose static isEnabled reports whether this app's package is among
 * those granted notification-listener access.
 */
package com.zentelin.controlcenter.MediaPlayerPkg;

import android.content.Context;
import android.service.notification.NotificationListenerService;

import androidx.core.app.NotificationManagerCompat;

public class NotificationListener extends NotificationListenerService {
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
