/*
 * Empty marker interface; implementors become Named, Tagged and EnumEntriesBase too.
 */
package app.scope;

public interface Detailed extends Named {
}
