// Stand-in for the Mobile Ads SDK 19.x reward of the new rewarded API.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here, unlike the SDK's, which gives getType and getAmount.
 */
public interface RewardItem {
}
