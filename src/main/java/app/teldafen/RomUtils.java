/*
 * Classifies the running system build and the Android API level through static helpers. detectRom
 * checks a fixed sequence of system properties through getSystemProperty, which runs the getprop
 * shell command, and falls back to Build.DISPLAY. The first match fixes the shared static fields
 * romName and lastPropValue for the rest of the process. The name predicates, getRomName and
 * getRomNameCached all go through isRom, which runs detection once and afterwards only compares
 * against the cached name. The version checks compare Build.VERSION.SDK_INT with the level below
 * the target and count a nonzero preview SDK on that level as the target release.
 */
package app.teldafen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 厂商判断
 */
public class RomUtils {
    /**
     * Holds the property value that matched during detection, or Build.DISPLAY when the
     * display-string check matched, or "unknown"; it stays null until detectRom has run.
     */
    public static String lastPropValue;
    public static final String TAG = "Rom";

    /**
     * Cached result of detectRom; null means detection has not run yet, and once it is set nothing
     * here clears it.
     */
    public static String romName;

    public static final String ROM_MIUI = "miui";
    public static final String ROM_EMUI = "emui";
    public static final String ROM_FLYME = "flyme";
    public static final String ROM_OTHER = "other";
    public static final String ROM_HARMONY = "harmony";

    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    /**
     * Reads the OS brand by reflection and does not use the romName cache. Any exception, such as
     * a missing class or method or a null brand, makes it return false.
     */
    public static boolean isHarmony(){

        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            boolean isHarmony = ROM_HARMONY.equalsIgnoreCase(osBrand.toString());
            return isHarmony;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    /**
     * isRom("") is called only for its side effect of filling romName; "" matches no ROM_
     * constant, so the boolean result is meaningless and discarded.
     */
    public static String getRomName() {
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    public static final String ROM_SMARTISAN = "smartisan os";
    public static final String ROM_COLOR_OS = "color os";
    public static final String ROM_FUNTOUCH = "funtouch";
    public static final String ROM_360 = "360 os";

    public static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    public static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    public static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

    public static boolean is360(){
        return  isRom(ROM_360)||isRom("360");
    }


    /**
     * Example: SDK_INT 26 with PREVIEW_SDK_INT 0 gives false, while SDK_INT 26 with a nonzero
     * preview gives true, because a preview on 26 counts as the next release. The checks below
     * follow the same pattern with their own thresholds.
     */
    public static boolean isAtLeastAndroid8_1() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 26 || sdk == 26 && getPreviewSdkInt() > 0;
    }

    public static boolean isAtLeastAndroid9() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 27 || sdk == 27 && getPreviewSdkInt() > 0;
    }

    public static boolean isAtLeastAndroid10() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 28 || sdk == 28 && getPreviewSdkInt() > 0;
    }

    public static boolean isAtLeastAndroid11() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 29 || sdk == 29 && getPreviewSdkInt() > 0;
    }


    public static boolean isAtLeastAndroid13() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 32 || sdk == 32 && getPreviewSdkInt() > 0;
    }

    /**
     * 是否为Android 12+
     */
    public static boolean isAtLeastAndroid12() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 30 || sdk == 30 && getPreviewSdkInt() > 0;
    }

    /**
     * 是否为Android 12.1
     */
    public static boolean isAtLeastAndroid12L() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 31 || sdk == 31 && getPreviewSdkInt() > 0;
    }

    public static boolean isAtLeastAndroid14() {
        int sdk = Build.VERSION.SDK_INT;
        return sdk > 33 || sdk == 33 && getPreviewSdkInt() > 0;
    }

    /**
     * Adds one to SDK_INT on preview builds, so SDK_INT 33 with a nonzero preview value reports
     * 34.
     */
    public static int getSdkIntWithPreview() {
        int sdk = Build.VERSION.SDK_INT;
        return getPreviewSdkInt() > 0 ? sdk + 1 : sdk;
    }

    /**
     * The platform reports zero here on release builds and a nonzero value on preview builds.
     */
    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }


    public static boolean isSupported() {
        return true;
    }

    /**
     * 应用的 targetSdkVersion 是否 >= 34
     */
    public static boolean targetsAndroid14OrLater(Context context) {
        // Catching Throwable covers, for example, a null context, which makes the method return
        // false instead of propagating.
        try {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            return targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /** From Android 8 each app needs the user's leave to install packages ("unknown sources"). */
    public static boolean requiresInstallPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isColorOs() {
        return isRom(ROM_COLOR_OS);
    }

    public static boolean isFuntouch() {
        return isRom(ROM_FUNTOUCH);
    }

    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    /**
     * Returns the raw matched property value rather than the ROM_ name, and runs detection first
     * if it has not run yet.
     */
    public static String getRomNameCached() {
        if (lastPropValue == null) {
            isRom("");
        }
        return lastPropValue;
    }

    /**
     * The first call pays for detection, which can start up to five getprop processes. Later calls
     * only compare strings, and the comparison is exact and case-sensitive.
     */
    public static boolean isRom(String name) {
        if (romName != null) {
            return romName.equals(name);
        }
        romName = detectRom();
        return romName.equals(name);
    }


    /**
     * 获取系统版本判断厂商
     */
    public static String detectRom() {
        // Returns the cached name so that repeated direct calls don't start new processes.
        if (romName != null) {
            return romName;
        }

        // The order sets priority: a build that exposes several of these properties is classified
        // by the earliest one. Each test assigns lastPropValue as it goes, so the field ends up
        // holding the value that matched. TextUtils.isEmpty treats a null result (read failure)
        // and empty output the same way.
        if (!TextUtils.isEmpty(lastPropValue = getSystemProperty(PROP_MIUI_VERSION))) {
            romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(lastPropValue = getSystemProperty(PROP_EMUI_VERSION))) {
            romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(lastPropValue = getSystemProperty(PROP_OPPO_VERSION))) {
            romName = ROM_COLOR_OS;
        } else if (!TextUtils.isEmpty(lastPropValue = getSystemProperty(PROP_VIVO_VERSION))) {
            romName = ROM_FUNTOUCH;
        } else if (!TextUtils.isEmpty(lastPropValue = getSystemProperty(PROP_SMARTISAN_VERSION))) {
            romName = ROM_SMARTISAN;
        } else {
            // Fallback when no vendor property is set: looks for the ROM_FLYME text in the build
            // display string, ignoring case by upper-casing both sides.
            lastPropValue = Build.DISPLAY;
            if (lastPropValue.toUpperCase().contains(ROM_FLYME.toUpperCase())) {
                romName = ROM_FLYME;
            } else {
                // Overwrites the display string, so getRomNameCached reports "unknown" instead of
                // it for unrecognised builds.
                lastPropValue = "unknown";
                romName = ROM_OTHER;
            }
        }
        return romName;
    }

    /**
     * 获取调用属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + propName, ex);
            return null;
        } finally {
            // Closing again here also covers the path where readLine threw before the first close;
            // closing a closed BufferedReader has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
