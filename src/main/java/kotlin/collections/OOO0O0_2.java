/*
 * Declares a final subclass of oooooooO0o0_2 that adds no members and overrides nothing.
 */
package kotlin.collections;

public final class OOO0O0_2 extends oooooooO0o0_2
{
}
