package app.oauth;

/**
 * OAuth settings read by AppUtils.isValidSchemeUrl. No redirect URL is configured in this app, so
 * no scheme URL matches it.
 */
public class OAuthConfig {

    private static String redirectUrl = "";

    public static String getRedirectUrl() {
        return redirectUrl;
    }
}
