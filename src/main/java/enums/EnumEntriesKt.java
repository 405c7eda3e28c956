package enums;

import experimental.ExperimentalApiMarker;

import runtime.InlineOnlyMarker;
import runtime.SinceVersion;
import runtime.UnsupportedOperationError;

public final class EnumEntriesKt {
    @ExperimentalApiMarker
    @SinceVersion(version = "1.9")
    @InlineOnlyMarker
    public static final <T extends Enum<T>> EnumEntries<T> enumEntries() {
        // Always throws, so this body never yields entries; a call only works where it is replaced
        // inline at the call site.
        throw new UnsupportedOperationError(null, 1, null);
    }
}
