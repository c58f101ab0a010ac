/*
 * A single static setter that stores the consent flag under KEY_CONSENT; nothing here reads it
 * back.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores the user's consent to personalised ads in the app's default SharedPreferences, where the
 * mediation adapters read it.
 */
public final class GdprUtils {
    public static final String KEY_CONSENT = "gdpr_consent";

    private GdprUtils() {
    }

    public static void set(Context context, boolean consent) {
        // apply writes to disk later, but readers of the same preferences see the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
