package com.velvidex.raybox;

/**
 * Creates the sandbox's system-service hooks and registers them with HookManager2, which installs
 * them at init. A hook whose service this device lacks fails to build and is left out.
 */
public class RayHookLoader {
    public static boolean loaded;

    public static final Class<?>[] HOOKS = {
            AppOpsHook.class, AudioServiceHook.class, AutofillServiceHook.class, ClipboardHook.class,
            CredentialServiceHook.class, GrammaticalInflectionHook.class, LockSettingsServiceHook.class,
            MediaRouterHook.class, MediaSessionManagerHook.class, NfcServiceDisabler.class,
            PermissionManagerHook.class, PhysicalFlingService.class, PopupCameraService.class,
            RoleServiceHook.class, SearchServiceHook.class, StatsService.class, StorageMountHook.class,
            TelephonyRegistryHook.class, UriGrantsHook.class, VirtualDisplayHook.class, WifiManagerHook.class,
    };

    public static synchronized void initRayHook() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Class<?> hookClass : HOOKS) {
            try {
                HookManager2.getInstance().register((HookManager<?>) hookClass.getConstructor().newInstance());
            } catch (Throwable e) {
                DebugLog.logException("RayHookLoader", e);
            }
        }
    }
}
