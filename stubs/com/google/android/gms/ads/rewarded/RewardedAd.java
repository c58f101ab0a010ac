// Stand-in for the Mobile Ads SDK 19.x rewarded ad of the new API. It fetches and plays nothing: a
// load succeeds for a well-formed ad unit id, and a show plays the callbacks through, each posted
// to the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class RewardedAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private volatile boolean loaded;
    private volatile String adapterClassName;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final LoadAdError error = request.load(adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onRewardedAdFailedToLoad(error);
                } else {
                    loaded = true;
                    adapterClassName = AdMobAdapter.class.getName();
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }

    public Bundle getAdMetadata() {
        return new Bundle();
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
