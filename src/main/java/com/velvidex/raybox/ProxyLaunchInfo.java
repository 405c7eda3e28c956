/*
 * Carries an activity launch, as the real intent, activity info, user id and a token binder,
 * through the extras of a redirect intent. writeToIntent and the single-intent constructor form a
 * round trip over the same four extra keys.
 */
package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

/**
 * Agent start parameters
 *
 */
public class ProxyLaunchInfo {
    public static final String EXTRA_INTENT = "_RX_|_intent_";
    public static final String EXTRA_INFO = "_RX_|_info_";
    public static final String EXTRA_USER_ID = "_RX_|_user_id_";
    public static final String EXTRA_PROXY_TOKEN = "_RX_|_proxy_token_";
    public Intent intent;
    public ActivityInfo info;
    public int userId;
    public IBinder proxyToken;

    public ProxyLaunchInfo(Intent intent, ActivityInfo info, int userId, IBinder proxyToken) {
        this.intent = intent;
        this.info = info;
        this.userId = userId;
        this.proxyToken = proxyToken;
    }

    /**
     * Rebuilds the fields from a redirect intent. An absent user id reads as -1, and absent
     * parcelable extras read as null. The binder goes through BundleRestorer, because a plain
     * intent extra has no binder accessor.
     */
    public ProxyLaunchInfo(Intent redirect) {
        this.intent = redirect.getParcelableExtra(EXTRA_INTENT);
        this.info = redirect.getParcelableExtra(EXTRA_INFO);
        this.userId = redirect.getIntExtra(EXTRA_USER_ID, -1);
        this.proxyToken = BundleRestorer.readBinder(redirect, EXTRA_PROXY_TOKEN);
    }

    /**
     * Writes into the given intent rather than a copy and returns that same intent, so the call
     * can be chained.
     */
    public Intent writeToIntent(Intent bytes) {
        bytes.putExtra(EXTRA_INTENT, this.intent);
        bytes.putExtra(EXTRA_INFO, this.info);
        bytes.putExtra(EXTRA_USER_ID, this.userId);
        BundleRestorer.writeBinder(bytes, EXTRA_PROXY_TOKEN, this.proxyToken);
        return bytes;
    }
}
