/*
 * Empty marker interface directly extending EnumEntriesBase and adding no members.
 */
package app.scope;

public interface Tagged extends EnumEntriesBase {
}
