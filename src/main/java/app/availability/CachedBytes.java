/*
 * Builds a byte array lazily through the subclass's createBytes and keeps it only behind a weak
 * reference. The collector may drop it, and the next getBytes call then rebuilds it.
 */
package app.availability;

import java.lang.ref.WeakReference;

public abstract class CachedBytes extends BytesHolder {
    public static final WeakReference EMPTY_REF = new WeakReference(null);
    public WeakReference cachedRef;

    public CachedBytes(byte[] signature) {
        super(signature);
        this.cachedRef = EMPTY_REF;
    }

    public abstract byte[] createBytes();

    // Bytes are rebuilt on demand once the weakly held copy has been collected
    @Override
    public final byte[] getBytes() {
        // Locking the instance stops concurrent callers from each building and storing their own
        // copy while the reference is empty.
        synchronized (this) {
            byte[] bytes = (byte[]) this.cachedRef.get();
            if (bytes != null) {
                return bytes;
            }
            byte[] createBytes = createBytes();
            this.cachedRef = new WeakReference(createBytes);
            return createBytes;
        }
    }
}
