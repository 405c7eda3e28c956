/*
 * Groups three public static final string constants used as network defaults.
 */
package app.config;

public class NetworkConstants {
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_TOKEN = "";
}
