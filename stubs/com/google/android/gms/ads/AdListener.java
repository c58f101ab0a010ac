// Stand-in for the Mobile Ads SDK 19.x interstitial listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    /**
     * Only the LoadAdError form here; the SDK 19.x listener also has the deprecated
     * onAdFailedToLoad(int).
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
