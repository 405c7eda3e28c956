/*
 * Supplies one shared encoder object for OO0oOoO000oO_2 values through the Oo0OOOO.oOOOO0_2
 * interface. When the class loads, its static block builds three named field descriptors, each
 * tagged with its own number: inferenceCommonLogEvent as 1, options as 2 and imageInfo as 3. Each
 * number is fixed to its name in this block, so the two must change together.
 */
package com.google.android.gms.internal.mlkit_common;

import java.io.IOException;

public final class O000O00Oooo_2 implements Oo0OOOO.oOOOO0_2 {
    /**
     * Shared instance for all callers; the class keeps no instance state of its own.
     */
    public static final O000O00Oooo_2 OOOOO0O = new O000O00Oooo_2();

    static {
        Oo0OOOO.oo0oOO0Oo.OO000oOoooo_2 descriptorBuilder;
        oOOOo0ooO_2 tagBuilder;
        descriptorBuilder = Oo0OOOO.oo0oOO0Oo.OOOOO0O("inferenceCommonLogEvent");
        // A fresh tag builder per descriptor keeps one field's number from carrying into the next
        // field's descriptor.
        tagBuilder = new oOOOo0ooO_2();
        tagBuilder.OOOOO0O(1);
        descriptorBuilder.OO000oOoooo(tagBuilder.OO000oOoooo()).OOOOO0O();
        descriptorBuilder = Oo0OOOO.oo0oOO0Oo.OOOOO0O("options");
        tagBuilder = new oOOOo0ooO_2();
        tagBuilder.OOOOO0O(2);
        descriptorBuilder.OO000oOoooo(tagBuilder.OO000oOoooo()).OOOOO0O();
        descriptorBuilder = Oo0OOOO.oo0oOO0Oo.OOOOO0O("imageInfo");
        tagBuilder = new oOOOo0ooO_2();
        tagBuilder.OOOOO0O(3);
        descriptorBuilder.OO000oOoooo(tagBuilder.OO000oOoooo()).OOOOO0O();
    }

    @Override
    public final void encode(Object value, Object target)
            throws IOException {
        OO0oOoO000oO_2 inferenceEvent = (OO0oOoO000oO_2) value;
        Oo0OOOO.OO0oOoO0_2 encoderContext = (Oo0OOOO.OO0oOoO0_2) target;
        throw null;
    }
}
