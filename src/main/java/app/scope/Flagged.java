/*
 * Empty marker interface whose only supertype is EnumEntriesBase, declaring nothing.
 */
package app.scope;

public interface Flagged extends EnumEntriesBase {
}
