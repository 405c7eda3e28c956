// Stand-in for com.google.android.gms.common.images.WebImage of the Play services SDK (not on Maven Central): the values its
// Parcelable creator reads.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final int versionCode;
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(int versionCode, Uri url, int width, int height) {
        this.versionCode = versionCode;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
