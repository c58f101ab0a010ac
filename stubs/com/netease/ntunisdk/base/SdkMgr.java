// Stand-in for the game SDK host's manager: it gives the channel that the host runs.
package com.netease.ntunisdk.base;

public final class SdkMgr {
    static SdkBase inst;

    private SdkMgr() {
    }

    public static SdkBase getInst() {
        return inst;
    }
}
