package app.clientsettings;

import androidx.annotation.NonNull;

/**
 * String constants naming where a source comes from.
 */
@markers.ApiMarker
public final class OriginTypes {
    @NonNull
    @markers.ApiMarker
    public static final String SOURCE_URL = "url";

    @NonNull
    @markers.ApiMarker
    public static final String SOURCE_LOCAL = "local";
}
