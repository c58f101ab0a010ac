/*
 * Starts one background thread that looks up the local IPv4 address and caches it in
 * IpShitGetter.sLocalIp.
 */
package com.netease.ntunisdk;

import android.content.Context;

/**
 * The one-time look-ups that later requests read, done off the calling thread.
 */
public final class InitAdUtils {
    private InitAdUtils() {
    }

    public static void initAsync(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Even an empty result is stored, so once this ends no later call scans again;
                // until it ends, callers scan themselves.
                IpShitGetter.sLocalIp = IpShitGetter.lookUpLocalIp();
            }
        }, "InitAdUtils").start();
    }
}
