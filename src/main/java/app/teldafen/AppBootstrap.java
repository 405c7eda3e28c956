/*
 * Removes the system splash screen view as soon as its exit starts, on Android 12 (API 31) and
 * later, so no exit animation runs; older versions are left alone.
 */
package app.teldafen;

import android.app.Activity;
import android.os.Build;
import android.window.SplashScreenView;

import androidx.annotation.RequiresApi;

public final class AppBootstrap {

    public static void applySplashExitAnimation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashApi31.applyExitAnimation(activity);
        }
    }

    /**
     * Keeps every API 31 call inside its own nested class, so older devices never have to resolve
     * getSplashScreen.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    public static final class SplashApi31 {
        public static void applyExitAnimation(Activity activity) {
            activity.getSplashScreen().setOnExitAnimationListener(SplashScreenView::remove);
        }
    }
}
