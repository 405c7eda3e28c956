/*
 * Constants naming two source kinds, "url" and "local", for callers to compare against.
 */
package app.clientsettings;

import androidx.annotation.NonNull;

@app.meta.ApiMarker
public final class OriginTypes {
    @NonNull
    @app.meta.ApiMarker
    public static final String SOURCE_URL = "url";

    @NonNull
    @app.meta.ApiMarker
    public static final String SOURCE_LOCAL = "local";
}
