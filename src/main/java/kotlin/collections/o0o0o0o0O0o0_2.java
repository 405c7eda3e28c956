/*
 * Exposes four int constants with the values 0 to 3 and one shared instance created when the class
 * is initialized.
 */
package kotlin.collections;

public final class o0o0o0o0O0o0_2 {
    public static final int OO000oOoooo = 0;
    public static final int o00O0 = 1;
    public static final int oOO0oo0 = 2;
    public static final int OO0OoO = 3;

    public static final @org.jetbrains.annotations.NotNull o0o0o0o0O0o0_2 OOOOO0O = new o0o0o0o0O0o0_2();
}
