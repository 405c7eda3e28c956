/*
 * Wraps a required non-null set in a read-only view; later changes to the passed set still show
 * through it.
 */
package app.clientsettings;

import java.util.Collections;
import java.util.Set;

public final class ImmutableScopes {
    public final Set scopes;

    public ImmutableScopes(Set set) {
        Checks.checkNotNull(set);
        this.scopes = Collections.unmodifiableSet(set);
    }
}
