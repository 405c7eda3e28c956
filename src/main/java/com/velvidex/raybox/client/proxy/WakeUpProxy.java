/*
 * Reads a provider authority from its intent on resume, calls that content provider once with the
 * attached wake-up bundle, then sends its own task to the back.
 */
package com.velvidex.raybox.client.proxy;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvidex.raybox.ProviderCallHelper;

/**
 * Desc Activity Proxy Class for wake up host activity
 */
public class WakeUpProxy extends Activity {

    /**
     * Replacing the stored intent makes onResume read the newest extras, not the first launch's.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        BaseBundle bundle = intent.getBundleExtra("_RX_PROVIDER_INFO_");
        if (bundle != null) {
            String authority = bundle.getString("authority");
            if (!TextUtils.isEmpty(authority)) {
                authority = "content://" + authority;
                Uri uri = Uri.parse(authority);
                ContentProviderClient client = getContentResolver().acquireUnstableContentProviderClient(uri);
                // A missing client means a 100 ms sleep and another acquire, at most five times,
                // so about 500 ms before giving up silently.
                for (int i = 0; i < 5; i++) {
                    if (client != null) {
                        ProviderCallHelper.callAndClose(client, "wakeUpCheckPermission", null, intent.getBundleExtra("_RX_WAKEUP_INFO_"));
                        // Removing the wake-up extra stops a later onResume on the same intent
                        // from repeating the call.
                        intent.removeExtra("_RX_WAKEUP_INFO_");
                        break;
                    }
                    SystemClock.sleep(100);
                    client = getContentResolver().acquireUnstableContentProviderClient(uri);
                }
            }
        }

        // Runs whether or not the call happened.
        moveTaskToBack(true);
    }
}
