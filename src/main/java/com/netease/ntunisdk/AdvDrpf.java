/*
 * Builds one JSON record per ad event from a method id and key-value pairs and logs it as one info
 * line under the tag AdvDrpf; init must run first so every later record carries the same random
 * session id.
 */
package com.netease.ntunisdk;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The ad event report: one JSON record per load, show and callback, written as one log line.
 */
public final class AdvDrpf {
    private static final String TAG = "AdvDrpf";
    /**
     * Null until init; org.json drops a key put with null, so records built before init have no
     * session field.
     */
    private static String sSession;

    private AdvDrpf() {
    }

    /** Starts the report session that each record carries. */
    public static void init() {
        sSession = UUID.randomUUID().toString();
    }

    /** keyValues holds keys and values in turn. */
    public static void adDrpf(String methodId, Object... keyValues) {
        JSONObject record = new JSONObject();
        try {
            record.put("methodId", methodId);
            record.put("session", sSession);
            // Pairs are read two at a time, so an odd trailing key is dropped: ("a", 1, "b") gives
            // only a. A null value becomes JSON null, so its key stays.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                record.put(String.valueOf(keyValues[i]), null == value ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            // The record built so far is still logged below.
            UniSdkUtils.e(TAG, "bad record: " + e);
        }
        UniSdkUtils.i(TAG, record.toString());
    }
}
