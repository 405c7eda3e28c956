/*
 * Only resolves the ICredentialManager interface by name into CLASS and declares no member
 * handles.
 */
package com.velvidex.raybox.client.reflection.android.credentials;

import com.velvidex.raybox.StaticFieldInitializer;

public class ICredentialManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ICredentialManagerRef.class, "android.credentials.ICredentialManager");
}
