/*
 * Groups six public static methods that take no arguments, return nothing and have empty bodies,
 * so calling any of them has no effect; each is marked SinceKotlin 1.1.
 */
package kotlin.collections;

public final class O0oOOOOoo0_2 {
    @kotlin.SinceKotlin(version = "1.1")
    public static void OO000oOoooo() {}

    @kotlin.SinceKotlin(version = "1.1")
    public static void OO0OoO() {}

    @kotlin.SinceKotlin(version = "1.1")
    public static void OOOOO0O() {}

    @kotlin.SinceKotlin(version = "1.1")
    public static void OOooOOoOOooO() {}

    @kotlin.SinceKotlin(version = "1.1")
    public static void o00O0() {}

    @kotlin.SinceKotlin(version = "1.1")
    public static void oOO0oo0() {}
}
