// Stand-in for com.google.android.gms.common.internal.zzk of the Play services SDK (the connection info of a
// service answer; not on Maven Central). Its callers only pass it on.
package com.google.android.gms.common.internal;

public class zzk {
}
