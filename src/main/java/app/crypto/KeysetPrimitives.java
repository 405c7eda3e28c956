package app.crypto;

import java.security.GeneralSecurityException;

import keyset.KeysetHandle;
import keyset.KeysetPrimitive;

/**
 * Helper that registers the primitive configuration and retrieves a
 * {@link KeysetPrimitive} from a {@link KeysetHandle}.
 */
@Deprecated
public final class KeysetPrimitives {
    @Deprecated
    public static KeysetPrimitive getPrimitive(final KeysetHandle handle) throws GeneralSecurityException {
        // Registration runs before every lookup so the handle can resolve the primitive even when
        // no caller registered the configuration first.
        PrimitiveConfig.register();
        // Get the primitive
        return handle.getPrimitive(KeysetPrimitive.class);
    }
}
