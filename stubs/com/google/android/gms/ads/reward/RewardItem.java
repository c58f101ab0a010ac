// Stand-in for the Mobile Ads SDK 19.x legacy reward.
package com.google.android.gms.ads.reward;

/**
 * Empty here, unlike the SDK's, which gives getType and getAmount.
 */
public interface RewardItem {
}
