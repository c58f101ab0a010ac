// Stand-in for the Mobile Ads SDK 19.x ad request: it keeps the network extras given. Its load and
// getLastLoaded are the stand-in's own: every ad here loads through load, and the last request
// loaded can be read back.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static volatile AdRequest lastLoaded;
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass.getName());
    }

    /** Loads succeed here only for ad unit ids of the form ca-app-pub-DIGITS/DIGITS: null, else the error. */
    public LoadAdError load(String adUnitId) {
        // Recorded before the id is checked, so a rejected load's request is also the last loaded.
        lastLoaded = this;
        if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
            return null;
        }
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: malformed ad unit id " + adUnitId);
    }

    public static AdRequest getLastLoaded() {
        return lastLoaded;
    }

    /**
     * Only network extras can be set here; the SDK's Builder also takes keywords, a content URL
     * and more.
     */
    public static final class Builder {
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
