/*
 * Connects the host SDK's JSON extendFunc channel to Google Mobile Ads interstitial and rewarded
 * ads. init starts MobileAds and reports success based on whether APPID is set. extendFunc then
 * parses a loadAd or showAd request. A load first obtains an order id, either a random UUID in
 * standalone mode or one returned by AdvGas.createAdvReward, and then posts the ad load to the
 * main thread. Loaded ads are cached as AdUnit records in two maps, keyed by adUnitId for legacy
 * calls and by orderId for newApi calls, and showAd removes the unit it shows. Every ad listener
 * reports through onAdMobAdCallback, which posts a JSON message back through extendFuncCall;
 * reward events, interstitial opens and some closes also send a confirmation that runs at most
 * once per order id.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.netease.ntunisdk.adapter.UniAdmobAdapter;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkAdMob extends SdkBase {
    /**
     * Version string returned by getSDKVersion, which getUniSDKVersion also returns.
     */
    private static final String VER = "19.3.0";
    // ad types begin
    private static final String TYPE_AD_INTERSTITIAL = "interstitial";
    /**
     * Type names are compared case-insensitively against the request's "type" field and stored in
     * AdUnit.type, so "RewardedVideo" matches as well.
     */
    private static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";
    // ad types end


    private static final String METHOD_LOAD_AD = "loadAd";
    /**
     * These are the only two methodIds extendFunc acts on; every other methodId returns before any
     * parsing beyond the first three fields.
     */
    private static final String METHOD_SHOW_AD = "showAd";

    private static final String TAG = "SdkAdMob";
    private static final String CHANNEL = "admob";
    /**
     * Filled once in the static block below and only read afterwards, as the whitelist checked
     * first in extendFunc.
     */
    private static HashSet<String> sMethodSet = new HashSet<>();

    // 已确认过奖励的 orderId
    private static HashSet<String> sConfirmedOrder;
    /**
     * Legacy units keyed by adUnitId: legacy rewarded units and interstitials loaded without
     * newApi. A second load for the same adUnitId overwrites the earlier entry, so only the latest
     * load can be shown.
     */
    private HashMap<String, AdUnit> mAdSet;
    /**
     * New-API units keyed by orderId: new rewarded ads and interstitials loaded with newApi.
     * Distinct orders for one adUnitId can therefore be cached side by side.
     */
    private HashMap<String, AdUnit> mAdSetByOrderId;
    /**
     * Created in init. doAfterOrderIdGot and onAdMobAdCallback post to it, so ad creation, loading
     * and callback delivery to the host run on the main looper.
     */
    private Handler mMainHandler;
    static {
        sMethodSet.add(METHOD_LOAD_AD);
        sMethodSet.add(METHOD_SHOW_AD);
        // Static, so it is shared by every instance and kept for the life of the process. Nothing
        // shown ever removes an entry, so each order id is confirmed at most once per process.
        sConfirmedOrder = new HashSet<>();
    }

    /**
     * Becomes true only inside the MobileAds initialization callback. Until then extendFunc drops
     * every request after logging "admob not init...".
     */
    private boolean mIsAdmobInited = false;

    public SdkAdMob(Context context) {
        super(context);
        // Marks this channel as a secondary, non-paying one; the login and payment overrides below
        // are empty to match.
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener onFinishInitListener) {
        UniSdkUtils.i(TAG, "init");

        // The maps are created here rather than at construction. extendFunc cannot reach them
        // earlier because the mIsAdmobInited guard stays false until MobileAds finishes
        // initializing.
        mAdSet = new HashMap<>();
        mAdSetByOrderId = new HashMap<>();

        AdvDrpf.init();
        String appId = getPropStr("APPID");
        UniSdkUtils.i(TAG, "admob appid=" + appId);
        // Initialization is asynchronous. The listener flips mIsAdmobInited first and only then
        // logs each adapter's state, latency and description.
        MobileAds.initialize(myCtx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
                UniSdkUtils.i(TAG, "onInitializationComplete: " + initializationStatus);
                mIsAdmobInited = true;
                // The adapter-status logging is wrapped so that any exception there is swallowed
                // after the ready flag has already been set.
                try {
                    Map<String, AdapterStatus> stateMap = initializationStatus.getAdapterStatusMap();
                    for (Map.Entry<String, AdapterStatus> entry: stateMap.entrySet()) {
                        AdapterStatus adapterStatus = entry.getValue();
                        UniSdkUtils.i(TAG, entry.getKey() + ": " + adapterStatus.getInitializationState() + ", " + adapterStatus.getDescription() + ", " + adapterStatus.getLatency());
                    }
                } catch (Exception ignore) {}
            }
        });
        InitAdUtils.initAsync(myCtx);
        // Bound to the main looper so that posted loads and posted host callbacks run on the UI
        // thread, whatever thread the triggering callback used.
        mMainHandler = new Handler(Looper.getMainLooper());


        // Init is reported immediately, without waiting for MobileAds. The code is 0 when APPID is
        // non-empty and 1 when it is missing or empty; a null listener skips reporting entirely.
        if (null != onFinishInitListener) {
            boolean isValid = true;
            if (TextUtils.isEmpty(appId)) {
                // 未配置 appid 视为初始化失败
                isValid = false;
            }
            onFinishInitListener.finishInit(isValid ? 0 : 1);
        }
    }

    @Override
    public void extendFunc(String json) {
        UniSdkUtils.i(TAG, "extendFunc: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String methodId = jsonObject.optString("methodId");
            String type = jsonObject.optString("type");
            String channel = jsonObject.optString("channel");

            // Requests are filtered in this order: whitelisted methodId, matching channel,
            // non-empty adUnitId, then completed MobileAds initialization. Each failing check
            // returns without calling back to the host.
            if (!sMethodSet.contains(methodId)) {
                return;
            }

            // The channel must equal "admob" ignoring case, so "AdMob" passes while "" or
            // "facebook" is rejected.
            if (TextUtils.isEmpty(channel) || !(getChannel().equalsIgnoreCase(channel))) {
                UniSdkUtils.e(TAG, "invalid ad channel");
                return;
            }

            final String adUnitId = jsonObject.optString("adUnitId");

            if (TextUtils.isEmpty(adUnitId)) {
                UniSdkUtils.e(TAG, "invalid ad adUnitId");
                return;
            }

            if (!mIsAdmobInited) {
                UniSdkUtils.e(TAG, "admob not init...");
                return;
            }

            // The local IP serves two fallbacks. optString returns it when the "userip" key is
            // absent, and the next line returns it when the key is present but empty, so
            // {"userip":""} also ends up with the local address.
            String localIp = IpShitGetter.getLocalIpAddress(myCtx);
            String useripFromOuter = jsonObject.optString("userip", localIp);
            final String userip = TextUtils.isEmpty(useripFromOuter) ? localIp : useripFromOuter;
            // When goodsId is absent it becomes the literal four-character text "null"; goodsCount
            // defaults to 1. Both are kept only for the create request and for showAd's
            // bookkeeping.
            final String goodsId = jsonObject.optString("goodsId","null");
            final int goodsCount = jsonObject.optInt("goodsCount",1);
            // The request's orderId matters only for showAd. The load path replaces it with the id
            // obtained from the server or with a UUID.
            String orderId = jsonObject.optString("orderId");
            boolean newApi = jsonObject.optBoolean("newApi");// 标示是否使用新api
            final String extInfo = jsonObject.optString("extInfo");

            // Any other type is ignored silently, with no callback and no log.
            if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type) || TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
                // Only the show branch can set this flag. A load therefore never triggers the
                // final adDrpf call and is logged instead inside doAfterOrderIdGot.
                boolean callStatus = false;

                if (METHOD_LOAD_AD.equalsIgnoreCase(methodId)) {

                    String[] testDevices = null;

                    // test device
                    if (jsonObject.has("testDeviceIds")) {
                        // A missing or empty array leaves testDevices null, which later skips the
                        // request-configuration change but still clears the UniAdmobAdapter
                        // test-device fields.
                        JSONArray testDeviceIds = jsonObject.optJSONArray("testDeviceIds");
                        if (null != testDeviceIds && testDeviceIds.length() > 0) {
                            int siz = testDeviceIds.length();
                            testDevices = new String[siz];

                            for (int i = 0; i != siz; i++) {
                                testDevices[i] = testDeviceIds.optString(i);
                            }
                        }
                    }

                    final String[] innerPassTestDeviceIds = testDevices;

                    // npa is on only for the string "1" or boolean true. A numeric 1 or the string
                    // "true" matches neither branch and leaves it false.
                    Object npaObject = jsonObject.opt("npa");
                    boolean npa = false;
                    try {
                        if (null != npaObject) {
                            if (npaObject instanceof String) {
                                npa = "1".equals(npaObject);
                            } else if (npaObject instanceof Boolean) {
                                npa = (Boolean) npaObject;
                            }
                        }
                    } catch (Exception e) {
                    }

                    final boolean finalNpa = npa;
                    // GdprUtils receives the negation of npa and is set before any order id is
                    // requested, so it applies to the load that follows.
                    GdprUtils.set(myCtx, !npa);

                    // Standalone mode skips the server round trip and uses a random UUID as the
                    // order id, so each standalone load gets a fresh, non-empty id that
                    // toConfirmAction will accept.
                    if (SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
                        doAfterOrderIdGot(methodId, adUnitId, type, UUID.randomUUID().toString(), userip, innerPassTestDeviceIds, finalNpa, newApi, extInfo);
                    } else {
                        // Otherwise a server create request supplies the order id. The anonymous
                        // CreateParamUnit reads user and role properties from SdkMgr at the moment
                        // AdvGas asks for them.
                        AdvGas.createAdvReward(new AdvGas.CreateParamUnit() {
                            @Override
                            public String getAdvId() {
                                return adUnitId;
                            }

                            @Override
                            public String getReqUrl() {
                                // The create endpoint is built from the UNISDK_JF_GAS3_URL
                                // property plus "create_adv_rw".
                                return getJfReqUrl("create_adv_rw");
                            }

                            @Override
                            public int getAid() {
                                // The account id defaults to -1 and the host id to 0 when the
                                // properties are unset.
                                return SdkMgr.getInst().getPropInt("USERINFO_AID", -1);
                            }

                            @Override
                            public String getUserName() {
                                return SdkMgr.getInst().getPropStr("FULL_UIN");
                            }

                            @Override
                            public int getHostId() {
                                return SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0);
                            }

                            @Override
                            public String getRoleId() {
                                return SdkMgr.getInst().getPropStr("USERINFO_UID");
                            }

                            @Override
                            public String getGoodsId() {
                                return goodsId;
                            }

                            @Override
                            public int getGoodsCount() {
                                return goodsCount;
                            }

                            @Override
                            public String getExt() {
                                return extInfo;
                            }

                            @Override
                            public String getAdvChannel() {
                                return CHANNEL;
                            }
                        }, new AdvGas.AdvGasCallback() {
                            @Override
                            public void onResult(AdvGas.AdvGasCallbackResult result, String rawResult) {
                                UniSdkUtils.i(TAG, "onResult:" + result + "/" + rawResult);
                                try {
                                    JSONObject resultJobj;
                                    try {
                                        // An unparseable reply becomes an empty object, so
                                        // "orderid" reads as "" and even a SUC result is reported
                                        // as a failure.
                                        resultJobj = new JSONObject(rawResult);
                                    } catch (JSONException jsonException) {
                                        resultJobj = new JSONObject();
                                    }

                                    String orderId = resultJobj.optString("orderid");

                                    // Error codes are derived from the result's enum position: the
                                    // result at ordinal 3 yields -103. The enum's name becomes the
                                    // message.
                                    int errorCode = -100 - result.ordinal();
                                    String errorMessage = result.name();

                                    switch (result) {
                                        case SUC:
                                            if (!TextUtils.isEmpty(orderId)) {
                                                doAfterOrderIdGot(methodId, adUnitId, type, orderId, userip, innerPassTestDeviceIds, finalNpa, newApi, extInfo);
                                                break;
                                            }
                                            // A SUC result with no order id keeps SUC's derived
                                            // code but changes the message, then falls through
                                            // into the failure report below.
                                            errorMessage = "FAIL_INVALID_ORDERID";
                                            // no  break;
                                        default:
                                            // Every create failure is reported under the legacy
                                            // rewarded load-failure name, which
                                            // getCallbackMethodId maps to onAdFailedToLoad for
                                            // interstitials too. The ad object is null, so the
                                            // message carries no adUnitId, isLoaded or adapter.
                                            onAdMobAdCallback("onRewardedVideoAdFailedToLoad", null, null, type, adUnitId, errorCode, errorMessage, newApi);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else if (METHOD_SHOW_AD.equalsIgnoreCase(methodId)) {

                    String uniSdkJfGameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
                    // onlyForTest takes effect only when JF_GAMEID is "g0", "demo" or "dm0"; for
                    // any other game id the flag is ignored and a normal show runs.
                    boolean onlyForTest = jsonObject.optBoolean("onlyForTest", false) && ("g0".equals(uniSdkJfGameId) || "demo".equals(uniSdkJfGameId) || "dm0".equals(uniSdkJfGameId));

                    if (onlyForTest) {
                        // The test path reports success even if no matching legacy rewarded unit
                        // was cached.
                        showAdForTest(adUnitId, goodsId, goodsCount);
                        callStatus = true;
                    } else {
                        callStatus = showAd(adUnitId, goodsId, goodsCount, orderId, newApi, extInfo);
                    }

                    // The show outcome is written into the original request JSON as "result" and
                    // echoed to the host synchronously, unlike ad events, which are posted.
                    jsonObject.putOpt("result", callStatus);
                    extendFuncCall(jsonObject.toString());
                }

                if (callStatus) {
                    // Reached only for successful shows, because a load always leaves callStatus
                    // false.
                    AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "rw_goodsid", goodsId, "rw_goodscount", goodsCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after an order id exists. The load is posted to the main handler, while the adDrpf
     * record is written right away, so the record may be written before the ad request starts.
     */
    private void doAfterOrderIdGot(final String methodId, final String adUnitId, final String type, final String orderId, final String userip, final String[] testDeviceIds, final boolean npa, final boolean newApi, final String extInfo) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                newAdToLoad(adUnitId, type, orderId, userip, testDeviceIds, npa, newApi, extInfo);
            }
        });

        AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "order_id", orderId);
    }

    /**
     * Appends the endpoint name to the configured base, adding a slash only when needed: a base
     * ending in "gas3" becomes "gas3/confirm_adv_rw", and one ending in "gas3/" gets no second
     * slash.
     */
    private String getJfReqUrl(String optUrl) {
        String baseUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        StringBuilder sb = new StringBuilder(baseUrl);
        if (!baseUrl.endsWith("/")) {
            sb.append("/");
        }

        sb.append(optUrl);

        return sb.toString();
    }

    /**
     * Sends the reward confirmation only outside standalone mode. The confirm reply is only
     * logged, and toConfirmAction records the order as confirmed whatever the outcome.
     */
    private void confirmAdv(final AdUnit adUnit) {
        if(!SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
             AdvGas.confirmAdvReward(new AdvGas.ConfirmParamUnit() {
                    @Override
                    public String getAdvId() {
                        return adUnit.adUnitId;
                    }

                    @Override
                    public int getClickTime() {
                        // Show and finish times are epoch seconds set by markShowTime and
                        // markFinishTime; a field that was never marked is sent as 0.
                        return adUnit.showTime;
                    }

                    @Override
                    public int getFinishTime() {
                        return adUnit.finishTime;
                    }

                    @Override
                    public String getLoginChannel() {
                        // Device and channel identifiers come from SdkMgr when AdvGas reads them,
                        // not from the AdUnit.
                        return SdkMgr.getInst().getChannel();
                    }

                    @Override
                    public String getAppChannel() {
                        return SdkMgr.getInst().getAppChannel();
                    }

                    @Override
                    public String getUdid() {
                        return SdkMgr.getInst().getUdid();
                    }

                    @Override
                    public String getUserIp() {
                        return adUnit.userip;
                    }

                    @Override
                    public String getOrderId() {
                        return adUnit.orderId;
                    }

                    @Override
                    public String getReqUrl() {
                        return getJfReqUrl("confirm_adv_rw");
                    }

                    @Override
                    public String getGoodsId() {
                        return adUnit.goodsId;
                    }

                    @Override
                    public int getGoodsCount() {
                        // Goods fields are the values recorded by the most recent show of this
                        // unit, not those sent with the load.
                        return adUnit.goodsCnt;
                    }

                    @Override
                    public String getExt() {
                        return adUnit.extInfo;
                    }

                    @Override
                    public String getAdvChannel() {
                        return CHANNEL;
                    }
                }, new AdvGas.AdvGasCallback() {
                     @Override
                     public void onResult(AdvGas.AdvGasCallbackResult result, String rawResult) {
                         UniSdkUtils.i(TAG, "onResult:" + result + "/" + rawResult);
                     }
                 });
            }
    }

    /**
     * The type was already validated in extendFunc, so the final branch here is only a log line.
     */
    private void newAdToLoad(String adUnitId, String type, final String orderId, final String userip, final String[] testDeviceIds, final boolean npa, final boolean newApi, final String extInfo) {
        if (TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
            newInterstitialAdToLoad(adUnitId, orderId, userip, testDeviceIds, npa, newApi, extInfo);
        } else if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type)) {
            newRewardedVideoAdToLoad(adUnitId, orderId, userip, testDeviceIds, npa, newApi, extInfo);
        } else {
            UniSdkUtils.e(TAG, "type not set.");
        }
    }

    /**
     * Each interstitial load creates a fresh InterstitialAd whose listener closes over this
     * orderId and adUnitId, so events always report the order they were loaded for.
     */
    private void newInterstitialAdToLoad(final String adUnitId, final String orderId, final String userip, final String[] testDevicesForInterstitial, final boolean npaInterstitial,final boolean newApi, final String extInfo) {
        final InterstitialAd interstitialAd = new InterstitialAd(myCtx);
        interstitialAd.setAdUnitId(adUnitId);

        // The unit exists before the listener is attached so that onAdOpened can hand it to
        // toConfirmAction. newApi decides which map stores it.
        final AdUnit adUnit = new AdUnit(interstitialAd, adUnitId, orderId, userip, newApi);
        adUnit.extInfo = extInfo;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                UniSdkUtils.i(TAG, "onAdClosed: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdClosed", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                UniSdkUtils.w(TAG, "onAdFailedToLoad: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdFailedToLoad", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, loadAdError.getCode(), loadAdError.getMessage(), false);
            }

            @Override
            public void onAdLeftApplication() {
                UniSdkUtils.i(TAG, "onAdLeftApplication: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdLeftApplication", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdOpened() {
                UniSdkUtils.i(TAG, "onAdOpened: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdOpened", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
                // Interstitials are confirmed when they open, since they have no reward event; the
                // sConfirmedOrder check keeps a second open from confirming again.
                toConfirmAction(adUnit);
            }

            @Override
            public void onAdLoaded() {
                UniSdkUtils.i(TAG, "onAdLoaded: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdLoaded", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdClicked() {
                UniSdkUtils.i(TAG, "onAdClicked: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdClicked", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdImpression() {
                UniSdkUtils.i(TAG, "onAdImpression: " + getAdString(interstitialAd));
                onAdMobAdCallback("onAdImpression", orderId, interstitialAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        // Test devices go into the global MobileAds request configuration, so they persist for
        // later loads; an empty list leaves the previous configuration in place.
        if (null != testDevicesForInterstitial && testDevicesForInterstitial.length > 0) {
            List<String> testDeviceList = Arrays.asList(testDevicesForInterstitial);
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build();
            MobileAds.setRequestConfiguration(configuration);
        }
        // This static field is overwritten on every interstitial load, including with null, so it
        // always reflects the latest request.
        UniAdmobAdapter.testDevicesForInterstitial = testDevicesForInterstitial;

        // Non-personalized ads are requested through the AdMob adapter extras bundle with "npa"
        // set to "1"; when npa is off, no bundle is added.
        if (npaInterstitial) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        UniAdmobAdapter.npaInterstitial = npaInterstitial;

        interstitialAd.loadAd(builder.build());

        // A newApi interstitial is stored under its orderId, so showAd must pass the same orderId
        // with newApi true to find it first.
        if(newApi) {
            mAdSetByOrderId.put(orderId, adUnit);
        } else {
            mAdSet.put(adUnitId, adUnit);
        }
    }

    /**
     * Applies the same test-device and npa setup as interstitials, then branches between the
     * legacy rewarded API and the new one.
     */
    private void newRewardedVideoAdToLoad(final String adUnitId, final String orderId, final String userip, final String[] testDeviceIds, final boolean npaRewarded,final boolean newApi, final String extInfo) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (null != testDeviceIds && testDeviceIds.length > 0) {
            List<String> testDeviceList = Arrays.asList(testDeviceIds);
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build();
            MobileAds.setRequestConfiguration(configuration);
        }
        UniAdmobAdapter.testDevicesForRewarded = testDeviceIds;

        if (npaRewarded) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        UniAdmobAdapter.npaRewarded = npaRewarded;

        // The legacy path uses the instance returned by MobileAds.getRewardedVideoAdInstance and
        // sets a new listener on it at each load, binding events to the latest orderId.
        if(!newApi) {
            final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(myCtx);
            final AdUnit adUnit = new AdUnit(rewardedVideoAd, adUnitId, orderId, userip);
            adUnit.extInfo = extInfo;
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdLoaded: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoAdLoaded", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }
                @Override
                public void onRewardedVideoAdOpened() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdOpened: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoAdOpened", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoStarted() {
                    UniSdkUtils.i(TAG, "onRewardedVideoStarted: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoStarted", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdClosed: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoAdClosed", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);

                    // The adapter-name lookup is wrapped so that any Throwable from it cannot
                    // break the close callback. A confirm triggered here is skipped if onRewarded
                    // already confirmed the same order.
                    try {
                        String mediationAdapterClassName = rewardedVideoAd.getMediationAdapterClassName();
                        if (null != mediationAdapterClassName && mediationAdapterClassName.endsWith("AdColonyAdapter")) {
                            // AdColony 在关闭时确认奖励
                            toConfirmAction(adUnit);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    UniSdkUtils.i(TAG, "onRewarded: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewarded", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                    // Sends the reward event to the host before confirming, and the confirm also
                    // stamps the finish time.
                    toConfirmAction(adUnit);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdLeftApplication: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoAdLeftApplication", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    UniSdkUtils.w(TAG, "onRewardedVideoAdFailedToLoad: " + getAdString(rewardedVideoAd));
                    // The legacy failure callback supplies only an integer code, so the empty
                    // message is omitted from the host JSON.
                    onAdMobAdCallback("onRewardedVideoAdFailedToLoad", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, errorCode, "", false);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    UniSdkUtils.w(TAG, "onRewardedVideoCompleted: " + getAdString(rewardedVideoAd));
                    onAdMobAdCallback("onRewardedVideoCompleted", orderId, rewardedVideoAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }
            });
            rewardedVideoAd.loadAd(adUnitId, builder.build());
            // Cached by adUnitId, replacing any earlier legacy unit for that id.
            mAdSet.put(adUnitId, adUnit);
        } else {
            // 走新接口
            final RewardedAd rewardedAd = new RewardedAd(myCtx, adUnitId);
            final AdUnit adUnit = new AdUnit(rewardedAd, adUnitId, orderId, userip);
            adUnit.extInfo = extInfo;
            RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    UniSdkUtils.i(TAG, "onRewardedAdLoaded: " + getAdString(rewardedAd));
                    onAdMobAdCallback("onRewardedAdLoaded", orderId, rewardedAd, TYPE_AD_REWARDING_VIDEO, adUnitId, true);
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    UniSdkUtils.w(TAG, "onRewardedAdFailedToLoad: " + getAdString(rewardedAd) + ", " + loadAdError);
                    onAdMobAdCallback("onRewardedAdFailedToLoad", orderId, rewardedAd, TYPE_AD_REWARDING_VIDEO, adUnitId, loadAdError.getCode(), loadAdError.getMessage(), true);
                }
            };

            rewardedAd.loadAd(builder.build(), rewardedAdLoadCallback);
            // Keyed by orderId. The constructor sets newApi to true, which showAd requires before
            // it uses rvAd2.
            mAdSetByOrderId.put(orderId, adUnit);
        }
    }

    /**
     * Confirms a unit at most once. An empty orderId or an order already in sConfirmedOrder is
     * skipped; otherwise the finish time is stamped, confirmAdv is called and the id is recorded,
     * so a reward followed by a qualifying close confirms only once.
     */
    private void toConfirmAction(AdUnit adUnit) {
        if (TextUtils.isEmpty(adUnit.orderId) || sConfirmedOrder.contains(adUnit.orderId)) {
            // ignore
        } else {
            adUnit.markFinishTime();
            confirmAdv(adUnit);
            sConfirmedOrder.add(adUnit.orderId);
        }
    }

    private void showAdForTest(String adUnitId, String goodsId, int goodsCount) {
        UniSdkUtils.w(TAG, "onlyForTest");
        if (!mAdSet.containsKey(adUnitId)) {
            return;
        }

        AdUnit adUnit = mAdSet.get(adUnitId);
        // Only a legacy rewarded unit cached under adUnitId qualifies; interstitial and new-API
        // units have no rvAd, so the method returns.
        RewardedVideoAd rewardedVideoAd = adUnit.rvAd;
        if (null == rewardedVideoAd) {
            return;
        }
        adUnit.markShowTime();
        adUnit.goodsId = goodsId;
        adUnit.goodsCnt = goodsCount;
        // The unit is removed before the callback runs, so the same load cannot be used twice.
        mAdSet.remove(adUnitId);
        // 不安全测试代码
        rewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
    }

    /**
     * Finds the cached unit, shows it if it is loaded, and on success records the show time and
     * goods and removes the unit from the cache. It returns false when no loaded unit is found.
     */
    private boolean showAd(String adUnitId, String goodsId, int goodsCount, String orderId, boolean newApi, String extInfo) {
        // This early exit needs both lookups to miss: a newApi orderId absent from mAdSetByOrderId
        // still proceeds if adUnitId is in mAdSet.
        if (!mAdSetByOrderId.containsKey(orderId) && !mAdSet.containsKey(adUnitId)) {
            UniSdkUtils.e(TAG, "[adUnitId] or [orderId] not found for any loaded ads");
            return false;
        }

        AdUnit adUnit = null;
        if(newApi) { // 新接口时通过 orderId 找对应的广告，否则使用 adUnitId 查找
            adUnit = mAdSetByOrderId.get(orderId);
        }
        // Falls back to the adUnitId map both for legacy calls and when a newApi order is not
        // cached.
        if(null == adUnit) {
            adUnit = mAdSet.get(adUnitId);
        }

        if(null == adUnit) {
            UniSdkUtils.e(TAG, "no ad cached.");
            return false;
        }

        if(adUnit.type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL)) {
            InterstitialAd interstitialAd = adUnit.iAd;
            // extInfo from the show request replaces the load-time value before display, so the
            // confirm sent on open carries the show-time extInfo.
            adUnit.extInfo = extInfo;
            if (null != interstitialAd && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                return false;
            }
        } else if (adUnit.type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {
            adUnit.extInfo = extInfo;
            // The new rewarded API is used only when both an orderId and newApi are given and the
            // unit found is a new-API one; a legacy unit found by the adUnitId fallback shows its
            // rvAd. Otherwise a new-API unit has no rvAd and the show returns false.
            if(!TextUtils.isEmpty(orderId) && newApi && adUnit.newApi) {
                RewardedAd rewardedAd = adUnit.rvAd2;
                if (null != rewardedAd && rewardedAd.isLoaded()) {
                    final AdUnit fUnit = adUnit;
                    // The context is cast to Activity, so new-API rewarded shows require this SDK
                    // to have been constructed with an Activity context.
                    rewardedAd.show((Activity)myCtx, new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            UniSdkUtils.i(TAG, "onRewardedAdOpened: " + getAdString(fUnit.rvAd2));
                            onAdMobAdCallback("onRewardedAdOpened", fUnit.orderId, fUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, fUnit.adUnitId, true);
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            UniSdkUtils.i(TAG, "onRewardedAdClosed: " + getAdString(fUnit.rvAd2));
                            onAdMobAdCallback("onRewardedAdClosed", fUnit.orderId, fUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, fUnit.adUnitId, true);
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            UniSdkUtils.i(TAG, "onUserEarnedReward: " + getAdString(fUnit.rvAd2));
                            onAdMobAdCallback("onUserEarnedReward", fUnit.orderId, fUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, fUnit.adUnitId, true);
                            // The new-API reward confirms here; new-API close events do not
                            // confirm.
                            toConfirmAction(fUnit);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            UniSdkUtils.e(TAG, "onRewardedAdFailedToShow: " + getAdString(fUnit.rvAd2) + ", " + adError);
                            onAdMobAdCallback("onRewardedAdFailedToShow", fUnit.orderId, fUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, fUnit.adUnitId, adError.getCode(), adError.getMessage(), true);
                        }
                    });
                } else {
                    return false;
                }
            } else {
                // Reached for legacy calls and for legacy units found by the fallback. A new-API
                // unit reached without newApi has a null rvAd and returns false.
                RewardedVideoAd rewardedVideoAd = adUnit.rvAd;
                if (null != rewardedVideoAd && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    return false;
                }
            }
        } else {
            UniSdkUtils.e(TAG, "show ad error. type incorrect??!!");
            return false;
        }
        // These steps run only after a successful show. Show time and goods are stored for the
        // later confirm, and the unit is removed from mAdSetByOrderId when orderId is a key there,
        // otherwise from mAdSet under adUnitId.
        adUnit.markShowTime();
        adUnit.goodsId = goodsId;
        adUnit.goodsCnt = goodsCount;
        if(mAdSetByOrderId.containsKey(orderId)) {
            mAdSetByOrderId.remove(orderId);
        } else {
            mAdSet.remove(adUnitId);
        }
        return true;
    }

    /**
     * Account, user-info and order hooks are empty because this channel only serves ads.
     */
    @Override
    public void openManager() {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public String getLoginUid() {
        // There is no login, so the uid and the session below are both null.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * -999 is the "no error" sentinel: the message builder leaves errorCode out of the host JSON
     * but still passes it to adDrpf.
     */
    private void onAdMobAdCallback(String methodId, String orderId, Object ad, String type, String adUnitId, boolean newApi) {
        onAdMobAdCallback(methodId, orderId, ad, type, adUnitId, -999, "", newApi);
    }

    private void onAdMobAdCallback(String methodId, String orderId, Object ad, String type, String adUnitId, int errorCode, String errorMessage, boolean newApi) {
        InterstitialAd interstitialAd = null;
        RewardedVideoAd rewardedVideoAd = null;
        RewardedAd rewardedAd = null;

        // The ad object's class is chosen from the type string. For the rewarded type, instanceof
        // RewardedAd separates the new API from the legacy one, and a null ad leaves all three
        // references null.
        if(type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL)) {
            interstitialAd = (InterstitialAd) ad;
        } else if (type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {
            if(ad instanceof RewardedAd) {
                rewardedAd = (RewardedAd) ad;
            } else {
                rewardedVideoAd = (RewardedVideoAd) ad;
            }
        } else {
            UniSdkUtils.e(TAG, "error happened(1)");
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("channel", getChannel());
            jsonObject.putOpt("type", type);
            // The internal callback name is translated before sending, so legacy and new rewarded
            // events reach the host under one shared name.
            if(!TextUtils.isEmpty(methodId)) { // 通过 callbackName 映射出对外的 methodId
                jsonObject.putOpt("methodId", getCallbackMethodId(methodId));
            }

            if(!TextUtils.isEmpty(orderId)) {
                jsonObject.putOpt("orderId", orderId);
            }

            boolean isLoaded = false;
            String adapter = "";
            // With a null ad, as in create-request failures, adUnitId, isLoaded and adapter are
            // all left out.
            if (null != ad) {
                jsonObject.putOpt("adUnitId", adUnitId);

                if (null != interstitialAd) {
                    isLoaded = interstitialAd.isLoaded();
                } else if (null != rewardedVideoAd) {
                    isLoaded = rewardedVideoAd.isLoaded();
                } else {
                    // Reaching this branch means the ad is non-null and neither legacy type, so it
                    // can only be the new RewardedAd.
                    isLoaded = rewardedAd.isLoaded();
                }

                // The same flag is written under two keys, so the host can read either name.
                jsonObject.putOpt("isLoaded", isLoaded);
                jsonObject.putOpt("isAdLoaded", isLoaded);

                // An adapter-name failure is printed and swallowed, leaving adapter as "" and the
                // rest of the message intact.
                try {
                    if (null != interstitialAd) {
                        adapter = interstitialAd.getMediationAdapterClassName();
                    } else if (null != rewardedVideoAd) {
                        adapter = rewardedVideoAd.getMediationAdapterClassName();
                    } else {
                        adapter = rewardedAd.getMediationAdapterClassName();
                    }
                    jsonObject.putOpt("adapter", adapter);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if(-999 != errorCode) {
                jsonObject.putOpt("errorCode", errorCode);
            }

            if(!TextUtils.isEmpty(errorMessage)) {
                jsonObject.putOpt("errorMessage", errorMessage);
            }


            // Host delivery is posted to the main thread, while the adDrpf record below is written
            // immediately on the calling thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    extendFuncCall(jsonObject.toString());
                }
            });

            // adDrpf receives the mapped methodId and reports is_loaded as false whenever there is
            // no ad object.
            AdvDrpf.adDrpf(jsonObject.optString("methodId"), "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "is_loaded", null != ad && isLoaded, "adapter", adapter, "error_code", errorCode, "error_message", errorMessage, "order_id", orderId, "newApi", newApi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // callbackName: onRewarded...
    private static String getCallbackMethodId(String callbackName) {
        // Maps legacy and new rewarded callback names onto shared host names. Names without a
        // mapping pass through unchanged: interstitial events such as "onAdClicked" already use
        // host names, and "onRewardedVideoCompleted" is forwarded as is.
        if (TextUtils.isEmpty(callbackName)) {
            return "";
        }
        if (callbackName.equalsIgnoreCase("onRewarded") || callbackName.equalsIgnoreCase("onUserEarnedReward")) {
            return "onAdRewarded";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoAdLoaded") || callbackName.equalsIgnoreCase("onRewardedAdLoaded")) {
            return "onAdLoaded";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoAdOpened") || callbackName.equalsIgnoreCase("onRewardedAdOpened")) {
            return "onAdOpened";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoStarted")) {
            return "onVideoStarted";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoAdClosed") || callbackName.equalsIgnoreCase("onRewardedAdClosed")) {
            return "onAdClosed";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoAdLeftApplication")) {
            return "onAdLeftApplication";
        } else if (callbackName.equalsIgnoreCase("onRewardedVideoAdFailedToLoad") || callbackName.equalsIgnoreCase("onRewardedAdFailedToLoad")) {
            return "onAdFailedToLoad";
        } else if (callbackName.equalsIgnoreCase("onRewardedAdFailedToShow")) {
            return "onAdFailedToShow";
        } else {
            return callbackName;
        }
    }

    /**
     * One cached load and its order context. Each constructor sets exactly one of rvAd, rvAd2 or
     * iAd, and type and newApi record which one, so showAd can choose the right display call.
     */
    private static final class AdUnit {
        RewardedVideoAd rvAd;
        RewardedAd rvAd2;
        InterstitialAd iAd;
        String orderId;
        String adUnitId;
        String userip;
        /**
         * Epoch seconds stored as int, 0 until markShowTime or markFinishTime runs.
         */
        int showTime;
        int finishTime;
        String goodsId;
        int goodsCnt;
        String type;
        boolean newApi=false; //是否走新接口
        /**
         * Captures the standalone feature at construction; in the shown code it is read only by
         * toString.
         */
        boolean standAlone;
        String extInfo;

        /**
         * Legacy rewarded unit; newApi stays false, so showAd uses rvAd for it.
         */
        AdUnit(RewardedVideoAd rvAd, String adUnitId, String orderId, String userip) {
            this.rvAd = rvAd;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            type = TYPE_AD_REWARDING_VIDEO;
            standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        /**
         * Interstitial unit; newApi comes from the caller and decides which map caches it.
         */
        AdUnit(InterstitialAd iAd, String adUnitId, String orderId, String userip, boolean newApi) {
            this.iAd = iAd;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            type = TYPE_AD_INTERSTITIAL;
            this.newApi = newApi;
            standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        /**
         * New-API rewarded unit; newApi is forced true so that showAd's new-API check can pass.
         */
        AdUnit(RewardedAd rvAd, String adUnitId, String orderId, String userip) {
            this.rvAd2 = rvAd;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            type = TYPE_AD_REWARDING_VIDEO;
            newApi = true;
            standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        void markShowTime() {
            // Truncates milliseconds to whole seconds: 12,345,678 ms becomes 12,345.
            this.showTime = (int) (System.currentTimeMillis() / 1000L);
        }

        void markFinishTime() {
            this.finishTime = (int) (System.currentTimeMillis() / 1000L);
        }

        @Override
        public String toString() {
            // Lists every field for debugging; in the shown code it is only used implicitly when a
            // unit is concatenated into a string.
            return "AdUnit{" +
                    "rvAd=" + rvAd +
                    ", rvAd2="+ rvAd2+
                    ", iAd=" + iAd +
                    ", orderId='" + orderId + '\'' +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", userip='" + userip + '\'' +
                    ", showTime=" + showTime +
                    ", finishTime=" + finishTime +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsCnt=" + goodsCnt +
                    ", type='" + type + '\'' +
                    ", newApi=" + newApi +
                    ", standAlone=" + standAlone +
                    ", extInfo='" + extInfo + '\'' +
                    '}';
        }
    }

    /**
     * Log helpers for each ad class: a null ad gives "" and otherwise the object followed by its
     * loaded state in parentheses.
     */
    private static String getAdString(RewardedVideoAd rvAd) {
        if (null == rvAd) {
            return "";
        }
        return "" + rvAd + "(" + rvAd.isLoaded() + ")";
    }

    private static String getAdString(RewardedAd rvAd) {
        if (null == rvAd) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The new-API variant also appends ad metadata and the mediation adapter name, and guards
        // the adapter lookup so logging cannot throw.
        sb.append(rvAd).append("(").append(rvAd.isLoaded()).append(",").append(rvAd.getAdMetadata()).append(",");
        try {
            sb.append(rvAd.getMediationAdapterClassName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sb.append(")");
        return sb.toString();
    }

    private static String getAdString(InterstitialAd iAd) {
        if (null == iAd) {
            return "";
        }
        return "" + iAd + "(" + iAd.isLoaded() + ")";
    }


}
