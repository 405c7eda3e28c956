package com.velvidex.raybox;

import java.util.ArrayList;
import java.util.List;

/**
 * The system-service hooks of this process: RayHookLoader registers them, init installs them.
 */
public class HookManager2 {
    public static final Lazy<HookManager2> INSTANCE = new Lazy<HookManager2>() {
        @Override
        public HookManager2 create() {
            return new HookManager2();
        }
    };

    public final List<HookManager<?>> hooks = new ArrayList<>();
    public boolean installed;

    public static HookManager2 getInstance() {
        return INSTANCE.getValue();
    }

    public void register(HookManager<?> hook) {
        synchronized (hooks) {
            hooks.add(hook);
        }
    }

    /**
     * Installs every registered hook whose service exists here; a hook that fails is skipped.
     */
    public void init() {
        synchronized (hooks) {
            for (HookManager<?> hook : hooks) {
                try {
                    if (hook.isServiceAvailable()) {
                        hook.onInstall();
                    }
                } catch (Throwable e) {
                    DebugLog.logException("HookManager2", e);
                }
            }
            installed = true;
        }
    }
}
