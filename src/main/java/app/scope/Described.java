/*
 * Empty marker interface that adds nothing beyond what Named brings.
 */
package app.scope;

public interface Described extends Named {
}
