// Stand-in for an obfuscated helper that the shrinker of the released app placed in androidx.activity (it is
// no part of any published androidx artifact): it sets the display-cutout mode of window layout params.
package androidx.activity;

import android.view.WindowManager;

public final class o0O0oOOoO0_2 {
    public static void OOOOO0O(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
