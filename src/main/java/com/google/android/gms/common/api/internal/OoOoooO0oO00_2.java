/*
 * Registration call whose work comes from a stored method object: oOO0oo0 passes the client and
 * task source straight to that method's consumer, while the other settings go to the base class.
 */
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import tasks.TaskCompletionSource;

public final class OoOoooO0oO00_2 extends OoOoo_2 {
	public final O00O0o0o0OO0_2.OOOOO0O_2 OO0OoO;

	public OoOoooO0oO00_2(O00O0o0o0OO0_2.OOOOO0O_2 method, OO0OoO_2 holder, Feature[] requiredFeatures, boolean autoResolveMissingFeatures, int requestCode) {
		super(holder, requiredFeatures, autoResolveMissingFeatures, requestCode);
		this.OO0OoO = method;
	}

	@Override
	public final void oOO0oo0(com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2 clientApi, TaskCompletionSource<Void> taskSource) throws RemoteException {
		O00O0o0o0OO0_2.OOOOO0O_2.o0oo0OO00o0o(OO0OoO).accept(clientApi, taskSource);
	}
}
