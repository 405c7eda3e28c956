/*
 * Declares a generic enumEntries() accessor whose body only throws NotImplementedError, so any
 * run-time call that reaches it fails.
 */
package enums;

import kotlin.ExperimentalStdlibApi;

import kotlin.internal.InlineOnly;
import kotlin.SinceKotlin;
import kotlin.NotImplementedError;

public final class EnumEntriesKt {
    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.9")
    @InlineOnly
    public static final <T extends Enum<T>> EnumEntries<T> enumEntries() {
        throw new NotImplementedError();
    }
}
