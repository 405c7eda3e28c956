package kotlin.collections;

/**
 * Every method here has an empty body, so calling any of them has no effect.
 */
public final class O0oOOOOoo0_2 {
    @LogHooks.SinceVersion(version = "1.1")
    public static void OO000oOoooo() {}

    @LogHooks.SinceVersion(version = "1.1")
    public static void OO0OoO() {}

    @LogHooks.SinceVersion(version = "1.1")
    public static void OOOOO0O() {}

    @LogHooks.SinceVersion(version = "1.1")
    public static void OOooOOoOOooO() {}

    @LogHooks.SinceVersion(version = "1.1")
    public static void o00O0() {}

    @LogHooks.SinceVersion(version = "1.1")
    public static void oOO0oo0() {}
}
