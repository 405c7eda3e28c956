/*
 * Holds account type constants: one single type, plus a three-entry array whose first entry
 * repeats it.
 */
package app.clientsettings;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;

@ApiMarker
public final class GoogleAccountTypes {
    @NonNull
    @ApiMarker
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    @NonNull
    public static final String[] GOOGLE_ACCOUNT_TYPES = {"com.google", "com.google.work", "cn.google"};
}
