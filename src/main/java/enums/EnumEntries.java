/*
 * A list of an enum type's constants that also carries the EnumEntriesBase type, adding no members
 * of its own.
 */
package enums;

import java.util.List;

import kotlin.ExperimentalStdlibApi;
import kotlin.SinceKotlin;
import kotlin.WasExperimental;
import app.scope.EnumEntriesBase;

@WasExperimental(markerClass = {ExperimentalStdlibApi.class})
@SinceKotlin(version = "1.9")
public interface EnumEntries<E extends Enum<E>> extends List<E>, EnumEntriesBase {
}
