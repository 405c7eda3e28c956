/*
 * Declares a second, separate pool of one hundred empty subclasses, P0 through P99, this time of
 * LandscapeDialogActivityProxy. Each one adds nothing and so behaves exactly like the outer class,
 * which in turn adds nothing to ActivityProxy. The classes differ only by name, giving a fixed set
 * of distinct names that can each be used independently.
 */
package com.velvidex.raybox.client.proxy;

/**
 * This is a sibling of LandscapeActivityProxy, not a subclass of it; both extend ActivityProxy
 * directly. So a check for one type never matches instances of the other, and each pool's nested
 * names stay distinct. For example, LandscapeDialogActivityProxy$P0 is not
 * LandscapeActivityProxy$P0.
 */
public class LandscapeDialogActivityProxy extends ActivityProxy {

    /**
     * Being public and static with an implicit public no-argument constructor, each Pn can be
     * created by name without an instance of the outer class. Because every body is empty, all one
     * hundred share whatever ActivityProxy defines.
     */
    public static class P0 extends LandscapeDialogActivityProxy { }

    /**
     * Numbers run consecutively from 0 to 99 in this pool as in the landscape pool. Keeping the
     * two sequences aligned lets the same index pick the matching class in either pool.
     */
    public static class P1 extends LandscapeDialogActivityProxy { }

    public static class P2 extends LandscapeDialogActivityProxy { }

    public static class P3 extends LandscapeDialogActivityProxy { }

    public static class P4 extends LandscapeDialogActivityProxy { }

    public static class P5 extends LandscapeDialogActivityProxy { }

    public static class P6 extends LandscapeDialogActivityProxy { }

    public static class P7 extends LandscapeDialogActivityProxy { }

    public static class P8 extends LandscapeDialogActivityProxy { }

    public static class P9 extends LandscapeDialogActivityProxy { }

    public static class P10 extends LandscapeDialogActivityProxy { }

    public static class P11 extends LandscapeDialogActivityProxy { }

    public static class P12 extends LandscapeDialogActivityProxy { }

    public static class P13 extends LandscapeDialogActivityProxy { }

    public static class P14 extends LandscapeDialogActivityProxy { }

    public static class P15 extends LandscapeDialogActivityProxy { }

    public static class P16 extends LandscapeDialogActivityProxy { }

    public static class P17 extends LandscapeDialogActivityProxy { }

    public static class P18 extends LandscapeDialogActivityProxy { }

    public static class P19 extends LandscapeDialogActivityProxy { }

    public static class P20 extends LandscapeDialogActivityProxy { }

    public static class P21 extends LandscapeDialogActivityProxy { }

    public static class P22 extends LandscapeDialogActivityProxy { }

    public static class P23 extends LandscapeDialogActivityProxy { }

    public static class P24 extends LandscapeDialogActivityProxy { }

    public static class P25 extends LandscapeDialogActivityProxy { }

    public static class P26 extends LandscapeDialogActivityProxy { }

    public static class P27 extends LandscapeDialogActivityProxy { }

    public static class P28 extends LandscapeDialogActivityProxy { }

    public static class P29 extends LandscapeDialogActivityProxy { }

    public static class P30 extends LandscapeDialogActivityProxy { }

    public static class P31 extends LandscapeDialogActivityProxy { }

    public static class P32 extends LandscapeDialogActivityProxy { }

    public static class P33 extends LandscapeDialogActivityProxy { }

    public static class P34 extends LandscapeDialogActivityProxy { }

    public static class P35 extends LandscapeDialogActivityProxy { }

    public static class P36 extends LandscapeDialogActivityProxy { }

    public static class P37 extends LandscapeDialogActivityProxy { }

    public static class P38 extends LandscapeDialogActivityProxy { }

    public static class P39 extends LandscapeDialogActivityProxy { }

    public static class P40 extends LandscapeDialogActivityProxy { }

    public static class P41 extends LandscapeDialogActivityProxy { }

    public static class P42 extends LandscapeDialogActivityProxy { }

    public static class P43 extends LandscapeDialogActivityProxy { }

    public static class P44 extends LandscapeDialogActivityProxy { }

    public static class P45 extends LandscapeDialogActivityProxy { }

    public static class P46 extends LandscapeDialogActivityProxy { }

    public static class P47 extends LandscapeDialogActivityProxy { }

    public static class P48 extends LandscapeDialogActivityProxy { }

    public static class P49 extends LandscapeDialogActivityProxy { }

    public static class P50 extends LandscapeDialogActivityProxy { }

    public static class P51 extends LandscapeDialogActivityProxy { }

    public static class P52 extends LandscapeDialogActivityProxy { }

    public static class P53 extends LandscapeDialogActivityProxy { }

    public static class P54 extends LandscapeDialogActivityProxy { }

    public static class P55 extends LandscapeDialogActivityProxy { }

    public static class P56 extends LandscapeDialogActivityProxy { }

    public static class P57 extends LandscapeDialogActivityProxy { }

    public static class P58 extends LandscapeDialogActivityProxy { }

    public static class P59 extends LandscapeDialogActivityProxy { }

    public static class P60 extends LandscapeDialogActivityProxy { }

    public static class P61 extends LandscapeDialogActivityProxy { }

    public static class P62 extends LandscapeDialogActivityProxy { }

    public static class P63 extends LandscapeDialogActivityProxy { }

    public static class P64 extends LandscapeDialogActivityProxy { }

    public static class P65 extends LandscapeDialogActivityProxy { }

    public static class P66 extends LandscapeDialogActivityProxy { }

    public static class P67 extends LandscapeDialogActivityProxy { }

    public static class P68 extends LandscapeDialogActivityProxy { }

    public static class P69 extends LandscapeDialogActivityProxy { }

    public static class P70 extends LandscapeDialogActivityProxy { }

    public static class P71 extends LandscapeDialogActivityProxy { }

    public static class P72 extends LandscapeDialogActivityProxy { }

    public static class P73 extends LandscapeDialogActivityProxy { }

    public static class P74 extends LandscapeDialogActivityProxy { }

    public static class P75 extends LandscapeDialogActivityProxy { }

    public static class P76 extends LandscapeDialogActivityProxy { }

    public static class P77 extends LandscapeDialogActivityProxy { }

    public static class P78 extends LandscapeDialogActivityProxy { }

    public static class P79 extends LandscapeDialogActivityProxy { }

    public static class P80 extends LandscapeDialogActivityProxy { }

    public static class P81 extends LandscapeDialogActivityProxy { }

    public static class P82 extends LandscapeDialogActivityProxy { }

    public static class P83 extends LandscapeDialogActivityProxy { }

    public static class P84 extends LandscapeDialogActivityProxy { }

    public static class P85 extends LandscapeDialogActivityProxy { }

    public static class P86 extends LandscapeDialogActivityProxy { }

    public static class P87 extends LandscapeDialogActivityProxy { }

    public static class P88 extends LandscapeDialogActivityProxy { }

    public static class P89 extends LandscapeDialogActivityProxy { }

    public static class P90 extends LandscapeDialogActivityProxy { }

    public static class P91 extends LandscapeDialogActivityProxy { }

    public static class P92 extends LandscapeDialogActivityProxy { }

    public static class P93 extends LandscapeDialogActivityProxy { }

    public static class P94 extends LandscapeDialogActivityProxy { }

    public static class P95 extends LandscapeDialogActivityProxy { }

    public static class P96 extends LandscapeDialogActivityProxy { }

    public static class P97 extends LandscapeDialogActivityProxy { }

    public static class P98 extends LandscapeDialogActivityProxy { }

    /**
     * P99 closes the pool at exactly one hundred classes. New entries continue at P100, and a
     * change to the outer class here leaves LandscapeActivityProxy and its pool untouched.
     */
    public static class P99 extends LandscapeDialogActivityProxy { }

}
