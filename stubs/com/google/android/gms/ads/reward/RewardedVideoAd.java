// Stand-in for the Mobile Ads SDK 19.x legacy rewarded video, one shared instance (see
// MobileAds.getRewardedVideoAdInstance). It fetches and plays nothing: a load succeeds for a
// well-formed ad unit id, and a show plays the callbacks through, each posted to the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile String adapterClassName;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final LoadAdError error = request.load(adUnitId);
        final RewardedVideoAdListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new load replaces the shared instance's ad.
                loaded = error == null;
                if (error != null) {
                    target.onRewardedVideoAdFailedToLoad(error.getCode());
                } else {
                    adapterClassName = AdMobAdapter.class.getName();
                    target.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoStarted();
                target.onRewardedVideoCompleted();
                target.onRewarded(new RewardItem() {
                });
                target.onRewardedVideoAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
