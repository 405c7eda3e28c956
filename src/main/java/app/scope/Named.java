/*
 * Empty marker interface; implementors are also Tagged and EnumEntriesBase.
 */
package app.scope;

public interface Named extends Tagged {
}
