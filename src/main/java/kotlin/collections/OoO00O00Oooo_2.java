/*
 * Declares a final subclass of OO0OooO0ooOo_2 with no members and no overrides.
 */
package kotlin.collections;

public final class OoO00O00Oooo_2 extends OO0OooO0ooOo_2
{
}
