/*
 * Declares a final subclass of oOo0o0OoOo0_2 with an empty body.
 */
package kotlin.collections;

public final class ooOOOoOOO extends oOo0o0OoOo0_2
{
}
