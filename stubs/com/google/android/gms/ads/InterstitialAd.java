// Stand-in for the Mobile Ads SDK 19.x interstitial. It fetches and shows nothing: a load
// succeeds for a well-formed ad unit id, and a show plays the callbacks through. Every callback is
// posted to the main looper, as the real SDK delivers it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private volatile boolean loaded;
    private volatile String adapterClassName;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final LoadAdError error = request.load(adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else {
                    loaded = true;
                    adapterClassName = AdMobAdapter.class.getName();
                    adListener.onAdLoaded();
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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdImpression();
                adListener.onAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
