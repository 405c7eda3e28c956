/*
 * Hooks the role manager system service binder, adding a plain ServiceMethodHook for isRoleHeld on
 * top of the superclass's annotated hooks; afterHook does nothing.
 */
package com.velvidex.raybox;

import android.content.Context;

import com.velvidex.raybox.client.reflection.android.app.role.IRoleManagerRef;

public class RoleServiceHook extends BinderServiceHook {


    public RoleServiceHook() {
        super(Context.ROLE_SERVICE, IRoleManagerRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addHook(new ServiceMethodHook("isRoleHeld"));
    }

    @Override
    public void afterHook() {

    }
}
