package download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;

/**
 * Told the percentage of a running download. register listens, in the main process, for the
 * progress broadcasts ("com.velvidex.download.broadcast") of downloads made by the sandboxed
 * download provider, and hands each one to Dart as onDownLoadProgress.
 */
public interface DownloadProgressListener {
    String ACTION_DOWNLOAD_BROADCAST = "com.velvidex.download.broadcast";

    void onProgress(int progress);

    static void register(Application app) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, Object> params = new HashMap<>();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        params.put(key, extras.get(key));
                    }
                }
                JavaMessageFlutterBridge bridge = JavaMessageFlutterBridge.get();
                if (bridge != null) {
                    bridge.messageFlutter("onDownLoadProgress", params);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_BROADCAST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }
}
