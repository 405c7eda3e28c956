package app.clientsettings;

/**
 * Log tag holder of the client library's logger.
 */
public final class TagHelper {

    public final String tag;

    public TagHelper(String tag) {
        this.tag = tag;
    }
}
