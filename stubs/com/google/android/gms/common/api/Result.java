// Stand-in for com.google.android.gms.common.api.Result of the Play services SDK (not on Maven Central).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
