// Stand-in for the Mobile Ads SDK 19.x interstitial. It fetches and shows nothing: see StandInAd.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd extends StandInAd {
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    /**
     * The context is ignored here, unlike the SDK's InterstitialAd, which keeps it to load and
     * show the ad.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The listener is captured when the call is made, so a later setAdListener does not
        // redirect this load's callbacks.
        final AdListener target = adListener;
        load(request, adUnitId, target::onAdLoaded, target::onAdFailedToLoad);
    }

    public void show() {
        final AdListener target = adListener;
        // Opened, impression and closed come in one go with no click; the SDK's ad calls
        // onAdClosed only when the user dismisses it.
        play(() -> {
            target.onAdOpened();
            target.onAdImpression();
            target.onAdClosed();
        });
    }
}
