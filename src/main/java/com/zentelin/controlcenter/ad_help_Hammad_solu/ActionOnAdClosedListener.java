package com.zentelin.controlcenter.ad_help_Hammad_solu;

/**
 * IMPLEMENTED BY CALLERS OF InterstitialClass_solu.request_interstitial.
 */
public interface ActionOnAdClosedListener {
    //THIS LISTENER IS CALLED WHEN THE INTERSTITIAL FLOW IS OVER:
    //THE AD WAS CLOSED, FAILED TO LOAD OR SHOW, OR NO AD WAS DUE.
    //ANY TASK THAT HAS TO WAIT FOR THE AD IS PERFORMED HERE.

    public void ActionAfterAd();
}
