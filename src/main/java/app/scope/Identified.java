/*
 * Empty marker interface; implementors are also Flagged and EnumEntriesBase.
 */
package app.scope;

public interface Identified extends Flagged {
}
