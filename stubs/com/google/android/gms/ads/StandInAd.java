// The stand-in's own base of its three ad kinds (not a Mobile Ads SDK class): a load succeeds or
// fails as AdRequest.load says, a show of a loaded ad plays its callbacks through and leaves it
// unloaded, and every callback is posted to the main looper, as the real SDK delivers it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.function.Consumer;

public abstract class StandInAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;
    private volatile String adapterClassName;

    protected void load(AdRequest request, String adUnitId, final Runnable onLoaded, final Consumer<LoadAdError> onFailed) {
        final LoadAdError error = request.load(adUnitId);
        mainHandler.post(() -> {
            // A new load replaces the ad that was there.
            loaded = error == null;
            if (error != null) {
                onFailed.accept(error);
            } else {
                adapterClassName = AdMobAdapter.class.getName();
                onLoaded.run();
            }
        });
    }

    protected void play(Runnable callbacks) {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(callbacks);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
