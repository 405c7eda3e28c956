/*
 * Pushes native messages to Flutter over an event channel. The constructor publishes the instance
 * for the static get, onCreate opens the channel once, and onListen and onCancel set and clear the
 * sink that messageFlutter sends through. onDestroy tears all of this down. Each message is a map
 * holding messageType and params, delivered on the main looper.
 */
package com.velvidex.rx_bridge_plugin.bridge_plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;

public class JavaMessageFlutterBridge implements EventChannel.StreamHandler {
    private static final String TAG = "---RxBridgePlugin---";
    private static final String CHANNEL = "com.velvidex.rx_bridge_plugin/java$flutter$bridge";
    private static JavaMessageFlutterBridge gJavaMessageFlutterBridge;
    private BinaryMessenger mMessenger = null;
    private EventChannel mEventChannel = null;
    private Context context;
    private volatile EventChannel.EventSink mEventSink = null;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public JavaMessageFlutterBridge(Context context, BinaryMessenger messenger) {
        gJavaMessageFlutterBridge = this;
        this.context = context;
        mMessenger = messenger;
    }

    public static JavaMessageFlutterBridge get() {
        if (null == gJavaMessageFlutterBridge) {
            Log.w(TAG, "JavaMessageFlutterBridge == null");
        }
        return gJavaMessageFlutterBridge;
    }

    public void messageFlutter(String messageType, HashMap<String, Object> params) {
        // The sink is read once. A message sent while Flutter has no listener is dropped silently.
        EventChannel.EventSink sink = mEventSink;
        if (null == sink) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("messageType", messageType);
        map.put("params", params);
        boolean posted = mMainHandler.post(() -> {
            // Skips delivery if the listener was cancelled or replaced between posting and
            // running, so a message never reaches a later listener.
            if (mEventSink != sink) return;
            try {
                sink.success(map);
            } catch (Exception e) {
                Log.e(TAG, "event send error=" + e.getClass().getSimpleName());
            }
        });
        if (!posted) {
            Log.e(TAG, "event send error=MainLooperUnavailable");
        }
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        mEventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        mEventSink = null;
    }

    public void onCreate() {
        // Does nothing without a messenger or when the channel is already open, so calling it
        // twice still creates only one channel.
        if (null == mMessenger || null != mEventChannel) return;
        try {
            mEventChannel = new EventChannel(mMessenger, CHANNEL);
            mEventChannel.setStreamHandler(this);
        } catch (Exception e) {
            mEventChannel = null;
            Log.e(TAG, "event channel create error=" + e.getClass().getSimpleName());
        }
    }

    public void onDestroy() {
        // Clearing the sink makes any still-queued task stop at its sink check. The next line also
        // drops posted messages that have not yet been delivered.
        mEventSink = null;
        mMainHandler.removeCallbacksAndMessages(null);
        if (null != mEventChannel) {
            try {
                mEventChannel.setStreamHandler(null);
            } catch (Exception e) {
                Log.e(TAG, "event channel destroy error=" + e.getClass().getSimpleName());
            }
            mEventChannel = null;
        }
        mMessenger = null;
        context = null;
    }
}
