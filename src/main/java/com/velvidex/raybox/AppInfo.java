/*
 * Holds an app's package name, display name, user id, source path and Uri as public mutable
 * fields, filled through a chained Builder whose build returns the same instance that its setters
 * have been editing.
 */
package com.velvidex.raybox;

import android.net.Uri;

public class AppInfo {

    public static class Builder {
        /**
         * build hands back this very object, so setter calls made after build still change the
         * AppInfo already returned.
         */
        public AppInfo info = new AppInfo();

        public Builder setPackageName(String pkg) {
            info.packageName = pkg;
            return this;
        }

        public Builder setUserId(long userId) {
            info.userId = userId;
            return this;
        }

        public AppInfo build() {
            return info;
        }

        public Builder setSourcePath(String apkPath) {
            info.sourcePath = apkPath;
            return this;
        }

        public Builder setUri(Uri uri) {
            info.uri = uri;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            info.displayName = displayName;
            return this;
        }
    }

    public String packageName;
    public String displayName;
    public long userId;
    public String sourcePath;
    public Uri uri;
}
