/*
 * Holds the shared _DeprecatedOkio and _DeprecatedUtf8 singletons and returns them through the
 * static getters getOkio and getUtf8.
 */
package okio;

import org.jetbrains.annotations.NotNull;

public final class _DeprecatedUpgrade {

    @NotNull
    private static final _DeprecatedOkio Okio = _DeprecatedOkio.INSTANCE;

    @NotNull
    private static final _DeprecatedUtf8 Utf8 = _DeprecatedUtf8.INSTANCE;

    @NotNull
    public static final _DeprecatedOkio getOkio() {
        return Okio;
    }

    @NotNull
    public static final _DeprecatedUtf8 getUtf8() {
        return Utf8;
    }
}
