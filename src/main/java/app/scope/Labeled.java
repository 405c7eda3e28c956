/*
 * Empty marker interface holding a nested empty LabeledTag; both extend EnumEntriesBase.
 */
package app.scope;

public interface Labeled extends EnumEntriesBase {

    public static interface LabeledTag extends EnumEntriesBase {
    }
}
