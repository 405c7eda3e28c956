/*
 * Makes a result that is both a data buffer and a Result usable as a DataBuffer, while the object
 * itself is a TaskCompletionSource of that result. The one-argument constructor hands the result
 * to the superclass. Every DataBuffer method then fetches it with getResult, casts it to
 * AbstractDataBuffer and forwards the call unchanged, so metadata, count, items, iteration and
 * closing all reflect the wrapped buffer.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataBuffer;

import app.meta.ApiMarker;

import java.util.Iterator;

@ApiMarker
public class ResultDataBuffer<T, R extends AbstractDataBuffer<T> & Result>
		extends TaskCompletionSource<R> implements DataBuffer<T> {
	
	@ApiMarker
	public ResultDataBuffer(@NonNull R result) {
		super(result);
	}
	
	 /**
	  * Passes no result to the superclass, so the forwarding methods have nothing set here to work
	  * on.
	  */
	 @ApiMarker
	 public ResultDataBuffer() {
	 }
	
	     
	    @Override
	    @Nullable
	   public final Bundle getMetadata() {
	      return ((AbstractDataBuffer)this.getResult()).getMetadata();
	   }

	      @Override
	      public final void close() {
	      ((AbstractDataBuffer)this.getResult()).close();
	      }

	      @Override
	      public final void release() {
	      ((AbstractDataBuffer)this.getResult()).release();
	   }

	@Override
	@NonNull
	   public final T get(int position) {
	      // Through the raw cast the item comes back as Object and is cast to T without a check.
	      return (T) ((AbstractDataBuffer)this.getResult()).get(position);
	      }

	      @Override
	      public final int getCount() {
	      return ((AbstractDataBuffer)this.getResult()).getCount();
	      }

	      @Override
	      public final boolean isClosed() {
	      return ((AbstractDataBuffer)this.getResult()).isClosed();
	     }

	    @Override
	    @NonNull
	    public final Iterator<T> iterator() {
	      return ((AbstractDataBuffer)this.getResult()).iterator();
	   }
		
		@Override
		@NonNull
	    public final Iterator<T> typedIterator() {
	      return ((AbstractDataBuffer)this.getResult()).typedIterator();
	   }
}
