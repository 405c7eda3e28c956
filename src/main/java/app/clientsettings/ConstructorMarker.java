package app.clientsettings;

/**
 * Extra constructor parameter that tells a synthetic constructor apart; always passed as null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
