/*
 * Rewrites calls into the Android notification manager binder interface so that the system service
 * receives the host's package name in place of the caller's own. The constructor hands BaseHook a
 * service name and the stub's asInterface mirror. registerHooks then adds one handler per method
 * name. Some handlers are always added, and others only on certain OS levels (BuildVersions
 * checks) or device brands. Handlers either pass calls through MethodHook, edit arguments before
 * delegating through CallHook or MethodProxy, or answer directly through ReplaceHook.
 * isServiceChanged and saveService compare and store getService() against NotificationManager's
 * static sService field.
 */
package com.velvidex.raybox.client.hook.android.app.notification;

import mirror.INotificationManagerMirror;
import mirror.NotificationManagerMirror;

import android.os.Build;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.core.CoreConstants;
import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.utils.BuildVersions;
import com.velvidex.raybox.utils.hook.java.CallHook;
import com.velvidex.raybox.utils.hook.java.ProxyTarget;
import com.velvidex.raybox.utils.hook.java.ReplaceHook;
import com.velvidex.raybox.utils.replace.MethodProxy;

import crypt.StringDecryptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@ProxyTarget(NotificationMethodProxies.class)
public class NotificationManagerHook extends BaseHook {

    private static final String TAG = "OO000oOoooo";

    public NotificationManagerHook() {
        super(StringDecryptor.decrypt(new byte[]{},
                new byte[]{}), INotificationManagerMirror.StubMirror.asInterface);
    }

    /**
     * Per-instance list of names that the MethodProxy handler lets through in the second argument
     * unchanged. Any other string is replaced with an empty string. The handler reads it at call
     * time with a linear contains.
     */
    private final List<String> allowedNames = new NameList();

    /**
     * Inner, non-static list whose constructor adds exactly ten entries. A duplicate entry would
     * only appear twice and would not change the result of contains.
     */
    public class NameList extends ArrayList<String> {
        public NameList() {
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            add(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }


    @Override
    protected void registerHooks() {
        // Keeps BaseHook's own registrations ahead of the handlers added below.
        super.registerHooks();
        // Every MethodHook in this block is built with the same 0 and -1 arguments; only the
        // method name differs.
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        addHook(new MethodProxy(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // checkArgs runs before the null test below, so it sees args exactly as the caller
                // passed them.
                checkArgs(args);
                try {
                    // The second argument is dropped when blocked and cleared unless it is in the allowed list
                    if (args != null) {
                        if (args.length >= 2) {
                            Object arg = args[1];
                            if (arg instanceof String) {
                                String name = (String) arg;
                                // Example: args {a, BLOCKED_NAME} returns null and the service is
                                // never called. Args {a, "x"}, with "x" not listed, become {a, ""}
                                // and are forwarded. A missing or non-String second argument is
                                // forwarded unchanged.
                                if (CoreConstants.BLOCKED_NAME.equals(name)) {
                                    return null;
                                }
                                if (!allowedNames.contains(name)) {
                                    args[1] = "";
                                }
                            }
                        }
                    }
                    // Any Throwable from the forwarded call is swallowed, including an
                    // InvocationTargetException wrapping the service's own error, and the caller
                    // gets null.
                    return method.invoke(proxy, args);
                } catch (Throwable e) {
                }
                return null;
            }
        });
        // Unlike the handler above, exceptions here reach the caller. Arguments go through
        // checkArgs and then fixArgs, in that order, before forwarding.
        addHook(new MethodProxy(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                checkArgs(args);
                fixArgs(args);
                return method.invoke(proxy, args);
            }
        });
        // Extra pass-through handler, added only when BuildVersions.isNewer is true.
        if (BuildVersions.isNewer()) {
            addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        }
        if (BuildVersions.isModern()) {
            addHook(new CallHook() {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // Overwrites the first three arguments in place with the host package name,
                    // the host package name, then the calling user from RxUserHandle. The call
                    // must carry at least three arguments, or indexing throws
                    // ArrayIndexOutOfBoundsException.
                    args[0] = HostCore.get().getPackageName();
                    args[1] = HostCore.get().getPackageName();
                    args[2] = RxUserHandle.getCallingUser();
                    return super.invoke(proxy, method, args);
                }

                @Override
                public String getMethodName() {
                    return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                }
            });
            addHook(new CallHook() {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // Same rewrite as the previous handler, but with the user in the middle slot:
                    // package, user, package.
                    args[0] = HostCore.get().getPackageName();
                    args[1] = RxUserHandle.getCallingUser();
                    args[2] = HostCore.get().getPackageName();
                    return super.invoke(proxy, method, args);
                }

                @Override
                public String getMethodName() {
                    return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                }
            });
            addHook(new ReplaceHook() {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // ReplaceHook answers without reaching the service; this method always yields
                    // null.
                    return null;
                }

                @Override
                public String getMethodName() {
                    return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                }
            });
            addHook(new ReplaceHook() {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // Always reports false to the caller, again without contacting the service.
                    return Boolean.FALSE;
                }

                @Override
                public String getMethodName() {
                    return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                }
            });
        } else {
            // On OS levels where isModern is false, these two plain handlers are registered
            // instead of the four above.
            addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
            addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        }
        // Vendor-specific method, registered only on matching devices
        if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.BRAND) || StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.MANUFACTURER)) {
            addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        }
        if (BuildVersions.isLatest()) {
            // Registered only when BuildVersions.isLatest is true, independently of the isModern
            // branch.
            addHook(new MethodHook(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0, -1));
        }
        addHook(new CallHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Rewrites slots 0 and 2 to the host package and leaves slot 1 as given. It still
                // needs at least three arguments.
                args[0] = HostCore.get().getPackageName();
                args[2] = HostCore.get().getPackageName();
                return super.invoke(proxy, method, args);
            }

            @Override
            public String getMethodName() {
                return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
        });
    }


    @Override
    public boolean isServiceChanged() {
        // Reports a change when BaseHook does, or when the static sService field, read through the
        // mirror, no longer holds the same instance as getService(). The comparison is by
        // reference, not equals.
        return super.isServiceChanged()
                || NotificationManagerMirror.sService.get() != getService();
    }

    @Override
    protected void saveService() {
        // Writes getService() into NotificationManager's static sService field, so a following
        // isServiceChanged finds that field matching.
        NotificationManagerMirror.sService.set(getService());
    }

}
