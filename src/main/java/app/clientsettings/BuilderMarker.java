package app.clientsettings;

/**
 * Marker type taken by the options constructor; carries no data.
 */
public final class BuilderMarker {
}
