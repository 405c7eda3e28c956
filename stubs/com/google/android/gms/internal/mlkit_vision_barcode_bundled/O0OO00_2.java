// Stand-in for the protobuf-lite runtime's GeneratedMessageLite as ML Kit bundles it
// (com.google.android.gms.internal.mlkit_vision_barcode_bundled, under the name its callers use; not on Maven
// Central): the per-message dispatch method, the registry of default instances, and the message info a message
// describes itself with. It parses and serializes nothing.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class O0OO00_2<M extends O0OO00_2<M, B>, B extends OOOoOOO0O_2<M, B>> implements o0oo0OO0_2 {

    private static final Map<Class<?>, O0OO00_2<?, ?>> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /** Dispatch on the method number (ordinal of o00oOoOo_2 plus one). */
    public abstract Object o0Ooo0(int method, Object arg0, Object arg1);

    /** Registers the default instance of a message class. */
    public static <T extends O0OO00_2<?, ?>> void o00oO00oO(Class<T> messageClass, T defaultInstance) {
        DEFAULT_INSTANCES.put(messageClass, defaultInstance);
    }

    /** The message info: the default instance, the schema string and the field objects. */
    public static Object oOoOo0(o0oo0OO0_2 defaultInstance, String info, Object[] objects) {
        return new MessageInfo(defaultInstance, info, objects);
    }

    /** Holds what a message describes itself with. */
    public static final class MessageInfo {
        public final o0oo0OO0_2 defaultInstance;
        public final String info;
        public final Object[] objects;

        MessageInfo(o0oo0OO0_2 defaultInstance, String info, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.info = info;
            this.objects = objects;
        }
    }
}
