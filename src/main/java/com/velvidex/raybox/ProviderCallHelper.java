/*
 * Reaches content providers by authority through unstable ContentProviderClient instances,
 * retrying acquisition a few times with a sleep between tries, then making one call and closing
 * the client. callProviderWithWakeUp adds a path for an unreachable provider: it launches a proxy
 * activity in the package named by ProxyNames.enabledName, passing the authority and extras, and
 * retries with a longer wait. Each client serves one call and is closed afterwards, so a fresh
 * client is acquired before any further call. Failures come back as null results rather than
 * exceptions.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

public class ProviderCallHelper {
    public static final String TAG = "o00o0oOO";

    /**
     * True only for a non-empty authority beginning with
     * ProxyComponentNames.PROVIDER_AUTHORITY_PREFIX_HOST.
     */
    public static boolean isProviderAuthority(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return false;
        }
        if (authority.startsWith(ProxyComponentNames.PROVIDER_AUTHORITY_PREFIX_HOST)) {
            return true;
        }
        return false;
    }

    public static ContentProviderClient getProviderClient(Context context, String authority) {
        // The returned client is not closed here; the caller owns it and must close it.
        return acquireClientWithRetry(context, authority, 100);
    }

    /**
     * Returns null if no client was acquired within the retries or the call threw; once acquired,
     * the client is closed in every case.
     */
    public static Bundle callProvider(String authority, Context context, String method, String arg, Bundle extras) {
        ContentProviderClient client = acquireClientWithRetry(context, authority, 100);
        if (client == null) {
            DebugLog.logStack(TAG);
            return null;
        }

        Bundle ret = null;
        try {
            ret = client.call(method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * method and arg are not put in the intent; only the authority, wrapped in a bundle under
     * _RX_PROVIDER_INFO_, and the extras travel. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it.
     */
    public static void startWakeUpProxy(String authority, Context context, String method, String arg, Bundle extras) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(ProxyNames.enabledName, "com.velvidex.raybox.client.proxy.WakeUpProxy"));
        Bundle providerInfo = new Bundle();
        providerInfo.putString("authority", authority);
        intent.putExtra("_RX_PROVIDER_INFO_", providerInfo);
        intent.putExtra("_RX_WAKEUP_INFO_", extras);
        context.startActivity(intent);
    }

    public static Bundle callProviderWithContext(String authority, String method, String arg, Bundle extras) {
        return callProvider(authority, RayboxCore.getInstance().getContext(), method, arg, extras);
    }

    public static Bundle callProviderWithWakeUp(String authority, String method, String arg, Bundle extras, boolean needWakeUp) {
        if (!needWakeUp) {
            return callProvider(authority, RayboxCore.getInstance().getContext(), method, arg, extras);
        }

        Context context = RayboxCore.getInstance().getContext();
        ContentProviderClient client = acquireClientWithRetry(context, authority, 100);
        // No client on the first round: wake the proxy, then retry with five sleeps of 200 ms
        // instead of 100 ms.
        if (client == null) {
            startWakeUpProxy(authority, context, method, arg, extras);
            client = acquireClientWithRetry(context, authority, 200);
        } else if (method.equals("checkPermission")){
            // callAndClose closes the client it used, so a new one is acquired before any further
            // call.
            Bundle ret = callAndClose(client, "checkNeedPermission", null, extras);
            client = acquireClientWithRetry(context, authority, 100);
            if (ret != null) {
                boolean isRequest = ret.getBoolean("isRequest");
                if (isRequest) {
                    try {
                        // When the provider reports a pending request, it is first sent stop64
                        // (closing that client), then woken through the proxy and reacquired for
                        // the final call.
                        callAndClose(client, "stop64", null, null);
                        startWakeUpProxy(authority, context, method, arg, extras);
                        client = acquireClientWithRetry(context, authority, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        if (client == null) {
            return null;
        }
        return callAndClose(client, method, arg, extras);
    }

    /**
     * Tries once, then up to MAX_RETRY_COUNT more times with a sleep of waitInterval ms before
     * each retry; at 100 ms that is at most six attempts and 500 ms of sleep, blocking the calling
     * thread. Returns null if every attempt fails.
     */
    public static ContentProviderClient acquireClientWithRetry(Context context, String authority, int waitInterval) {
        Uri gmsProviderUri = Uri.parse("content://" + authority);
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(gmsProviderUri);
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            if (client != null) {
                break;
            }
            SystemClock.sleep(waitInterval);
            client = context.getContentResolver().acquireUnstableContentProviderClient(gmsProviderUri);
        }
        return client;
    }

    /**
     * Any exception from the call, including one from a null client, yields null; closing is
     * attempted afterwards either way and its failures are ignored.
     */
    public static Bundle callAndClose(ContentProviderClient client, String method, String arg, Bundle extras) {
        Bundle ret = null;
        try {
            ret = client.call(method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }


    public static final int MAX_RETRY_COUNT = 5;
}
