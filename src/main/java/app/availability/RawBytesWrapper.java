/*
 * Wraps a byte array: the parent receives a copy of its first 25 bytes, while getBytes returns the
 * original array.
 */
package app.availability;

import java.util.Arrays;

public final class RawBytesWrapper extends BytesHolder {
    public final byte[] rawBytes;

    public RawBytesWrapper(byte[] signature) {
        super(Arrays.copyOfRange(signature, 0, 25));
        this.rawBytes = signature;
    }

    @Override
    public final byte[] getBytes() {
        return this.rawBytes;
    }
}
