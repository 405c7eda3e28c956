/*
 * Empty marker class whose simple name CallerLocator passes as a key.
 */
package calltrace;

public final class ProbeTwo {
}
