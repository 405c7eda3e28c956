package codec;

import java.nio.charset.StandardCharsets;

/**
 * String decoder of the type descriptors. The decoder itself is missing from the tree: this only
 * returns the data bytes unchanged as text and decodes nothing.
 */
public final class AcceleratorManager {

    private AcceleratorManager() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
