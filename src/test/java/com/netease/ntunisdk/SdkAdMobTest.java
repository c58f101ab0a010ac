/*
 * Robolectric tests of SdkAdMob's extendFunc protocol. Each test points a channel at a fresh
 * GameServer, sends JSON requests as the game would and collects the JSON callbacks in received.
 * Asynchrony is handled by polling: idle runs main-looper tasks, await scans for the n-th callback
 * with a methodId, and pause gives a request that should answer nothing the time to do so.
 * Order-server effects are checked through server.confirms, ad-request effects through
 * AdRequest.getLastLoaded and UniAdmobAdapter's static fields.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.netease.ntunisdk.adapter.UniAdmobAdapter;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives SdkAdMob as the example does: host stand-in, ad service stand-in, game server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdMobTest {
    /**
     * Matches the ca-app-pub-DIGITS/DIGITS shape that AdRequest.load accepts, so loads with it
     * succeed; j8's "bad-unit" does not.
     */
    private static final String UNIT = "ca-app-pub-1234567890123456/1000000001";
    private static final String REWARDED = "\"type\":\"rewardedVideo\"";
    private static final String INTERSTITIAL = "\"type\":\"interstitial\"";

    /**
     * Callbacks may be added from worker threads while await iterates; this list iterates over a
     * snapshot, so it never throws ConcurrentModificationException.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final List<Integer> initCodes = new ArrayList<>();
    private GameServer server;
    private Activity activity;
    private SdkAdMob channel;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = newChannel("ca-app-pub-1234567890123456~1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every channel made here adds to the same received list, so in j1 the second channel's
     * callbacks join the first's.
     */
    private SdkAdMob newChannel(String appId) {
        SdkAdMob sdk = new SdkAdMob(activity);
        sdk.setPropStr("APPID", appId);
        sdk.setPropStr("UNISDK_JF_GAS3_URL", server.getBaseUrl());
        sdk.setExtendFuncListener(json -> {
            try {
                received.add(new JSONObject(json));
            } catch (JSONException e) {
                throw new AssertionError(json, e);
            }
        });
        return sdk;
    }

    private void init() {
        channel.init(initCodes::add);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void request(String methodId, String fields) {
        // fields must be JSON members without a trailing comma. request("loadAd", REWARDED) sends
        // {"methodId":"loadAd","channel":"admob","adUnitId":UNIT,"type":"rewardedVideo"}.
        channel.extendFunc("{\"methodId\":\"" + methodId + "\",\"channel\":\"admob\",\"adUnitId\":\"" + UNIT + "\"," + fields + "}");
    }

    /** The n-th callback (from 1) with this methodId, waiting up to 5 s for it. */
    private JSONObject await(String methodId, int n) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            int seen = 0;
            for (JSONObject json : received) {
                if (methodId.equals(json.optString("methodId")) && ++seen == n) {
                    return json;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + methodId + " #" + n + " in " + received);
    }

    private JSONObject await(String methodId) throws InterruptedException {
        return await(methodId, 1);
    }

    /** Lets a dropped request have its chance to answer. */
    private void pause() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
    }

    /**
     * Polls only the server's list, without idling the looper. The count must equal n exactly, so
     * a confirm beyond n fails the test.
     */
    private JSONObject awaitConfirm(int n) throws InterruptedException {
        for (int i = 0; i < 250 && server.confirms.size() < n; i++) {
            Thread.sleep(20);
        }
        assertEquals(n, server.confirms.size());
        return server.confirms.get(n - 1);
    }

    /**
     * The goods are sent with the load.
     */
    private JSONObject loadRewarded() throws InterruptedException {
        request("loadAd", REWARDED + ",\"goodsId\":\"gold\",\"goodsCount\":10");
        return await("onAdLoaded");
    }

    @Test
    public void j1InitReportsAppIdAndAcceptsRequestsOnlyOnceMobileAdsCompletes() throws Exception {
        // A request sent before init's work has run on the looper gets no callback even after
        // pause runs it, so it is dropped; one sent afterwards loads. The second channel's empty
        // APPID makes init report 1, after the first channel's 0.
        channel.init(initCodes::add);
        request("loadAd", REWARDED);
        pause();
        assertTrue(received.isEmpty());
        loadRewarded();

        channel = newChannel("");
        init();
        assertEquals(Arrays.asList(0, 1), initCodes);
    }

    @Test
    public void j2LegacyRewardedLoadGetsServerOrder() throws Exception {
        init();
        JSONObject loaded = loadRewarded();
        // The server's order id has 32 characters, unlike the 36 of the random id in j6.
        assertEquals(32, loaded.getString("orderId").length());
        assertTrue(loaded.getBoolean("isLoaded"));
        assertEquals(AdMobAdapter.class.getName(), loaded.getString("adapter"));
        assertEquals(UNIT, loaded.getString("adUnitId"));
        // A successful load carries no errorCode.
        assertFalse(loaded.has("errorCode"));
    }

    @Test
    public void j3NewApiCachesSeveralOrdersForOneUnit() throws Exception {
        init();
        // Two newApi loads of one unit give two cached orders, each shown by its orderId; the
        // second reward carries the second order.
        request("loadAd", REWARDED + ",\"newApi\":true");
        request("loadAd", REWARDED + ",\"newApi\":true");
        String first = await("onAdLoaded", 1).getString("orderId");
        String second = await("onAdLoaded", 2).getString("orderId");
        assertNotEquals(first, second);
        for (String orderId : new String[] {first, second}) {
            request("showAd", REWARDED + ",\"newApi\":true,\"orderId\":\"" + orderId + "\"");
        }
        assertTrue(await("showAd", 1).getBoolean("result"));
        assertTrue(await("showAd", 2).getBoolean("result"));
        assertEquals(second, await("onAdRewarded", 2).getString("orderId"));
    }

    @Test
    public void j4InterstitialLoadsAndConfirmsWhenOpened() throws Exception {
        init();
        request("loadAd", INTERSTITIAL);
        String orderId = await("onAdLoaded").getString("orderId");
        request("showAd", INTERSTITIAL);
        assertTrue(await("showAd").getBoolean("result"));
        assertEquals(orderId, await("onAdOpened").getString("orderId"));
        assertEquals(orderId, awaitConfirm(1).getString("orderid"));
    }

    @Test
    public void j5ShowRewardsAndConfirmsWithTheShowCallsGoods() throws Exception {
        init();
        // The load sends gold, 10, an empty userip and "load"; the show sends gem, 3 and "show".
        // The confirm is expected to take the show's goods and ext, and the local address in place
        // of the empty userip.
        request("loadAd", REWARDED + ",\"goodsId\":\"gold\",\"goodsCount\":10,\"userip\":\"\",\"extInfo\":\"load\"");
        String orderId = await("onAdLoaded").getString("orderId");
        request("showAd", REWARDED + ",\"goodsId\":\"gem\",\"goodsCount\":3,\"extInfo\":\"show\"");
        JSONObject echo = await("showAd");
        assertTrue(echo.getBoolean("result"));
        assertEquals("gem", echo.getString("goodsId"));
        for (String methodId : new String[] {"onAdOpened", "onVideoStarted", "onAdRewarded", "onAdClosed"}) {
            assertEquals(orderId, await(methodId).getString("orderId"));
        }
        JSONObject confirm = awaitConfirm(1);
        assertEquals(orderId, confirm.getString("orderid"));
        assertEquals("gem", confirm.getString("goodsid"));
        assertEquals(3, confirm.getInt("goodscount"));
        assertEquals("show", confirm.getString("ext"));
        assertEquals(IpShitGetter.getLocalIpAddress(activity), confirm.getString("userip"));
        // The times are positive and the finish time is not before the click time.
        assertTrue(confirm.getInt("click_time") > 0);
        assertTrue(confirm.getInt("finish_time") >= confirm.getInt("click_time"));
        // A shown unit is gone.
        request("showAd", REWARDED);
        assertFalse(await("showAd", 2).getBoolean("result"));
    }

    @Test
    public void j6StandaloneUsesRandomOrderAndConfirmsNothing() throws Exception {
        // Standalone mode with no order-server URL: the order id is a 36-character random id, and
        // no confirm reaches the server during the pause.
        channel.setFeature("ADV_MODE_STANDALONE", true);
        channel.setPropStr("UNISDK_JF_GAS3_URL", "");
        init();
        String orderId = loadRewarded().getString("orderId");
        assertEquals(36, orderId.length());
        request("showAd", REWARDED);
        assertEquals(orderId, await("onAdRewarded").getString("orderId"));
        pause();
        assertTrue(server.confirms.isEmpty());
    }

    @Test
    public void j7OnlyForTestRewardsWithoutPlayingForTestGamesOnly() throws Exception {
        // With JF_GAMEID "g0", an onlyForTest show rewards and confirms the show's goods without
        // any onAdOpened; with "mygame" the same request plays the ad, so onAdOpened comes.
        channel.setPropStr("JF_GAMEID", "g0");
        init();
        String orderId = loadRewarded().getString("orderId");
        request("showAd", REWARDED + ",\"onlyForTest\":true,\"goodsId\":\"gem\"");
        assertTrue(await("showAd").getBoolean("result"));
        assertEquals(orderId, await("onAdRewarded").getString("orderId"));
        assertEquals("gem", awaitConfirm(1).getString("goodsid"));
        assertTrue(received.stream().noneMatch(json -> "onAdOpened".equals(json.optString("methodId"))));

        channel.setPropStr("JF_GAMEID", "mygame");
        request("loadAd", REWARDED);
        await("onAdLoaded", 2);
        request("showAd", REWARDED + ",\"onlyForTest\":true");
        await("onAdOpened");
    }

    @Test
    public void j8ReportsAnAdThatFailsToLoadAndAShowWithNothingCached() throws Exception {
        init();
        // AdRequest.load rejects "bad-unit" with code 1, which is passed on as errorCode, with
        // isLoaded false. The interstitial show that follows finds nothing cached and gives result
        // false.
        channel.extendFunc("{\"methodId\":\"loadAd\",\"channel\":\"admob\"," + REWARDED + ",\"adUnitId\":\"bad-unit\"}");
        JSONObject failed = await("onAdFailedToLoad");
        assertEquals(1, failed.getInt("errorCode"));
        assertFalse(failed.getBoolean("isLoaded"));
        request("showAd", INTERSTITIAL);
        assertFalse(await("showAd").getBoolean("result"));
    }

    @Test
    public void j9NpaAndTestDevicesReachTheRequest() throws Exception {
        init();
        // npa "1" must reach the AdMobAdapter extras of the request, the rewarded flag in
        // UniAdmobAdapter and stored consent false; the device ids must reach both UniAdmobAdapter
        // and the MobileAds request configuration.
        request("loadAd", REWARDED + ",\"npa\":\"1\",\"testDeviceIds\":[\"DEVICE-A\",\"DEVICE-B\"]");
        await("onAdLoaded");
        assertEquals("1", AdRequest.getLastLoaded().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(UniAdmobAdapter.npaRewarded);
        assertArrayEquals(new String[] {"DEVICE-A", "DEVICE-B"}, UniAdmobAdapter.testDevicesForRewarded);
        assertEquals(Arrays.asList("DEVICE-A", "DEVICE-B"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(GdprUtils.KEY_CONSENT, true));
    }

    @Test
    public void j10EachLoadAndCallbackIsReported() throws Exception {
        init();
        String orderId = loadRewarded().getString("orderId");
        List<JSONObject> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdvDrpf")) {
            records.add(new JSONObject(item.msg));
        }
        // Exactly two records: init logs none, one load logs loadAd with order_id and then
        // onAdLoaded with is_loaded and ad_id, both in one session.
        assertEquals(2, records.size());
        assertEquals("loadAd", records.get(0).getString("methodId"));
        assertEquals(orderId, records.get(0).getString("order_id"));
        JSONObject loaded = records.get(1);
        assertEquals("onAdLoaded", loaded.getString("methodId"));
        assertTrue(loaded.getBoolean("is_loaded"));
        assertEquals(UNIT, loaded.getString("ad_id"));
        assertEquals(records.get(0).getString("session"), loaded.getString("session"));
    }

    @Test
    public void extendFuncDropsUnknownMethodsForeignChannelsAndEmptyUnits() throws Exception {
        init();
        channel.extendFunc("{\"methodId\":\"destroyAd\",\"channel\":\"admob\"," + REWARDED + ",\"adUnitId\":\"" + UNIT + "\"}");
        channel.extendFunc("{\"methodId\":\"loadAd\"," + REWARDED + ",\"adUnitId\":\"" + UNIT + "\"}");
        channel.extendFunc("{\"methodId\":\"loadAd\",\"channel\":\"unity\"," + REWARDED + ",\"adUnitId\":\"" + UNIT + "\"}");
        channel.extendFunc("{\"methodId\":\"showAd\",\"channel\":\"admob\"," + REWARDED + ",\"adUnitId\":\"\"}");
        pause();
        assertTrue(received.isEmpty());
        channel.extendFunc("{\"methodId\":\"loadAd\",\"channel\":\"AdMob\"," + REWARDED + ",\"adUnitId\":\"" + UNIT + "\"}");
        await("onAdLoaded");
    }

    @Test
    public void orderServerFailuresBecomeFailedLoads() throws Exception {
        // One-element arrays let the handler read whatever case the loop set last.
        final int[] status = new int[1];
        final String[] body = new String[1];
        HttpServer gas = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gas.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        gas.start();
        try {
            init();
            // Expected codes run from -101 to -104, and a failed order load carries no adUnitId,
            // isLoaded or orderId.
            Object[][] cases = {
                {500, "{\"code\":200,\"orderid\":\"o1\"}", -101, "FAIL_HTTP_STATUS"},
                {200, "not json", -102, "FAIL_NOT_JSON"},
                {200, "{\"code\":500,\"orderid\":\"o1\"}", -103, "FAIL_CODE"},
                {200, "{\"code\":200}", -104, "FAIL_INVALID_ORDERID"},
            };
            // Changed after init, so the channel is expected to read the URL on each load.
            channel.setPropStr("UNISDK_JF_GAS3_URL", "http://127.0.0.1:" + gas.getAddress().getPort() + "/gas3");
            for (int i = 0; i < cases.length; i++) {
                status[0] = (Integer) cases[i][0];
                body[0] = (String) cases[i][1];
                request("loadAd", INTERSTITIAL);
                JSONObject failed = await("onAdFailedToLoad", i + 1);
                assertEquals(cases[i][2], failed.getInt("errorCode"));
                assertEquals(cases[i][3], failed.getString("errorMessage"));
                assertFalse(failed.has("adUnitId") || failed.has("isLoaded") || failed.has("orderId"));
            }
            // An unparseable URL gives no answer at all, reported as -100.
            channel.setPropStr("UNISDK_JF_GAS3_URL", "not a url");
            request("loadAd", INTERSTITIAL);
            assertEquals(-100, await("onAdFailedToLoad", cases.length + 1).getInt("errorCode"));
        } finally {
            gas.stop(0);
        }
    }

    @Test
    public void showFallsBackToTheUnitAndARewardIsConfirmedOnce() throws Exception {
        init();
        request("loadAd", INTERSTITIAL);
        await("onAdLoaded");
        request("showAd", INTERSTITIAL + ",\"newApi\":true,\"orderId\":\"unknown\"");
        assertTrue(await("showAd").getBoolean("result"));

        request("loadAd", REWARDED);
        String orderId = await("onAdLoaded", 2).getString("orderId");
        request("showAd", REWARDED + ",\"newApi\":true,\"orderId\":\"unknown\"");
        assertTrue(await("showAd", 2).getBoolean("result"));
        await("onAdRewarded");
        // Fires a second reward for the same show, as the ad's listener would.
        MobileAds.getRewardedVideoAdInstance(activity).getRewardedVideoAdListener().onRewarded(null);
        pause();
        assertEquals(orderId, awaitConfirm(2).getString("orderid"));
        pause();
        assertEquals(2, server.confirms.size());
    }

    @Test
    public void npaIsOnOnlyForStringOneOrTrue() throws Exception {
        init();
        String[] values = {"1", "true", "\"true\"", "\"1\""};
        boolean[] expected = {false, true, false, true};
        for (int i = 0; i < values.length; i++) {
            request("loadAd", INTERSTITIAL + ",\"npa\":" + values[i]);
            await("onAdLoaded", i + 1);
            assertEquals(values[i], expected[i], UniAdmobAdapter.npaInterstitial);
            assertEquals(values[i], expected[i], AdRequest.getLastLoaded().getNetworkExtrasBundle(AdMobAdapter.class) != null);
        }
    }
}
