/*
 * Decides once, during class initialization, whether this class's loader implements the OSGi
 * BundleReference type, and caches the answer.
 */
package app.util;

public class OsgiDetector {
    public static final boolean IN_OSGI;

    static {
        ClassLoader classLoader = OsgiDetector.class.getClassLoader();
        // A null loader yields false without searching.
        IN_OSGI = classLoader != null && hasBundleReference(classLoader.getClass());
    }

    public static boolean isInOsgi() {
        return IN_OSGI;
    }

    public static boolean hasBundleReference(Class<?> cls) {
        // Climbs superclasses and recurses into interfaces, matching by name so OSGi classes need
        // not be loadable.
        while (cls != null) {
            if (cls.getName().equals("org.osgi.framework.BundleReference")) {
                return true;
            }
            for (Class<?> iface : cls.getInterfaces()) {
                if (hasBundleReference(iface)) {
                    return true;
                }
            }
            cls = cls.getSuperclass();
        }
        return false;
    }
}
