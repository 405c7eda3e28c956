/*
 * Empty marker interface declaring no members; other scope interfaces extend it.
 */
package app.scope;

public interface EnumEntriesBase {
}
