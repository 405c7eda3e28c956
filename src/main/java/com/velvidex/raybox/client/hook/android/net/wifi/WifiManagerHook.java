/*
 * Wraps the Wi-Fi scanner service and answers two of its methods locally without calling the real
 * service. One returns a Bundle with an empty integer list under the available-channels key, so a
 * caller reading that key gets zero channels rather than null. The other returns a Messenger tied
 * to a main-looper Handler. applyPatch is empty, and the constructor sets two flags defined in
 * BaseHook.
 */
package com.velvidex.raybox.client.hook.android.net.wifi;

import StringDecryptor.ByteDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.utils.hook.java.ReplacementHook;

import java.lang.reflect.Method;
import java.util.ArrayList;

import wifimirror.WifiScannerMirror;

public class WifiManagerHook extends BaseHook {
    private static final String TAG = ByteDecoder.decode(new byte[]{}, new byte[]{});

    public WifiManagerHook() {
        super(
                ByteDecoder.decode(new byte[]{},
                        new byte[]{}), WifiScannerMirror.Stub.asInterface);
        setFlags(1);
        setFlags(16);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new ReplacementHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Answer with an empty channel list.
                Bundle bundle = new Bundle();
                // The key is read from the scanner mirror on each call, and a new Bundle is built
                // every time, so callers never share one.
                bundle.putIntegerArrayList(WifiScannerMirror.GET_AVAILABLE_CHANNELS_EXTRA.get(), new ArrayList<Integer>(0));
                return bundle;
            }

            @Override
            public String getMethodName() {
                return ByteDecoder.decode(new byte[]{}, new byte[]{});
            }
        });
        addMethodProxy(new ReplacementHook() {
            // Created once for this proxy and bound to the main looper. It has no callback and no
            // handleMessage override, so messages sent to it are received on the main thread and
            // then dropped.
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Each call gets a new Messenger, but every one of them wraps the same handler.
                return new Messenger(handler);
            }

            @Override
            public String getMethodName() {
                return ByteDecoder.decode(new byte[]{},
                        new byte[]{});
            }
        });
    }

    @Override
    protected void applyPatch() {
    }


}
