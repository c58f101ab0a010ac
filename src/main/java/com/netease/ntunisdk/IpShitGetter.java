/*
 * Returns the device's first usable local IPv4 address, taking the cached value when one is set
 * and otherwise scanning the network interfaces on the calling thread.
 */
package com.netease.ntunisdk;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's local IPv4 address, sent as userip when the game gives none.
 */
public final class IpShitGetter {
    /** Set once by InitAdUtils; looked up here while it is null. */
    static volatile String sLocalIp;

    private IpShitGetter() {
    }

    public static String getLocalIpAddress(Context context) {
        String ip = sLocalIp;
        // sLocalIp is read once into a local so a write between the check and the return can't
        // give null; a scan done here is not stored, so each call before caching scans again.
        return null != ip ? ip : lookUpLocalIp();
    }

    /** The first non-loopback IPv4 address of an interface that is up, or "". */
    static String lookUpLocalIp() {
        try {
            // getNetworkInterfaces can give null, which Collections.list turns into the
            // NullPointerException caught below; that and a SocketException both end in "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped, so the result depends on the order
                    // the interfaces and their addresses are listed in.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "";
    }
}
