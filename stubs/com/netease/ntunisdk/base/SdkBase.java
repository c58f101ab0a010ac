// Stand-in for the game SDK host: the base class of the channels that the host loads. Not the
// host itself; it keeps only what SdkAdMob calls and what the example needs to drive it.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SdkBase {
    /** The game's side: it receives every JSON that the channel sends with extendFuncCall. */
    public interface ExtendFuncListener {
        void onExtendFuncCall(String json);
    }

    protected Context myCtx;
    private final Set<String> features = new HashSet<>();
    private final Map<String, String> props = new HashMap<>();
    private ExtendFuncListener extendFuncListener;

    public SdkBase(Context context) {
        myCtx = context;
        // The host runs the channel that it loaded.
        SdkMgr.inst = this;
    }

    public abstract void init(OnFinishInitListener onFinishInitListener);

    public abstract void extendFunc(String json);

    public abstract void openManager();

    public abstract void login();

    public abstract void logout();

    public abstract void upLoadUserInfo();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract String getSDKVersion();

    public abstract String getChannel();

    protected abstract String getUniSDKVersion();

    public void setFeature(String name, boolean on) {
        if (on) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        String value = props.get(key);
        return value == null ? "" : value;
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getPropStr(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getAppChannel() {
        return getPropStr("APP_CHANNEL");
    }

    public String getUdid() {
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setExtendFuncListener(ExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.onExtendFuncCall(json);
        }
    }
}
