// Stand-in for the game SDK host's init listener: a channel reports its init code to it.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
