/*
 * Builds a DelegateLastClassLoader, which searches the dex path before the parent loader.
 */
package dynamite;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaderFactory {
    public static DelegateLastClassLoader createClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
