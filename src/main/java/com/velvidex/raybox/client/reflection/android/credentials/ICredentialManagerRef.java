package com.velvidex.raybox.client.reflection.android.credentials;

import com.velvidex.raybox.RefClass;

public class ICredentialManagerRef {
    /**
     * Only the class is bound here. No members are declared.
     */
    public static Class<?> CLASS = RefClass.bindByName(ICredentialManagerRef.class, "android.credentials.ICredentialManager");
}
