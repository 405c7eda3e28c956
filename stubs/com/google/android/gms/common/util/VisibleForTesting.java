// Stand-in for the annotation com.google.android.gms.common.util.VisibleForTesting of the Play services SDK (not on
// Maven Central).
package com.google.android.gms.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
