// Stand-in for the Mobile Ads SDK 19.x legacy rewarded video, one shared instance (see
// MobileAds.getRewardedVideoAdInstance). It fetches and plays nothing: see StandInAd.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAd;

public final class RewardedVideoAd extends StandInAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final RewardedVideoAdListener target = listener;
        load(request, adUnitId, target::onRewardedVideoAdLoaded, error -> target.onRewardedVideoAdFailedToLoad(error.getCode()));
    }

    public void show() {
        final RewardedVideoAdListener target = listener;
        // The whole sequence runs at once on the main looper, with no video playing between opened
        // and closed.
        play(() -> {
            target.onRewardedVideoAdOpened();
            target.onRewardedVideoStarted();
            target.onRewardedVideoCompleted();
            target.onRewarded(new RewardItem() {
            });
            target.onRewardedVideoAdClosed();
        });
    }
}
