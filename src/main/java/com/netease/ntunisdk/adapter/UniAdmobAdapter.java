/*
 * Plain public static fields with no locking; they stay null and false until the first load of
 * each ad type sets them.
 */
package com.netease.ntunisdk.adapter;

/**
 * What SdkAdMob sets on each load for the mediation adapters to read: the test devices and the
 * non-personalised-ads choice of the last interstitial and rewarded load.
 */
public class UniAdmobAdapter {
    public static String[] testDevicesForInterstitial;
    public static String[] testDevicesForRewarded;
    public static boolean npaInterstitial;
    public static boolean npaRewarded;
}
