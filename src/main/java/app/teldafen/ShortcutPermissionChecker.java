/*
 * Works out, from the lowercased device manufacturer, whether this app may add home-screen
 * shortcuts, and opens a matching settings screen. checkShortcutPermission sends each vendor to
 * its own check. These checks query a launcher content provider, a secure settings row, a
 * reflected AppOpsManager method or a reflected vendor class. Each maps the answer onto the four
 * PERMISSION constants and falls back to PERMISSION_UNKNOWN on any failure. openPermissionSettings
 * builds a vendor-specific intent and falls back to the app details page. createShortcut2 runs the
 * permission check and then asks RxApi to create a shortcut for a package in a given user.
 */
package app.teldafen;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.utils.RxApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 检查应用创建快捷方式权限，若无权限后续会跳转系统设置界面
 */
public class ShortcutPermissionChecker {

    /**
     * Retained only in source and declares no allowed values, so the compiler checks nothing about
     * the int results it labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }

    /**
     * 没权限
     */
    public static final int PERMISSION_DENIED = -1;
    /**
     * 有权限
     */
    public static final int PERMISSION_GRANTED = 0;
    /**
     * 允许
     */
    public static final int PERMISSION_ALLOWED = 1;
    /**
     * 检查不通过，不代表没有权限一般情况是 contentResolver 为空，或者应用名称没查到
     * Log 以便更新此方法
     */
    public static final int PERMISSION_UNKNOWN = 2;

    /**
     * As long as this is false, logDebug prints nothing, so the vendor query traces stay silent.
     */
    public static final boolean DEBUG_ENABLED = false;
    public static final String TAG = "ShortcutPermission";

    /**
     * Read through getSystemProperty by xiaomiPermissionIntent to pick a settings screen by ROM
     * version.
     */
    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    /**
     * Computed once when the class loads, lowercased with the default locale. Every branch below
     * tests lowercase substrings.
     */
    public static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();

    /**
     * Returns null when PackageInfo is null and "" when the package is not found. checkOnVivo
     * compares launcher titles against this label.
     */
    public static String getAppLabel(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getApplicationContext()
                    .getPackageName(), 0);
            return pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Intent xiaomiPermissionIntent(Context context) {
        String romVer = getSystemProperty(MIUI_VERSION_PROP);
        if (TextUtils.isEmpty(romVer)) {
            return appDetailsIntent(context);
        }
        int ver;
        try {
            // Drops the first character and parses the rest. For example, "V12" gives 12 and opens
            // the explicit editor component, "V8" gives 8 and opens the action-only editor, and a
            // value that does not parse opens app details.
            ver = Integer.parseInt(romVer.substring(1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return appDetailsIntent(context);
        }
        if (ver >= 9) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        } else if (ver >= 7) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        } else {
            return appDetailsIntent(context);
        }
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY. It is used to choose
     * between two candidate components.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager
                .MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Opens the standard settings page for this app through a package: URI. It is also the last
     * fallback of openPermissionSettings.
     */
    public static Intent appDetailsIntent(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * The component is set without any resolvability check. If it is absent, startActivity throws
     * and openPermissionSettings falls back to app details.
     */
    public static Intent huaweiPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));

        return intent;
    }

    /**
     * Tries the launcher shortcut settings first. If nothing resolves, it swaps in the security
     * center component and returns that without checking it. The packageName extra stays on both.
     */
    public static Intent oppoPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut" +
                ".ShortcutSettingsActivity");

        if (isIntentResolvable(context, intent)) {
            return intent;
        } else {
            intent.setComponent(new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity"));
        }
        return intent;
    }

    /**
     * Same pattern with the lowercase "packagename" extra. The second component is returned
     * without checking it.
     */
    public static Intent vivoPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));

        if (isIntentResolvable(context, intent)) {
            return intent;
        } else {
            intent.setComponent(new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
        }

        return intent;
    }

    public static Intent meizuPermissionIntent(Context context) {
        return appDetailsIntent(context);
    }

    /**
     * 跳转到快捷方式权限设置界面
     */
    public static void openPermissionSettings(Context context) {
        Intent intent;
        // 厂商都用了小写
        if (MANUFACTURER.contains("huawei")) {
            intent = huaweiPermissionIntent(context);
        } else if (MANUFACTURER.contains("xiaomi")) {
            intent = xiaomiPermissionIntent(context);
        } else if (MANUFACTURER.contains("oppo")) {
            intent = oppoPermissionIntent(context);
        } else if (MANUFACTURER.contains("vivo")) {
            intent = vivoPermissionIntent(context);
        }  else if (MANUFACTURER.contains("meizu")) {
            intent = meizuPermissionIntent(context);
        } else {
            intent = appDetailsIntent(context);
        }

        // Any failure to start the vendor screen falls back to app details. That second start is
        // not guarded, so its exception reaches the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(appDetailsIntent(context));
        }
    }

    /**
     * 判断是否有权限添加快捷方式
     *
     * @param context Context
     * @return 权限结果
     */
    public static int checkShortcutPermission(Context context) {
        final String manufacturer = MANUFACTURER;
        logDebug(TAG, "manufacturer = " + manufacturer + ", api level= " + Build.VERSION.SDK_INT);

        try {
            if (manufacturer.contains("huawei")) {
                return checkOnEmui(context);
            } else if (manufacturer.contains("xiaomi")) {
                return checkOnMiui(context);
            } else if (manufacturer.contains("oppo")) {
                return checkOnOppo(context);
            } else if (manufacturer.contains("vivo")) {
                return checkOnVivo(context);
            } else if (manufacturer.contains("samsung")) {
                return PERMISSION_GRANTED;
            } else if (manufacturer.contains("meizu")) {
                return PERMISSION_GRANTED;
            } else {
                return PERMISSION_UNKNOWN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PERMISSION_UNKNOWN;
    }

    /**
     * Returns 2 if RxApi already has the shortcut, -1 if the permission check blocks it, 1 if
     * created and 0 if creation failed. params must hold an Integer "userId", or unboxing throws,
     * and a String "packageName".
     */
    public static int createShortcut2(HashMap<String, Object> params, Context context) {
        final int userId = (Integer) params.get("userId");
        final String pkg = (String) params.get("packageName");

        if (RxApi.get().isShortcutExit(userId, pkg)) {
            return 2;
        }

        int permission = ShortcutPermissionChecker.checkShortcutPermission(context);
        // Only GRANTED or UNKNOWN go on. DENIED and ALLOWED both return -1, while unrecognised
        // devices still try to create the shortcut.
        if (permission != ShortcutPermissionChecker.PERMISSION_GRANTED &&
                permission != ShortcutPermissionChecker.PERMISSION_UNKNOWN) {
            return -1;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Handed to RxApi.createShortcut as the shortcut's intent. It targets the host
        // MainActivity with SINGLE_TOP.
        intent.setComponent(new ComponentName("org.torbenix.game", "org.torbenix.game.MainActivity"));
        // Passes both arguments straight back, so the name and icon stay as RxApi supplies them.
        RxCoreInterface.OnEmitShortcutListener listener = new RxCoreInterface.OnEmitShortcutListener() {
            @Override
            public String getName(String packageName) {
                return packageName;

            }

            @Override
            public Bitmap getIcon(Bitmap bitmap) {
                return bitmap;
            }
        };

        boolean created = RxApi.get().createShortcut(userId, pkg, intent, listener);
        if (created) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Scans the launcher favorites provider for a row whose title equals the app label and reads
     * its shortcutPermission column. Rows with an unmapped value are skipped and the scan goes on.
     * Errors go to the crash reporter, and the cursor is always closed.
     */
    public static int checkOnVivo(@NonNull Context context) {
        logDebug(TAG, "checkOnVIVO");
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            logDebug(TAG, "contentResolver is null");
            return PERMISSION_UNKNOWN;
        }

        String contentUri;

        contentUri = "content://com.bbk.launcher2.settings/favorites";

        // 获取应用名称来与 cursor 中获取的字段比对查找应用
        Cursor cursor = contentResolver.query(Uri.parse(contentUri), null, null, null, null);
        if (cursor == null) {
            logDebug(TAG, "cursor is null (Uri : " + contentUri + ")");
            return PERMISSION_UNKNOWN;
        }

        try {
            while (cursor.moveToNext()) {
                String label = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                logDebug(TAG, "title by query is " + label);
                // Empty titles are skipped. getAppLabel is called again for every row.
                if (!TextUtils.isEmpty(label) && label.equals(getAppLabel(context))) {
                    int permissionItemValue = cursor.getInt(cursor.getColumnIndexOrThrow
                            ("shortcutPermission"));

                    logDebug(TAG, "permission value is " + permissionItemValue);

                    // Maps 1 or 17 to DENIED, 16 to GRANTED and 18 to ALLOWED. Any other value
                    // falls through to the next row.
                    if (permissionItemValue == 1 || permissionItemValue == 17) {
                        return PERMISSION_DENIED;
                    } else if (permissionItemValue == 16) {
                        return PERMISSION_GRANTED;
                    } else if (permissionItemValue == 18) {
                        return PERMISSION_ALLOWED;
                    }
                }
            }
        } catch (Exception e) {
            logDebug(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
        } finally {
            cursor.close();
        }

        return PERMISSION_UNKNOWN;
    }

    /**
     * Reflects AppOpsManager.checkOpNoThrow with op 10017, the app uid and the package name, then
     * maps the result's string form.
     */
    public static int checkOnMiui(@NonNull Context context) {
        logDebug(TAG, "checkOnMIUI");

        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context
                    .APP_OPS_SERVICE);

            // The int-op overload of checkOpNoThrow is not in the public SDK, so it is looked up
            // by reflection. If it is missing, the exception is caught and the result is UNKNOWN.
            Object result = Class.forName(AppOpsManager.class.getName()).getDeclaredMethod
                    ("checkOpNoThrow",
                            int.class, int.class, String.class).invoke(ops, 10017, context
                    .getApplicationInfo().uid,
                    context.getApplicationContext().getPackageName());

            if (result == null) {
                logDebug(TAG, "MIUI check permission checkOpNoThrowMethod(AppOpsManager) invoke " +
                        "result is null");
                return PERMISSION_UNKNOWN;
            }

            final String str = result.toString();
            logDebug(TAG, "MIUI check permission checkOpNoThrowMethod(AppOpsManager) invoke " +
                    "result = " +
                    str);

            // "0" maps to GRANTED, "1" to DENIED and "5" to ALLOWED. Any other mode leaves the
            // switch and returns UNKNOWN.
            switch (str) {
                case "0":
                    return PERMISSION_GRANTED;

                case "1":
                    return PERMISSION_DENIED;

                case "5":
                    return PERMISSION_ALLOWED;
            }
        } catch (Exception e) {
            logDebug(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
        }

        return PERMISSION_UNKNOWN;
    }

    /**
     * Reflects the vendor PermissionManager.canSendBroadcast with an INSTALL_SHORTCUT intent. A
     * missing class, a missing method or a null result is caught and becomes UNKNOWN.
     */
    public static int checkOnEmui(@NonNull Context context) {
        logDebug(TAG, "checkOnEMUI");
        try {
            Class<?> obj = Class.forName("com.huawei.hsm.permission.PermissionManager");
            Method method = obj.getDeclaredMethod("canSendBroadcast",
                    new Class[]{Context.class, Intent.class});

            Boolean result = (Boolean) method.invoke(obj, context,
                    new Intent("com.android.launcher.action.INSTALL_SHORTCUT"));
            logDebug(TAG,
                    "EMUI check permission canSendBroadcast invoke result = " + result);

            return result ? PERMISSION_GRANTED : PERMISSION_DENIED;
        } catch (Exception e) {
            logDebug(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
        }

        return PERMISSION_UNKNOWN;
    }

    /**
     * Reads a secure settings row and looks for "<package>, 1" (GRANTED) or "<package>, 0"
     * (DENIED) inside each value. The first row that matches decides.
     */
    public static int checkOnOppo(@NonNull Context context) {
        logDebug(TAG, "checkOnOPPO");

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            logDebug(TAG, "contentResolver is null");
            return PERMISSION_UNKNOWN;
        }

        String contentUri = "content://settings/secure/launcher_shortcut_permission_settings";
        Cursor cursor = contentResolver.query(Uri.parse(contentUri), null, null, null, null);
        if (cursor == null) {
            logDebug(TAG, "cursor is null (Uri : " + contentUri + ")");
            return PERMISSION_UNKNOWN;
        }

        try {
            String applicationId = context.getApplicationContext().getPackageName();

            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));

                logDebug(TAG, "permission value is " + value);

                if (!TextUtils.isEmpty(value)) {
                    // This is a substring test. For example, with package "a.b", a value
                    // containing "a.b, 1" returns GRANTED, and GRANTED is checked before DENIED
                    // within the same value.
                    if (value.contains(applicationId + ", 1")) {
                        return PERMISSION_GRANTED;
                    } else if (value.contains(applicationId + ", 0")) {
                        return PERMISSION_DENIED;
                    }
                }
            }
        } catch (Exception e) {
            logDebug(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
        } finally {
            cursor.close();
        }

        return PERMISSION_UNKNOWN;
    }

    /**
     * Runs "getprop <property>" and returns the first output line. That line is null if there is
     * no output, and the result is "" if the command fails with an IOException.
     */
    public static String getSystemProperty(String property) {

        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + property);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * Writes only when DEBUG_ENABLED is true, at info level.
     */
    public static void logDebug(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.i(tag, message);
        }
    }
}
