/*
 * Hooks the "stats" system service, registering it by name with its Stub.asInterface. Two calls
 * get fixed answers, false and an empty long array.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.os.IStatsManagerRef;

public class StatsService extends BinderServiceHook {

	public StatsService() {
		super("stats", IStatsManagerRef.Stub.asInterface);
		addFlags(1);
	}

	@Override
	public void loadAnnotatedHooks() {
		super.loadAnnotatedHooks();
		addHook(new ConstantValueHandler("setFetchReportsOperation", Boolean.FALSE));
		addHook(new ConstantValueHandler("getRegisteredExperimentIds", new long[0]));
	}

	@Override
	public void afterHook() {
		// After hooking, the manager returned by getSystemService has its mStatsManagerService
		// field set to getServiceImpl().
		Object o = RayboxCore.getInstance().getContext().getSystemService("stats");
		FieldAccessor f = new FieldAccessor(o);
		f.setFieldValue("mStatsManagerService", getServiceImpl());
	}
}
