package enums;

import java.util.List;

import runtime.ExperimentalMarker;
import runtime.OptInMarker;
import runtime.SinceVersion;

/**
 * Callers must opt in to the experimental marker; the entries are read through the List interface.
 */
@OptInMarker(markerClass = {ExperimentalMarker.class})
@SinceVersion(version = "1.9")
public interface EnumEntries<E extends Enum<E>> extends List<E>, markers.EnumEntriesBase {
}
