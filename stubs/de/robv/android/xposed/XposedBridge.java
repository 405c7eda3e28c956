// Stand-in for the Xposed API (de.robv.android.xposed, as shipped by SandHook-xposedcompat), not served by any
// registry reached here: called members only. There is no hooking engine behind it, so nothing is hooked.
package de.robv.android.xposed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    public static boolean disableHooks = false;

    public static void log(Throwable t) {
        t.printStackTrace();
    }

    public static void log(String text) {
        System.err.println(text);
    }

    public static class CopyOnWriteSortedSet<E> {
        private final CopyOnWriteArrayList<E> elements = new CopyOnWriteArrayList<>();

        public boolean add(E e) {
            return elements.addIfAbsent(e);
        }

        public Object[] getSnapshot() {
            return elements.toArray();
        }
    }

    public static class AdditionalHookInfo {
        public final CopyOnWriteSortedSet<XC_MethodHook> callbacks = new CopyOnWriteSortedSet<>();
    }
}
