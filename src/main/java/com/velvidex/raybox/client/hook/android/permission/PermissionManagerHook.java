/*
 * Answers one permission-manager call locally and never reaches the service. It reads the
 * permission name, a user id and a device id out of the argument list, asks ClientCore for the
 * permission's state, and returns a boolean. applyPatch is empty, so no framework field is
 * replaced here.
 */
package com.velvidex.raybox.client.hook.android.permission;

import StringDecryptor.ByteDecoder;

import android.content.pm.PackageManager;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.core.client.ClientCore;
import com.velvidex.raybox.utils.hook.java.ReplacementHook;
import com.velvidex.raybox.utils.ArrayBounds;

import java.lang.reflect.Method;

import osmirror.PermissionManagerMirror;

public class PermissionManagerHook extends BaseHook {
    private static final String TAG = "OO000oOoooo";

    public PermissionManagerHook() {
        super(ByteDecoder.decode(new byte[]{}, new byte[]{}), PermissionManagerMirror.Stub.asInterface);
        setFlags(1);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new ReplacementHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Each argument is picked by its declared parameter type through ArrayBounds, so
                // the lookup follows the method's signature rather than fixed positions.
                String permissionName = (String) ArrayBounds.getArg(getParameterTypes(), args, String.class);
                int userId = (Integer) ArrayBounds.getArg(getParameterTypes(), args, int.class);
                int deviceId = (Integer) ArrayBounds.getArgOrDefault(getParameterTypes(), args, int.class, 1);

                // The result is true only when ClientCore reports PERMISSION_GRANTED. Any other
                // value, such as PERMISSION_DENIED, becomes false.
                return ClientCore.getInstance().checkPermission(permissionName, userId, deviceId)
                        == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public String getMethodName() {
                return ByteDecoder.decode(new byte[]{}, new byte[]{});
            }
        });
    }

    @Override
    protected void applyPatch() {
    }
}
