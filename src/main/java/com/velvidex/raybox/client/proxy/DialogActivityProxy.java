package com.velvidex.raybox.client.proxy;

/**
 * Translucent twin of ActivityProxy for guest activities with a dialog theme, one nested class
 * per user.
 */
public class DialogActivityProxy extends ActivityProxy {
    public static class P0 extends DialogActivityProxy { }

    public static class P1 extends DialogActivityProxy { }

    public static class P2 extends DialogActivityProxy { }

    public static class P3 extends DialogActivityProxy { }

    public static class P4 extends DialogActivityProxy { }

    public static class P5 extends DialogActivityProxy { }

    public static class P6 extends DialogActivityProxy { }

    public static class P7 extends DialogActivityProxy { }

    public static class P8 extends DialogActivityProxy { }

    public static class P9 extends DialogActivityProxy { }

    public static class P10 extends DialogActivityProxy { }

    public static class P11 extends DialogActivityProxy { }

    public static class P12 extends DialogActivityProxy { }

    public static class P13 extends DialogActivityProxy { }

    public static class P14 extends DialogActivityProxy { }

    public static class P15 extends DialogActivityProxy { }

    public static class P16 extends DialogActivityProxy { }

    public static class P17 extends DialogActivityProxy { }

    public static class P18 extends DialogActivityProxy { }

    public static class P19 extends DialogActivityProxy { }

    public static class P20 extends DialogActivityProxy { }

    public static class P21 extends DialogActivityProxy { }

    public static class P22 extends DialogActivityProxy { }

    public static class P23 extends DialogActivityProxy { }

    public static class P24 extends DialogActivityProxy { }

    public static class P25 extends DialogActivityProxy { }

    public static class P26 extends DialogActivityProxy { }

    public static class P27 extends DialogActivityProxy { }

    public static class P28 extends DialogActivityProxy { }

    public static class P29 extends DialogActivityProxy { }

    public static class P30 extends DialogActivityProxy { }

    public static class P31 extends DialogActivityProxy { }

    public static class P32 extends DialogActivityProxy { }

    public static class P33 extends DialogActivityProxy { }

    public static class P34 extends DialogActivityProxy { }

    public static class P35 extends DialogActivityProxy { }

    public static class P36 extends DialogActivityProxy { }

    public static class P37 extends DialogActivityProxy { }

    public static class P38 extends DialogActivityProxy { }

    public static class P39 extends DialogActivityProxy { }

    public static class P40 extends DialogActivityProxy { }

    public static class P41 extends DialogActivityProxy { }

    public static class P42 extends DialogActivityProxy { }

    public static class P43 extends DialogActivityProxy { }

    public static class P44 extends DialogActivityProxy { }

    public static class P45 extends DialogActivityProxy { }

    public static class P46 extends DialogActivityProxy { }

    public static class P47 extends DialogActivityProxy { }

    public static class P48 extends DialogActivityProxy { }

    public static class P49 extends DialogActivityProxy { }

    public static class P50 extends DialogActivityProxy { }

    public static class P51 extends DialogActivityProxy { }

    public static class P52 extends DialogActivityProxy { }

    public static class P53 extends DialogActivityProxy { }

    public static class P54 extends DialogActivityProxy { }

    public static class P55 extends DialogActivityProxy { }

    public static class P56 extends DialogActivityProxy { }

    public static class P57 extends DialogActivityProxy { }

    public static class P58 extends DialogActivityProxy { }

    public static class P59 extends DialogActivityProxy { }

    public static class P60 extends DialogActivityProxy { }

    public static class P61 extends DialogActivityProxy { }

    public static class P62 extends DialogActivityProxy { }

    public static class P63 extends DialogActivityProxy { }

    public static class P64 extends DialogActivityProxy { }

    public static class P65 extends DialogActivityProxy { }

    public static class P66 extends DialogActivityProxy { }

    public static class P67 extends DialogActivityProxy { }

    public static class P68 extends DialogActivityProxy { }

    public static class P69 extends DialogActivityProxy { }

    public static class P70 extends DialogActivityProxy { }

    public static class P71 extends DialogActivityProxy { }

    public static class P72 extends DialogActivityProxy { }

    public static class P73 extends DialogActivityProxy { }

    public static class P74 extends DialogActivityProxy { }

    public static class P75 extends DialogActivityProxy { }

    public static class P76 extends DialogActivityProxy { }

    public static class P77 extends DialogActivityProxy { }

    public static class P78 extends DialogActivityProxy { }

    public static class P79 extends DialogActivityProxy { }

    public static class P80 extends DialogActivityProxy { }

    public static class P81 extends DialogActivityProxy { }

    public static class P82 extends DialogActivityProxy { }

    public static class P83 extends DialogActivityProxy { }

    public static class P84 extends DialogActivityProxy { }

    public static class P85 extends DialogActivityProxy { }

    public static class P86 extends DialogActivityProxy { }

    public static class P87 extends DialogActivityProxy { }

    public static class P88 extends DialogActivityProxy { }

    public static class P89 extends DialogActivityProxy { }

    public static class P90 extends DialogActivityProxy { }

    public static class P91 extends DialogActivityProxy { }

    public static class P92 extends DialogActivityProxy { }

    public static class P93 extends DialogActivityProxy { }

    public static class P94 extends DialogActivityProxy { }

    public static class P95 extends DialogActivityProxy { }

    public static class P96 extends DialogActivityProxy { }

    public static class P97 extends DialogActivityProxy { }

    public static class P98 extends DialogActivityProxy { }

    public static class P99 extends DialogActivityProxy { }
}
