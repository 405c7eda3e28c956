/*
 * Holds a public Cursor that both constructors leave null; the ModuleHolder argument is ignored.
 */
package dynamite;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder(ModuleHolder moduleHolder) {
    }

    public CursorHolder() {
    }
}
