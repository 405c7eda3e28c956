package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

/**
 * Receives {@link Result} objects.
 *
 * @param <R> Specific type of result.
 */
public interface ResultCallback<R extends Result> {

  /** Receive the result. */
  void onResult(@NonNull R result);

}
