// Stand-in for the Mobile Ads SDK 19.x rewarded ad of the new API. It fetches and plays nothing:
// see StandInAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAd;

public final class RewardedAd extends StandInAd {
    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        load(request, adUnitId, callback::onRewardedAdLoaded, callback::onRewardedAdFailedToLoad);
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        play(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }

    /**
     * Always empty here, while the SDK's gives the metadata of the loaded ad.
     */
    public Bundle getAdMetadata() {
        return new Bundle();
    }
}
