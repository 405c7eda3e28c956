/*
 * Hooks the "uri_grants" binder service built from IUriGrantsManagerRef.Stub.asInterface. After
 * the superclass hooks, it adds a PassThroughHook for getUriPermissions, and its release method
 * does nothing.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.app.IUriGrantsManagerRef;

public class UriGrantsHook extends BinderServiceHook {
	public UriGrantsHook() {
		super("uri_grants", IUriGrantsManagerRef.Stub.asInterface);
	}

	@Override
	public void addHooks() {
		super.addHooks();
		addHook(new PassThroughHook("getUriPermissions"));
	}

	@Override
	public void release() {
	}
}
