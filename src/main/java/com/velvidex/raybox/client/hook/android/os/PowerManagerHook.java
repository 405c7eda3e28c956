/*
 * Wraps the power manager service and rewrites arguments of several methods before forwarding
 * them. Each forwarding proxy clears the first WorkSource argument through removeWorkSourceArgs.
 * One also overwrites a String parameter with the replacement value, and two of them turn any
 * Exception from the real call into a return value of 0. An extra proxy is registered only when
 * Build.MANUFACTURER matches a decoded name, and it replaces a host package name in the fourth
 * argument.
 */
package com.velvidex.raybox.client.hook.android.os;

import StringDecryptor.ByteDecoder;

import android.os.Build;
import android.os.WorkSource;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.utils.ArrayBounds;
import com.velvidex.raybox.utils.replace.MethodNameProxy;
import com.velvidex.raybox.utils.replace.MethodProxy;
import com.velvidex.raybox.utils.replace.MethodStubProxy;

import java.lang.reflect.Method;

import osmirror.PowerManagerMirror;

public class PowerManagerHook extends BaseHook {
    public PowerManagerHook() {
        super(ByteDecoder.decode(new byte[]{},
                new byte[]{}), PowerManagerMirror.Stub.asInterface);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new MethodNameProxy(ByteDecoder.decode(new byte[]{},
                new byte[]{})));
        addMethodProxy(new MethodProxy(
                ByteDecoder.decode(new byte[]{}, new byte[]{})
        ) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // The position comes from the declared parameter types, not from the runtime
                // values, so it is found even when that argument is null.
                int index = ArrayBounds.indexOfType(getParameterTypes(), String.class, 2);
                args[index] = getReplacementValue();
                removeWorkSourceArgs(args);
                try {
                    return super.invoke(proxy, method, args);
                } catch (Exception e) {
                    // Any Exception from the real call is answered with 0 instead of reaching the
                    // caller. Errors are not caught and still propagate.
                    return 0;
                }
            }
        });
        addMethodProxy(new MethodNameProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                removeWorkSourceArgs(args);
                try {
                    return super.invoke(proxy, method, args);
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        addMethodProxy(new MethodStubProxy(ByteDecoder.decode(new byte[]{},
                new byte[]{}), 0) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                removeWorkSourceArgs(args);
                return super.invoke(proxy, method, args);
            }
        });

        // Extra proxy only for one device maker.
        if (Build.MANUFACTURER.equalsIgnoreCase(ByteDecoder.decode(new byte[]{},
                new byte[]{}))) {
            addMethodProxy(new MethodProxy(
                    ByteDecoder.decode(new byte[]{}, new byte[]{})
            ) {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // The instanceof check also fails on null, so a null fourth argument is
                    // forwarded unchanged.
                    if (args[3] instanceof String && isHostPackage((String) args[3])) {
                        args[3] = getReplacementValue();
                    }
                    removeWorkSourceArgs(args);
                    return super.invoke(proxy, method, args);
                }
            });
        }
    }

    // Clears the first WorkSource argument.
    private void removeWorkSourceArgs(Object[] args) {
        // Only the first WorkSource is nulled, because the break ends the scan. For args {"tag",
        // ws1, ws2}, ws1 becomes null and ws2 reaches the service unchanged.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof WorkSource) {
                args[i] = null;
                break;
            }
        }
    }

    /**
     * Left empty, so this hook writes no proxy into framework state.
     */
    @Override
    protected void applyPatch() {
    }
}
