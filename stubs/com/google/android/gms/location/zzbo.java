// Stand-in for com.google.android.gms.location.zzbo of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class zzbo {
    private final int field1;
    private final int field2;
    private final long field3;
    private final long field4;

    public zzbo(int field1, int field2, long field3, long field4) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }
}
