/*
 * Packs an intent, its target package and a user id as extras on a carrier intent, and reads them
 * back from one. attachTo and the single-argument constructor use the same three keys, so a round
 * trip restores every field.
 */
package com.velvidex.raybox;

import android.content.Intent;

public class IntentParams {
    public static final String INTENT_KEY = "_RX_intent_";
    public static final String TARGET_PACKAGE_KEY = "_RX_target_package_";
    public static final String USER_ID_KEY = "_RX_user_id_";
    public Intent intent;
    public int userId;
    public String targetPackage;

    public IntentParams(Intent intent, String targetPackage, int userId) {
        this.intent = intent;
        this.targetPackage = targetPackage;
        this.userId = userId;
    }

    public IntentParams(Intent intent) {
        // A missing user id reads as -1, and a missing package or intent as null.
        this.userId = intent.getIntExtra(USER_ID_KEY, -1);
        this.targetPackage = intent.getStringExtra(TARGET_PACKAGE_KEY);
        this.intent = intent.getParcelableExtra(INTENT_KEY);
    }

    public Intent attachTo(Intent intent) {
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(INTENT_KEY, this.intent);
        intent.putExtra(TARGET_PACKAGE_KEY, targetPackage);
        return intent;
    }
}
