/*
 * Holds one app's display and package data as public fields. Callers such as AppListLoader build
 * it with one of three constructors and then set the remaining fields directly. The five-argument
 * constructor chains to the three-argument one and derives hasSplits from the split-path array.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    /**
     * Stores an int resource id in place of a Drawable, so icon and sourceDir stay null.
     */
    public AppInfo(int resId, String label) {
        this.resId = resId;
        this.label = label;
    }

    public AppInfo(Drawable icon, String label, String sourceDir) {
        this.icon = icon;
        this.label = label;
        this.sourceDir = sourceDir;
    }

    public AppInfo(Drawable icon, String label, String sourceDir,
                   String[] splitSourceDirs, String packageName) {
        this(icon, label, sourceDir);

        // A null or empty split array leaves hasSplits false.
        if (splitSourceDirs != null && splitSourceDirs.length > 0) {
            this.hasSplits = true;
        }

        this.packageName = packageName;

    }

    public boolean isSplitApp() {
        return hasSplits;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public Drawable icon;
    public CharSequence label;
    public String sourceDir;
    public String packageName;
    public boolean hasSplits = false;
    public String installDir;
    public int resId;
    public boolean systemFiltered;
    public int targetSdkVersion;
    public String[] requestedPermissions;
    public String versionName;
    public int versionCode;
    public int priority;
}
