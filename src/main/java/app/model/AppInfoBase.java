/*
 * Gives subclasses default answers for list-item queries: every getter returns null, false or 0,
 * except isSelectable and isChecked, which read the public selectable and checked fields.
 */
package app.model;

import android.graphics.drawable.Drawable;

public abstract class AppInfoBase {

    public String getSummary() {
        return null;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isPreinstalled() {
        return false;
    }

    public Drawable getIcon() {
        return null;
    }

    public boolean isUpdatable() {
        return false;
    }

    public int getTargetSdkVersion() {
        return 0;
    }

    public byte[] getSignature() {
        return null;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getPackageId() {
        return null;
    }

    public boolean isDeletable() {
        return false;
    }

    public String getCategory() {
        return null;
    }

    public boolean isProtected() {
        return false;
    }

    /**
     * Both flags start false and are written directly by callers; the getters return them
     * unchanged.
     */
    public boolean selectable;
    public boolean checked;

}
