/*
 * Hooks the "clipboard" binder service, whose interface comes from IClipboardRef.Stub.asInterface.
 * After the superclass hooks are added, it adds one ArgumentHook for each of eight clipboard
 * method names. Its release method is empty, so releasing this hook does no extra work.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.content.IClipboardRef;

public class ClipboardHook extends BinderServiceHook {
	public ClipboardHook() {
		super("clipboard", IClipboardRef.Stub.asInterface);
	}

	@Override
	public void addHooks() {
		super.addHooks();
		addHook(new ArgumentHook("getPrimaryClip"));
		addHook(new ArgumentHook("setPrimaryClip"));
		addHook(new ArgumentHook("getPrimaryClipDescription"));
		addHook(new ArgumentHook("hasPrimaryClip"));
		addHook(new ArgumentHook("addPrimaryClipChangedListener"));
		addHook(new ArgumentHook("removePrimaryClipChangedListener"));
		addHook(new ArgumentHook("hasClipboardText"));
		addHook(new ArgumentHook("getUserPrimaryClip"));
	}

	@Override
	public void release() {
	}
}
