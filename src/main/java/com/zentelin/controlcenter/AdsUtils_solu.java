/*
 * Requests native ads from the Google Mobile Ads SDK and binds a loaded ad into a NativeAdView
 * layout. The caller gets each ad through the listener given to loadNativeAd and can then pass it,
 * with a container, to inflateNativeAd, which fills the headline, body, icon and call-to-action
 * views and hides those whose asset is missing.
 */
package com.zentelin.controlcenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdsUtils_solu {


    /**
     * ads_to_load goes to loadAds as the number of ads requested, and each ad that loads is
     * delivered to loadlistner on its own, so the listener may run several times per call;
     * admob_add_option is an AdChoices placement constant.
     */
    public static void loadNativeAd(Context context,
                                    int ads_to_load,
                                    String admob_add_id,
                                    int admob_add_option,
                                    NativeAd.OnNativeAdLoadedListener loadlistner
                                    ) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, admob_add_id);
        adLoaderBuilder.forNativeAd(loadlistner);

        NativeAdOptions.Builder adOptionbuilder = new NativeAdOptions.Builder();
        adOptionbuilder.setAdChoicesPlacement(admob_add_option);
        adLoaderBuilder.withNativeAdOptions(adOptionbuilder.build());
        AdLoader adloader = adLoaderBuilder.build();
        // Loading is asynchronous, so this returns before any ad is delivered.
        adloader.loadAds(new AdRequest.Builder().build(), ads_to_load);

    }
    /**
     * The container must hold views with the ids ad_headline, ad_app_icon, ad_body and
     * ad_call_to_action.
     */
    public static void inflateNativeAd(NativeAd nativeAd , NativeAdView ad_Container){
        TextView headlineView = ad_Container.findViewById(R.id.ad_headline);
        ImageView adImage = ad_Container.findViewById(R.id.ad_app_icon);
        TextView bodyView = ad_Container.findViewById(R.id.ad_body);
        TextView adCallToAction = ad_Container.findViewById(R.id.ad_call_to_action);

       headlineView.setText(nativeAd.getHeadline());
        ad_Container.setHeadlineView(headlineView);

        // Each optional asset follows the same rule: when absent its view is hidden and not
        // registered with the container; when present it is shown, filled and registered.
        if(nativeAd.getBody() == null){
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
            ad_Container.setBodyView(bodyView);
        }

        if(nativeAd.getIcon() == null){
            adImage.setVisibility(View.GONE);
        }else{
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageDrawable(nativeAd.getIcon().getDrawable());
            ad_Container.setIconView(adImage);
        }
        if(nativeAd.getCallToAction() == null){
            adCallToAction.setVisibility(View.GONE);
        } else{
            adCallToAction.setVisibility(View.VISIBLE);
            adCallToAction.setText(nativeAd.getCallToAction());
            ad_Container.setCallToActionView(adCallToAction);
        }

        // setNativeAd comes after every asset view is registered, and the container is made
        // visible last, once it is fully populated.
        ad_Container.setNativeAd(nativeAd);
        ad_Container.setVisibility(View.VISIBLE);
    }
}
