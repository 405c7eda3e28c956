/*
 * Adds two abstract hooks to PendingResult: a cancellation flag and a non-null result accessor.
 */
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public abstract class AbstractPendingResult < R extends Result>
extends PendingResult <R >
{
	
	public abstract boolean isCanceled();
			
	@NonNull
	public abstract R awaitResult();
	
}
