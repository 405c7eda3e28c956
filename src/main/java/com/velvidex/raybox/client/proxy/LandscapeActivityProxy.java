/*
 * Declares one hundred interchangeable subclasses of the landscape proxy, P0 through P99. None of
 * them adds fields or methods, so each behaves exactly like LandscapeActivityProxy and, through
 * it, like ActivityProxy. The only thing that sets them apart is the class name, which gives a
 * fixed pool of distinct names that can each be referred to on their own. Any behaviour change
 * belongs in ActivityProxy or in this outer class, where it reaches all one hundred at once.
 */
package com.velvidex.raybox.client.proxy;

/**
 * The outer class is concrete and has an empty body, so it inherits everything from ActivityProxy
 * unchanged and can be instantiated itself as well as through its nested subclasses. Adding a
 * member here changes every Pn below too.
 */
public class LandscapeActivityProxy extends ActivityProxy {

    /**
     * Each nested class is public and static, so it needs no enclosing instance and gets the
     * implicit public no-argument constructor that reflective creation by class name requires. Its
     * binary name takes the form LandscapeActivityProxy$P0, with a dollar sign between the outer
     * and inner names.
     */
    public static class P0 extends LandscapeActivityProxy { }

    /**
     * The numbering runs without gaps from 0 to 99. A name built as P followed by any number in
     * that range resolves to a class only while none of these classes is removed or renamed.
     */
    public static class P1 extends LandscapeActivityProxy { }

    public static class P2 extends LandscapeActivityProxy { }

    public static class P3 extends LandscapeActivityProxy { }

    public static class P4 extends LandscapeActivityProxy { }

    public static class P5 extends LandscapeActivityProxy { }

    public static class P6 extends LandscapeActivityProxy { }

    public static class P7 extends LandscapeActivityProxy { }

    public static class P8 extends LandscapeActivityProxy { }

    public static class P9 extends LandscapeActivityProxy { }

    public static class P10 extends LandscapeActivityProxy { }

    public static class P11 extends LandscapeActivityProxy { }

    public static class P12 extends LandscapeActivityProxy { }

    public static class P13 extends LandscapeActivityProxy { }

    public static class P14 extends LandscapeActivityProxy { }

    public static class P15 extends LandscapeActivityProxy { }

    public static class P16 extends LandscapeActivityProxy { }

    public static class P17 extends LandscapeActivityProxy { }

    public static class P18 extends LandscapeActivityProxy { }

    public static class P19 extends LandscapeActivityProxy { }

    public static class P20 extends LandscapeActivityProxy { }

    public static class P21 extends LandscapeActivityProxy { }

    public static class P22 extends LandscapeActivityProxy { }

    public static class P23 extends LandscapeActivityProxy { }

    public static class P24 extends LandscapeActivityProxy { }

    public static class P25 extends LandscapeActivityProxy { }

    public static class P26 extends LandscapeActivityProxy { }

    public static class P27 extends LandscapeActivityProxy { }

    public static class P28 extends LandscapeActivityProxy { }

    public static class P29 extends LandscapeActivityProxy { }

    public static class P30 extends LandscapeActivityProxy { }

    public static class P31 extends LandscapeActivityProxy { }

    public static class P32 extends LandscapeActivityProxy { }

    public static class P33 extends LandscapeActivityProxy { }

    public static class P34 extends LandscapeActivityProxy { }

    public static class P35 extends LandscapeActivityProxy { }

    public static class P36 extends LandscapeActivityProxy { }

    public static class P37 extends LandscapeActivityProxy { }

    public static class P38 extends LandscapeActivityProxy { }

    public static class P39 extends LandscapeActivityProxy { }

    public static class P40 extends LandscapeActivityProxy { }

    public static class P41 extends LandscapeActivityProxy { }

    public static class P42 extends LandscapeActivityProxy { }

    public static class P43 extends LandscapeActivityProxy { }

    public static class P44 extends LandscapeActivityProxy { }

    public static class P45 extends LandscapeActivityProxy { }

    public static class P46 extends LandscapeActivityProxy { }

    public static class P47 extends LandscapeActivityProxy { }

    public static class P48 extends LandscapeActivityProxy { }

    public static class P49 extends LandscapeActivityProxy { }

    public static class P50 extends LandscapeActivityProxy { }

    public static class P51 extends LandscapeActivityProxy { }

    public static class P52 extends LandscapeActivityProxy { }

    public static class P53 extends LandscapeActivityProxy { }

    public static class P54 extends LandscapeActivityProxy { }

    public static class P55 extends LandscapeActivityProxy { }

    public static class P56 extends LandscapeActivityProxy { }

    public static class P57 extends LandscapeActivityProxy { }

    public static class P58 extends LandscapeActivityProxy { }

    public static class P59 extends LandscapeActivityProxy { }

    public static class P60 extends LandscapeActivityProxy { }

    public static class P61 extends LandscapeActivityProxy { }

    public static class P62 extends LandscapeActivityProxy { }

    public static class P63 extends LandscapeActivityProxy { }

    public static class P64 extends LandscapeActivityProxy { }

    public static class P65 extends LandscapeActivityProxy { }

    public static class P66 extends LandscapeActivityProxy { }

    public static class P67 extends LandscapeActivityProxy { }

    public static class P68 extends LandscapeActivityProxy { }

    public static class P69 extends LandscapeActivityProxy { }

    public static class P70 extends LandscapeActivityProxy { }

    public static class P71 extends LandscapeActivityProxy { }

    public static class P72 extends LandscapeActivityProxy { }

    public static class P73 extends LandscapeActivityProxy { }

    public static class P74 extends LandscapeActivityProxy { }

    public static class P75 extends LandscapeActivityProxy { }

    public static class P76 extends LandscapeActivityProxy { }

    public static class P77 extends LandscapeActivityProxy { }

    public static class P78 extends LandscapeActivityProxy { }

    public static class P79 extends LandscapeActivityProxy { }

    public static class P80 extends LandscapeActivityProxy { }

    public static class P81 extends LandscapeActivityProxy { }

    public static class P82 extends LandscapeActivityProxy { }

    public static class P83 extends LandscapeActivityProxy { }

    public static class P84 extends LandscapeActivityProxy { }

    public static class P85 extends LandscapeActivityProxy { }

    public static class P86 extends LandscapeActivityProxy { }

    public static class P87 extends LandscapeActivityProxy { }

    public static class P88 extends LandscapeActivityProxy { }

    public static class P89 extends LandscapeActivityProxy { }

    public static class P90 extends LandscapeActivityProxy { }

    public static class P91 extends LandscapeActivityProxy { }

    public static class P92 extends LandscapeActivityProxy { }

    public static class P93 extends LandscapeActivityProxy { }

    public static class P94 extends LandscapeActivityProxy { }

    public static class P95 extends LandscapeActivityProxy { }

    public static class P96 extends LandscapeActivityProxy { }

    public static class P97 extends LandscapeActivityProxy { }

    public static class P98 extends LandscapeActivityProxy { }

    /**
     * P99 is the last entry, so the pool holds exactly one hundred classes. Growing it means
     * continuing the sequence at P100 rather than reusing a number, since two nested classes
     * cannot share a name.
     */
    public static class P99 extends LandscapeActivityProxy { }

}
