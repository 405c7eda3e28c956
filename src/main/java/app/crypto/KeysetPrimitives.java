package app.crypto;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.prf.PrfSet;
import com.google.crypto.tink.prf.PrfSetWrapper;

/**
 * Helper that registers the primitive configuration and retrieves a
 * {@link PrfSet} from a {@link KeysetHandle}.
 */
@Deprecated
public final class KeysetPrimitives {
    @Deprecated
    public static PrfSet getPrimitive(final KeysetHandle handle) throws GeneralSecurityException {
        // Registration runs before every lookup so the handle can resolve the primitive even when
        // no caller registered the configuration first.
        PrfSetWrapper.register();
        // Get the primitive
        return handle.getPrimitive(PrfSet.class);
    }
}
