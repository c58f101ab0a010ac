// Stand-in for the Mobile Ads SDK's AdMob mediation adapter: only its class names the network
// extras of a request.
package com.google.ads.mediation.admob;

/**
 * An empty class here, unlike the SDK's AdMobAdapter, which carries the mediation adapter code.
 */
public final class AdMobAdapter {
}
