package app.availability;

import java.util.Arrays;

/**
 * Certificate bytes compared by content: the hash is taken from the bytes given at construction,
 * equality from getBytes().
 */
public abstract class BytesHolder {

    private final int hash;

    protected BytesHolder(byte[] signature) {
        this.hash = Arrays.hashCode(signature);
    }

    public abstract byte[] getBytes();

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BytesHolder)) {
            return false;
        }
        BytesHolder that = (BytesHolder) other;
        return that.hash == hash && Arrays.equals(that.getBytes(), getBytes());
    }
}
