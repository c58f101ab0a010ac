/*
 * Builds a flat JSON body from a create or confirm unit, shared fields first and then the call's
 * own, and POSTs it on a new thread per call. The reply is sorted into one result, network
 * failure, bad status, non-JSON body, wrong code or success, which the callback gets with the raw
 * body. Calls share no state, so several may be in flight and their callbacks may arrive in any
 * order.
 */
package com.netease.ntunisdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the game's order server: create_adv_rw gives the order id of an ad load, confirm_adv_rw
 * confirms the reward of a shown ad. Each call is one HTTP POST of a JSON body, sent on a worker
 * thread, and its callback runs there too.
 */
public final class AdvGas {
    /** The code that the server's JSON answer carries on success. */
    private static final int CODE_SUCCESS = 200;
    /**
     * Applies to connect and to read separately; a timeout is an IOException, so a stalled call
     * ends as FAIL_NETWORK.
     */
    private static final int TIMEOUT_MS = 10000;

    /** The failures come first: SdkAdMob reports one as errorCode -100 - ordinal. */
    public enum AdvGasCallbackResult {
        /** No answer: an IO error or a bad URL. */
        FAIL_NETWORK,
        /** An HTTP status other than 200. */
        FAIL_HTTP_STATUS,
        /** A body that is not JSON. */
        FAIL_NOT_JSON,
        /** A JSON body whose code is not success. */
        FAIL_CODE,
        /**
         * Kept last so the failures keep ordinals 0 to 3, FAIL_NOT_JSON giving -102; a value
         * inserted among the failures renumbers every code after it.
         */
        SUC
    }

    public interface AdvGasCallback {
        /**
         * rawResult is empty on FAIL_NETWORK; on FAIL_HTTP_STATUS it holds whatever body the
         * server sent.
         */
        void onResult(AdvGasCallbackResult result, String rawResult);
    }

    /** What both calls send. */
    public interface ParamUnit {
        String getAdvId();

        String getReqUrl();

        String getGoodsId();

        int getGoodsCount();

        String getExt();

        String getAdvChannel();
    }

    public interface CreateParamUnit extends ParamUnit {
        int getAid();

        String getUserName();

        int getHostId();

        String getRoleId();
    }

    public interface ConfirmParamUnit extends ParamUnit {
        int getClickTime();

        int getFinishTime();

        String getLoginChannel();

        String getAppChannel();

        String getUdid();

        String getUserIp();

        String getOrderId();
    }

    private AdvGas() {
    }

    public static void createAdvReward(CreateParamUnit unit, AdvGasCallback callback) {
        Map<String, Object> params = commonParams(unit);
        params.put("aid", unit.getAid());
        params.put("username", unit.getUserName());
        params.put("hostid", unit.getHostId());
        params.put("roleid", unit.getRoleId());
        // A malformed URL throws MalformedURLException, an IOException, so it ends as FAIL_NETWORK
        // on the worker thread.
        post(unit.getReqUrl(), params, callback);
    }

    public static void confirmAdvReward(ConfirmParamUnit unit, AdvGasCallback callback) {
        Map<String, Object> params = commonParams(unit);
        params.put("click_time", unit.getClickTime());
        params.put("finish_time", unit.getFinishTime());
        params.put("login_channel", unit.getLoginChannel());
        params.put("app_channel", unit.getAppChannel());
        params.put("udid", unit.getUdid());
        params.put("userip", unit.getUserIp());
        params.put("orderid", unit.getOrderId());
        post(unit.getReqUrl(), params, callback);
    }

    private static Map<String, Object> commonParams(ParamUnit unit) {
        Map<String, Object> params = new HashMap<>();
        params.put("advid", unit.getAdvId());
        params.put("goodsid", unit.getGoodsId());
        params.put("goodscount", unit.getGoodsCount());
        params.put("ext", unit.getExt());
        params.put("adv_channel", unit.getAdvChannel());
        return params;
    }

    private static void post(final String reqUrl, Map<String, Object> params, final AdvGasCallback callback) {
        // The body is built on the calling thread before the thread starts, so the unit's getters
        // are read only once and later changes to the unit don't reach this request.
        final byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvGasCallbackResult result;
                String rawResult = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    // The body is written and closed before getResponseCode, which sends the
                    // request and waits for the status.
                    out.close();
                    int status = conn.getResponseCode();
                    // Below 400 the normal stream is read, else the error stream, which can be
                    // null and then reads as "".
                    rawResult = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    // Only exactly 200 goes on to judge: a 500 carrying a success body, or a 201,
                    // is still FAIL_HTTP_STATUS.
                    result = status == HttpURLConnection.HTTP_OK ? judge(rawResult) : AdvGasCallbackResult.FAIL_HTTP_STATUS;
                } catch (IOException e) {
                    result = AdvGasCallbackResult.FAIL_NETWORK;
                }
                // A null callback is allowed: the request is still sent and its result dropped.
                if (null != callback) {
                    callback.onResult(result, rawResult);
                }
            }
        }, "AdvGas").start();
    }

    private static AdvGasCallbackResult judge(String rawResult) {
        try {
            // A missing code gives -1 and so FAIL_CODE; optInt also converts a numeric string, so
            // {"code":"200"} counts as success. A body that is not a JSON object, such as an
            // array, is FAIL_NOT_JSON.
            return new JSONObject(rawResult).optInt("code", -1) == CODE_SUCCESS ? AdvGasCallbackResult.SUC : AdvGasCallbackResult.FAIL_CODE;
        } catch (JSONException e) {
            return AdvGasCallbackResult.FAIL_NOT_JSON;
        }
    }

    /**
     * Reads the whole stream into memory as UTF-8 and closes it; a null stream gives "".
     */
    private static String read(InputStream in) throws IOException {
        if (null == in) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
