/*
 * Constants only: two integer result codes and four string keys, one of them the platform's
 * android.accounts.expiry key, for use by other code.
 */
package com.velvidex.raybox;

public class AccountExtras {
    public static final int       AUTH_RESULT_CODE       = 100;
    public static final int       AUTH_RESULT_CODE_RETRY = 101;
    public static final String    LAST_AUTHENTICATED_TIME = "lastAuthenticatedTime";

    public static final String       ANDROID_PACKAGE_NAME = "androidPackageName";
    public static final String       NOTIFY_ON_AUTH_FAILURE = "notifyOnAuthFailure";
    public static final String EXPIRY_KEY = "android.accounts.expiry";
}
