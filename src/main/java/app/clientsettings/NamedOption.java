/*
 * Immutable record of a name, an optional detail and an enabled flag, all set once in the
 * constructor; getDetail returns the value in gitClientHash and isEnabled the value in
 * gitClientDirty.
 */
package app.clientsettings;

import androidx.annotation.Nullable;

public final class NamedOption {
    public final String name;
    @Nullable
    public final String gitClientHash;
    public final boolean gitClientDirty;

    public NamedOption(String name, @Nullable String detail, boolean ignoredFlag, int ignoredCount, boolean enabled) {
        super();
        this.name = name;
        this.gitClientHash = detail;
        this.gitClientDirty = enabled;
    }

    @Nullable
    public final String getDetail() {
        return this.gitClientHash;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.gitClientDirty;
    }
}
