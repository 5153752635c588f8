/*
 * Runs one interstitial ad request and then hands control back through the stored listener, with
 * all state held in static fields shared by every caller. request_interstitial saves the context,
 * activity, ad unit ID and listener, then either calls the listener at once or goes to
 * load_interstitial. A fresh load races a 5000 ms timer. Whichever side settles first decides
 * whether the ad is shown or skipped, and the timerCalled flag keeps the loser from acting again.
 * A loaded ad that was never shown stays in mInterstitialAd, and the next request shows it after a
 * 5000 ms delay instead of loading again.
 */
package com.zentelin.controlcenter.ad_help_Hammad_solu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialClass_solu {

    static String logTag = "Ads_";
    /**
     * Each request_interstitial call replaces this listener, and performAction calls whichever one
     * is current at that moment.
     */
    static ActionOnAdClosedListener mActionOnAdClosedListener;
    /**
     * Set to true when the timer gives up. show_interstitial then skips the ad and calls the
     * listener directly.
     */
    static boolean stopInterstitial;
    static Activity mActivity;
    static Context mContext;
    static String mInterstitialID;

    /**
     * Stays false until either load callback fires. The timer only acts while it is still false.
     */
    static boolean isAdDecided = false;
    /**
     * Cleared after the ad is dismissed or fails to show. An ad that finished loading after a
     * timeout is kept here for the next request.
     */
    static InterstitialAd mInterstitialAd;

    /**
     * Once the timer has acted, both load callbacks only record their result. This stops the
     * listener from being called a second time.
     */
    static boolean timerCalled;
    static int DELAY_TIME;

    static AlertDialog alertDialog;
    static ProgressDialog progressDialog;

    public static void request_interstitial(Context context, Activity activity, String interstitial_id, ActionOnAdClosedListener actionOnAdClosedListenersm) {
        mContext = context;
        mActivity = activity;
        mInterstitialID = interstitial_id;

        mActionOnAdClosedListener = actionOnAdClosedListenersm;

        // This is reset before the eligibility check so that the timer for this request starts
        // from an undecided state.
        isAdDecided = false;
        // When the check is false, no load is attempted and the listener runs immediately.
        if (AdTimerClass_solu.isEligibleForAd()) {
            load_interstitial();
        } else {
            performAction();
        }

    }

    public static void load_interstitial() {

        if (mInterstitialAd == null) {
            stopInterstitial = false;
            timerCalled = false;
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(mContext, mInterstitialID, adRequest,
                    new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            isAdDecided = true;
                            Log.d(logTag, "Insterstitial Loaded.");
                            if (!timerCalled) {
                                show_interstitial();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(logTag, "Interstitial Failed to Load." + loadAdError.getMessage());
                            mInterstitialAd = null;
                            isAdDecided = true;
                            if (!timerCalled) {
                                performAction();
                            }
                        }
                    });

            // The timer starts right after the asynchronous load call, so the load callbacks and
            // the 5000 ms timeout race each other.
            timerAdDecided();
        } else {
            Log.d(logTag, "Ad was already loaded.: ");

            // This clears any stale true left by an earlier timeout, which would otherwise block
            // the cached ad from showing.
            stopInterstitial = false;
            Handler delay = new Handler();
            delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show_interstitial();
                }
            }, 5000); // Delay in milliseconds
        }
    }

    static void timerAdDecided() {
        // A LATER REQUEST REPLACES THE LISTENER; THEN THIS TIMER IS NO LONGER ITS OWN.
        final ActionOnAdClosedListener listener = mActionOnAdClosedListener;
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: request A starts at 0 s and request B at 2 s. A's timer fires at 5 s,
                // sees B's listener and does nothing.
                if (!isAdDecided && listener == mActionOnAdClosedListener) {
                    stopInterstitial = true;
                    timerCalled = true;
                    Log.d(logTag, "Handler Cancel.");
                    AdTimerClass_solu.cancelTimer();
                    // Because stopInterstitial was just set to true, this call goes straight to
                    // performAction.
                    show_interstitial();
                }
            }
        }, 5000); // Delay in milliseconds
    }

    static void show_interstitial() {

        // The else branch covers both cases where the ad is skipped: no ad is loaded, or the timer
        // has stopped it.
        if (mInterstitialAd != null && !stopInterstitial) {
            mInterstitialAd.show(mActivity);
            // Both outcomes clear the ad before calling the listener, so the next request loads a
            // new one.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d(logTag, "Insterstitial Failed to Show.");
                    mInterstitialAd = null;

                    performAction();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.d(logTag, "Insterstitial Shown.");
                    mInterstitialAd = null;
                    performAction();
                }
            });
        } else {
            performAction();
        }

    }


    static void performAction() {
        // A listener must already be set by request_interstitial. Otherwise this dereferences
        // null.
        mActionOnAdClosedListener.ActionAfterAd();
    }
}
