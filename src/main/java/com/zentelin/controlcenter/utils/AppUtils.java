/*
 * Static helpers for the app's screens. One colours a window's status and navigation bars. The
 * others send and listen for the two local broadcast actions ACTION_HIDE and ACTION_UNHIDE through
 * LocalBroadcastManager, which delivers them only within this process.
 */
package com.zentelin.controlcenter.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppUtils {

    /**
     * Both arguments are colour resource ids, not colour values; each is resolved against the
     * activity through ContextCompat.
     */
    public static void setStatusBarColor(Activity activity, int statusColorRes, int navigationColorRes) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, statusColorRes));
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationColorRes));
    }

    /**
     * Sends a local broadcast with this action ("ACTION_HIDE" or "ACTION_UNHIDE").
     */
    public static void generateBroadcast(String action, Context context) {
        // Only receivers registered on the same LocalBroadcastManager for this action get it;
        // registerReciever subscribes them to both actions.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * One filter covers both actions, so a receiver sees hide and unhide alike and must tell them
     * apart by the intent's action.
     */
    public static void registerReciever(LocalBroadcastManager localBroadcastManager, BroadcastReceiver receiver, Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_HIDE");
        filter.addAction("ACTION_UNHIDE");
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Pass the same manager and receiver that were given to registerReciever.
     */
    public static void unRegisterReciever(LocalBroadcastManager localBroadcastManager, BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
