package com.zentelin.controlcenter.ad_help_Hammad_solu;

import android.os.SystemClock;

/**
 * SPACES OUT INTERSTITIALS. AN ELIGIBLE REQUEST STARTS A PAUSE; REQUESTS MADE WHILE IT RUNS ARE
 * NOT ELIGIBLE, SO THEY GO STRAIGHT TO THEIR ACTION. STATE IS STATIC LIKE ITS CALLER.
 */
public class AdTimerClass_solu {

    // LENGTH OF THE PAUSE THAT AN ELIGIBLE REQUEST STARTS.
    static final long AD_PAUSE_MS = 30 * 1000;

    // elapsedRealtime AT WHICH THE RUNNING PAUSE ENDS; 0 WHEN NONE RUNS.
    static long pauseEndsAt = 0;

    /**
     * TRUE WHEN NO PAUSE RUNS. A TRUE ANSWER STARTS A NEW PAUSE.
     */
    public static boolean isEligibleForAd() {
        long now = SystemClock.elapsedRealtime();
        if (now < pauseEndsAt) {
            return false;
        }
        pauseEndsAt = now + AD_PAUSE_MS;
        return true;
    }

    /**
     * ENDS THE RUNNING PAUSE, SO THE NEXT REQUEST MAY LOAD AGAIN.
     */
    public static void cancelTimer() {
        pauseEndsAt = 0;
    }
}
