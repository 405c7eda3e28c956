// Stand-in for com.google.android.gms.location.zzbx of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class zzbx {

    public static final android.os.Parcelable.Creator CREATOR = new app.location.QuadIntCreator();
    private final int field1;
    private final int field2;
    private final int field3;
    private final int field4;

    public zzbx(int field1, int field2, int field3, int field4) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }
}
