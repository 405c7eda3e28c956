/*
 * Declares a final subclass of o0ooOooOO_2 that adds nothing of its own.
 */
package kotlin.collections;

public final class oo0o0O_2 extends o0ooOooOO_2
{
}
