/*
 * Copies an APK, or a zip holding several APKs, that another app hands over by URI into a private
 * cache folder, reads its package name, label, version and icon, and reports everything in a
 * string-keyed map. Any failure goes in the map under "error" instead of being thrown. importApk
 * calls copyUriToCache, which falls through to parseXapkArchive when the package manager cannot
 * read the copy as a single APK. Two static sets, guarded together by the inUsePaths lock, shield
 * copies that are still in use from cleanDirectory and cleanupAfterInstall.
 */
package app.teldafen;

import util.FileHelper;

import org.torbenix.game.util.VUiKit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/** 外部 App 安装"打开 apk"（ACTION_VIEW / 兼容 ACTION_INSTALL_PACKAGE 的 content/file URI）的临时拷贝工具 */
public final class ApkImporter {

    /** 临时拷贝目录（cache 下） */
    public static final String IMPORT_DIR_NAME = "apk_import";
    /** 拷贝前预留的可用空间倍数（原文件大小 × 3） */
    public static final int SPACE_MULTIPLIER = 3;
    /** 统一缩放的图标像素尺寸 */
    public static final int ICON_SIZE = 192;
    /** 解析多 apk 压缩包时，包名已拿到后最多探测几个 apk 条目 */
    public static final int MAX_PROBE_COUNT = 2;

    /** 导入入口：拷贝并解析；导入的是本应用自身时删掉缓存按无效安装包处理；出错时附带原文件显示名 */
    public static HashMap<String, Object> importApk(Context context, Uri uri) {
        // On success the map holds path, packageName, appName, versionName, versionCode, size and,
        // when available, iconBytes; on failure it holds only error.
        HashMap<String, Object> result = copyUriToCache(context, uri);
        Object packageName = result.get("packageName");
        // Only a successful parse can be rejected here, because error maps never carry a
        // packageName.
        if (result.get("error") == null && context.getPackageName().equals(packageName)) {
            TeldaFenLog.logNotice("导入的安装包是 Kuyo 自身，拒绝导入: package=" + packageName);
            Object path = result.get("path");
            if (path instanceof String) {
                deleteFile(new File((String) path), "导入的是 Kuyo 自身");
            }
            // The whole map is cleared so that no path or metadata of the deleted copy reaches the
            // caller.
            result.clear();
            result.put("error", "invalid_apk");
        }
        if (result.get("error") != null) {
            // The display name is added only on failure, so the UI can name the file it could not
            // import.
            String fileName = getDisplayName(context, uri);
            if (!TextUtils.isEmpty(fileName)) {
                result.put("fileName", fileName);
            }
        }
        return result;
    }

    /** 判定一个 Intent 是否是外部 App 让安装的文件 */
    public static boolean isOpenFileIntent(Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        String action = intent.getAction();
        // The install action is matched by its literal string, alongside ACTION_VIEW.
        if (!Intent.ACTION_VIEW.equals(action) && !"android.intent.action.INSTALL_PACKAGE".equals(action)) {
            return false;
        }
        String scheme = intent.getData().getScheme();
        // Only content and file URIs pass, because copyUriToCache reads through openInputStream
        // and getDisplayName and getUriSize treat file paths specially.
        if (!"content".equals(scheme) && !"file".equals(scheme)) {
            return false;
        }
        TeldaFenLog.logDebug("收到打开文件 Intent: action=" + action + " scheme=" + scheme + " type=" + intent.getType() + " displayName=" + getDisplayName(context, intent.getData()));
        return true;
    }

    /** 启动时清理 cache 下的导入目录，清掉上次残留 */
    public static void cleanImportCacheOnStart(Context context) {
        File dir = new File(context.getCacheDir(), IMPORT_DIR_NAME);
        // A missing folder means nothing was left from an earlier run.
        if (!dir.isDirectory()) {
            return;
        }
        TeldaFenLog.logDebug("启动清理: 开始清理导入缓存目录 " + dir.getAbsolutePath());
        // cleanDirectory still skips names registered in inUsePaths, so a path added before this
        // call survives.
        cleanDirectory(dir);
    }

    /** 安装结束后清理导入的安装包：挂了待删的同名记录先放行，仍在使用中的跳过，否则连同同名解压目录一起删 */
    public static void cleanupAfterInstall(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Both paths are made canonical so that ".." parts or symlinks cannot point the
            // deletion outside the import folder. Only direct children of that folder pass.
            File importDir = new File(context.getCacheDir(), IMPORT_DIR_NAME).getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            if (!importDir.equals(file.getParentFile())) {
                TeldaFenLog.logNotice("拒绝删除: 不在导入缓存目录里 " + file.getAbsolutePath());
                return;
            }
            // Matching goes by stem, so "1700.apk", "1700.xapk" and the extract folder "1700" all
            // count as the same import.
            String stem = stripExtension(file.getName());
            synchronized (inUsePaths) {
                // Pending records with the same stem are dropped from both sets first. That lets
                // the in-use check below pass for a file already marked for deletion.
                Iterator<String> iterator = pendingDeletePaths.iterator();
                while (iterator.hasNext()) {
                    String pending = iterator.next();
                    if (stem.equals(stripExtension(new File(pending).getName()))) {
                        iterator.remove();
                        inUsePaths.remove(pending);
                        TeldaFenLog.logDebug("安装后清理: 文件已交给系统安装器，用户已离开导入流程，放行 " + pending);
                    }
                }
                // Any other in-use record with the same stem blocks the deletion; cleanDirectory
                // removes the file on a later import once it is released.
                for (String inUse : inUsePaths) {
                    if (stem.equals(stripExtension(new File(inUse).getName()))) {
                        TeldaFenLog.logDebug("安装后清理: " + file.getAbsolutePath() + " 还在使用中，跳过，留给下一次导入清理");
                        return;
                    }
                }
            }
            // Existence is read before deleting only to word the log entry; a missing file is
            // still passed on to deleteFile.
            boolean exists = file.exists();
            deleteFile(file, "导入的安装包用完清理" + (exists ? "" : "（可能被安装器移走）"));
            File extractDir = new File(importDir, stem);
            if (extractDir.isDirectory()) {
                deleteFile(extractDir, "xapk 解压目录");
            }
            File cacheExtractDir = new File(context.getCacheDir(), stem);
            // The digits-only check limits deletion under the root cache folder to stems shaped
            // like the millisecond ids that copyUriToCache generates.
            if (stem.matches("\\d+") && cacheExtractDir.isDirectory()) {
                deleteFile(cacheExtractDir, "raybox 解压目录");
            }
        } catch (Exception e) {
            TeldaFenLog.logWarn("安装后清理失败", e);
        }
    }

    /** 从 ContentProvider URI / file URI 读显示名，用于日志 / UI 展示 */
    public static String getDisplayName(Context context, Uri uri) {
        // For file URIs the name comes from the path itself, without a provider query.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath()).getName();
        }
        // With no Context there is no resolver to query, so the last path segment is used, or ""
        // if there is none.
        if (context == null) {
            String last = uri.getLastPathSegment();
            return last == null ? "" : last;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the first row is read; a null name, an empty cursor or any query exception ends
            // up as "".
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** 读原文件大小（content/file），查不到返回 -1 */
    public static long getUriSize(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            // File.length() gives 0 for a missing file, which hasEnoughSpace treats the same as
            // the unknown result -1.
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is SIZE, the only column requested; a null value falls through to -1.
                int index = 0;
                if (!cursor.isNull(index)) {
                    return cursor.getLong(index);
                }
            }
        } catch (Exception ignored) {
        }
        return -1L;
    }

    /** 去掉扩展名（base.apk → base） */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // The dot must come after position 0, so ".hidden" stays unchanged, while "a.b.apk"
        // becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** 把临时文件重命名为 .xapk，解析 manifest.json，字段不全时从 zip 里挑有 applicationInfo 的 apk 条目兜底取字段 */
    public static HashMap<String, Object> parseXapkArchive(Context context, File parent, File source, String stem) {
        HashMap<String, Object> result = new HashMap<>();
        File xapkFile = new File(parent, stem + ".xapk");
        // The temp file is renamed to .xapk before parsing; the returned path points to this
        // renamed file.
        if (!source.renameTo(xapkFile)) {
            TeldaFenLog.logInfo("重命名失败: " + source.getName() + " -> " + xapkFile.getName());
            deleteFile(source, "重命名失败");
            result.put("error", "rename_failed");
            return result;
        }
        String packageName = "";
        String appName = "";
        String versionName = "";
        long versionCode = 0L;
        byte[] iconBytes = null;
        try (ZipFile zipFile = new ZipFile(xapkFile)) {
            List<ZipEntry> apkEntries = listApkEntries(zipFile);
            // A zip with no .apk entries cannot be installed, so it is deleted and reported as
            // invalid_apk.
            if (apkEntries.isEmpty()) {
                TeldaFenLog.logDebug("压缩包里没有任何 .apk 条目，不是可安装的格式");
                zipFile.close();
                deleteFile(xapkFile, "压缩包里没有任何 apk");
                result.put("error", "invalid_apk");
                return result;
            }
            ZipEntry manifestEntry = zipFile.getEntry("manifest.json");
            String iconName = "";
            if (manifestEntry != null) {
                try (InputStream stream = zipFile.getInputStream(manifestEntry)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    StreamUtils.copy(stream, baos);
                    // Manifest fields are read with opt getters, so missing keys give "" or 0
                    // rather than throwing, and they trigger the probing below.
                    JSONObject manifest = new JSONObject(baos.toString("UTF-8"));
                    packageName = manifest.optString("package_name");
                    appName = manifest.optString("name");
                    versionName = manifest.optString("version_name");
                    versionCode = manifest.optLong("version_code");
                    iconName = manifest.optString("icon");
                }
            }
            // The icon named in the manifest is tried first, then a root-level "icon.png".
            iconBytes = readIconFromZip(zipFile, iconName);
            if (iconBytes == null) {
                iconBytes = readIconFromZip(zipFile, "icon.png");
            }
            // manifest.json 关键字段缺了，挑 apk 条目抽取临时包名用 getPackageArchiveInfo 兜底，补齐 code/icon/version，有 applicationInfo 才算数
            if (TextUtils.isEmpty(packageName) || iconBytes == null || versionCode <= 0) {
                PackageManager pm = context.getPackageManager();
                int probeCount = 0;
                for (ZipEntry entry : apkEntries) {
                    boolean packageMissing = TextUtils.isEmpty(packageName);
                    boolean versionMissing = versionCode <= 0;
                    // The loop stops once all three fields are known. It also stops after
                    // MAX_PROBE_COUNT probes if the package name is known. While the package name
                    // is missing, it probes every entry in priority order. Example: the manifest
                    // gives the package but no icon, so at most 2 entries are extracted to look
                    // for one.
                    if ((!packageMissing && !versionMissing && iconBytes != null) || (!packageMissing && probeCount >= MAX_PROBE_COUNT)) {
                        break;
                    }
                    probeCount++;
                    // Each probe reuses the same temp name and deletes it afterwards, so at most
                    // one probe APK exists at a time.
                    File tempApk = new File(parent, stem + "_probe.apk");
                    try {
                        try (InputStream apkStream = zipFile.getInputStream(entry); FileOutputStream output = new FileOutputStream(tempApk)) {
                            StreamUtils.copy(apkStream, output);
                        }
                        PackageInfo pkg = pm.getPackageArchiveInfo(tempApk.getAbsolutePath(), 0);
                        if (pkg != null && pkg.applicationInfo != null && pkg.packageName != null) {
                            // Pointing sourceDir at the extracted APK lets getApplicationLabel and
                            // getApplicationIcon load resources from that uninstalled archive.
                            pkg.applicationInfo.sourceDir = tempApk.getAbsolutePath();
                            pkg.applicationInfo.publicSourceDir = tempApk.getAbsolutePath();
                            // When the package was missing, the probed APK supplies all of the
                            // metadata at once, replacing any partial manifest values.
                            if (packageMissing) {
                                CharSequence label = pm.getApplicationLabel(pkg.applicationInfo);
                                packageName = pkg.packageName;
                                appName = TextUtils.isEmpty(label) ? "" : label.toString();
                                versionName = pkg.versionName == null ? "" : pkg.versionName;
                                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkg.getLongVersionCode() : pkg.versionCode;
                            }
                            // When only the version was missing, versionCode is taken from the
                            // APK, and versionName is filled in only if the manifest left it
                            // empty.
                            if (!packageMissing && versionMissing) {
                                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkg.getLongVersionCode() : pkg.versionCode;
                                if (TextUtils.isEmpty(versionName) && pkg.versionName != null) {
                                    versionName = pkg.versionName;
                                }
                            }
                            if (iconBytes == null) {
                                iconBytes = loadAppIconBytes(pm, pkg.applicationInfo);
                            }
                        } else {
                            TeldaFenLog.logNotice("  探测结果: getPackageArchiveInfo 解析不了这个 apk");
                        }
                    } catch (Throwable e) {
                        deleteFile(tempApk, "探测包名用的临时 apk");
                        throw e;
                    }
                    deleteFile(tempApk, "探测包名用的临时 apk");
                    if (!TextUtils.isEmpty(packageName) && iconBytes != null && versionCode > 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TeldaFenLog.logError("解析压缩包异常", e);
            packageName = "";
        }
        // 最终兜底：包名实在没解出来，按无效安装包处理
        if (TextUtils.isEmpty(packageName)) {
            TeldaFenLog.logInfo("压缩包里解析不出包名，按无效安装包处理并删除缓存");
            deleteFile(xapkFile, "解析不出包名");
            result.put("error", "invalid_apk");
            return result;
        }
        if (iconBytes != null) {
            result.put("iconBytes", iconBytes);
        }
        result.put("path", xapkFile.getAbsolutePath());
        result.put("packageName", packageName);
        // The label falls back to the package name so that appName is never empty on success.
        result.put("appName", TextUtils.isEmpty(appName) ? packageName : appName);
        result.put("versionName", versionName);
        result.put("versionCode", versionCode);
        result.put("size", xapkFile.length());
        TeldaFenLog.logDebug("压缩包解析完成: 路径=" + xapkFile.getAbsolutePath() + " package=" + packageName + " name=" + result.get("appName") + " versionName=" + versionName + " versionCode=" + versionCode + " size=" + xapkFile.length() + " icon=" + (iconBytes != null ? iconBytes.length + "B" : "无"));
        return result;
    }

    /** 列出 zip 里的 apk 条目，按 apkPriority 排序 */
    public static List<ZipEntry> listApkEntries(ZipFile zipFile) {
        List<ZipEntry> apkEntries = new ArrayList<>();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (StreamUtils.isApkEntry(entry.getName())) {
                apkEntries.add(entry);
            }
        }
        // The sort is stable, so entries with equal priority keep their zip order.
        apkEntries.sort(Comparator.comparingInt(e -> apkPriority(e.getName())));
        return apkEntries;
    }

    /** apk 条目优先级：master/standalone/universal/base.apk 为 0，其它为 1，config./split_/base- 拆分包为 2，数字越小越优先 */
    public static int apkPriority(String name) {
        // Only the file name after the last '/' is checked, in lower case, so folder names inside
        // the zip do not affect the rank.
        String lower = name.toLowerCase(Locale.ROOT);
        int slash = lower.lastIndexOf('/');
        if (slash >= 0) {
            lower = lower.substring(slash + 1);
        }
        // The priority-0 test runs first, so "base-master.apk" ranks 0 even though it starts with
        // "base-". "Splits/Config.arm64_v8a.apk" becomes "config.arm64_v8a.apk" and ranks 2.
        if (lower.contains("master") || lower.contains("standalone") || lower.contains("universal") || lower.equals("base.apk")) {
            return 0;
        }
        if (lower.contains("config.") || lower.contains("split_") || lower.startsWith("base-")) {
            return 2;
        }
        // 其它未知名字的 .apk 当正式包对待，放中间优先级
        return 1;
    }

    /** 抽指定资源名的图标字节，统一 ICON_SIZE，拿不到返回 null；auto close zip 条目流 */
    public static byte[] readIconFromZip(ZipFile zipFile, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }
        ZipEntry entry = zipFile.getEntry(iconName);
        if (entry == null) {
            return null;
        }
        byte[] bytes = null;
        try (InputStream stream = zipFile.getInputStream(entry)) {
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            if (bmp != null) {
                // The image is scaled to a 192×192 square whatever its aspect ratio.
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, ICON_SIZE, ICON_SIZE, true);
                bytes = VUiKit.bitmapToPng(scaled);
                // createScaledBitmap can return the same bitmap when the size already matches, so
                // it is recycled only once in that case.
                if (scaled != bmp) {
                    scaled.recycle();
                }
                bmp.recycle();
            }
        } catch (Throwable ignored) {
            return null;
        }
        return bytes;
    }

    /**
     * 从 URI 把原文件拷贝到导入缓存目录，读包信息 + 尽力抽图标字节。
     * 非 zip 直接拒绝；不是有效 apk 时按多 apk 压缩包解析。
     */
    public static HashMap<String, Object> copyUriToCache(Context context, Uri uri) {
        long start = System.currentTimeMillis();
        HashMap<String, Object> result = new HashMap<>();
        File cacheDir = new File(context.getCacheDir(), IMPORT_DIR_NAME);
        // The folder is created on demand, and only a failed creation stops the import.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            TeldaFenLog.logInfo("创建缓存目录失败: " + cacheDir.getName());
            result.put("error", "create_dir_failed");
            return result;
        }
        // Leftovers from earlier imports are removed before the new copy is written; names
        // registered as in use are kept.
        cleanDirectory(cacheDir);
        // The current time in milliseconds becomes the stem for the .tmp, .apk, .xapk and probe
        // names, which is the all-digits stem cleanupAfterInstall checks for.
        String id = String.valueOf(System.currentTimeMillis());
        File file = new File(cacheDir, id + ".tmp");
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                TeldaFenLog.logInfo("openInputStream 返回 null，无法读取来源文件");
                result.put("error", "open_stream_failed");
                return result;
            }
            // The buffered wrapper supports the mark/reset that isZipStream uses, so its peek at
            // the header does not consume bytes from the copy.
            input = new BufferedInputStream(input);
            // 先看文件头，非 zip 不拷贝
            if (!isZipStream(input)) {
                TeldaFenLog.logDebug("文件头不是 zip，不是可安装的格式，不拷贝");
                result.put("error", "not_zip");
                return result;
            }
            // 拷贝前估算空间，空间不足直接拒绝，别等写一半抛 ENOSPC
            if (!hasEnoughSpace(context, uri, cacheDir)) {
                result.put("error", "no_space");
                return result;
            }
            output = new FileOutputStream(file);
            StreamUtils.copy(input, output);
            output.flush();
            TeldaFenLog.logDebug("拷贝完成: 路径=" + file.getAbsolutePath() + " size=" + file.length() + " 耗时=" + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            TeldaFenLog.logError("拷贝失败", e);
            // 临时文件管到底，半成品文件别留着占空间
            deleteFile(file, "拷贝失败");
            // String.valueOf turns a null message into "null", so the text checks below cannot
            // throw.
            String message = String.valueOf(e.getMessage());
            boolean noSpace = message.contains("ENOSPC") || message.toLowerCase(Locale.ROOT).contains("no space left");
            result.put("error", noSpace ? "no_space" : "copy_failed");
            return result;
        } finally {
            // Both streams are closed on every path, including the early returns above.
            StreamUtils.closeQuietly(input);
            StreamUtils.closeQuietly(output);
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // A parse without applicationInfo counts as failed, so the zip is handed to
        // parseXapkArchive instead.
        if (info != null && info.applicationInfo != null) {
            // The renamed file needs the .apk name because that is the path returned and later
            // given to the installer.
            File apkFile = new File(cacheDir, id + ".apk");
            if (!file.renameTo(apkFile)) {
                TeldaFenLog.logInfo("重命名失败: " + file.getName() + " -> " + apkFile.getName());
                deleteFile(file, "重命名失败");
                result.put("error", "rename_failed");
                return result;
            }
            info.applicationInfo.sourceDir = apkFile.getAbsolutePath();
            info.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
            CharSequence label = pm.getApplicationLabel(info.applicationInfo);
            // From API 28 the full 64-bit long version code is used; older releases only expose
            // the int field.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            byte[] iconBytes = loadAppIconBytes(pm, info.applicationInfo);
            if (iconBytes != null) {
                result.put("iconBytes", iconBytes);
            }
            result.put("path", apkFile.getAbsolutePath());
            result.put("packageName", info.packageName);
            result.put("appName", TextUtils.isEmpty(label) ? info.packageName : label.toString());
            result.put("versionName", info.versionName == null ? "" : info.versionName);
            result.put("versionCode", versionCode);
            result.put("size", apkFile.length());
            TeldaFenLog.logDebug("APK 解析完成: 路径=" + apkFile.getAbsolutePath() + " package=" + info.packageName + " name=" + result.get("appName") + " versionName=" + info.versionName + " versionCode=" + versionCode + " size=" + apkFile.length() + " icon=" + (iconBytes != null ? iconBytes.length + "B" : "无") + " 总耗时=" + (System.currentTimeMillis() - start) + "ms");
            return result;
        }
        // 不是有效 apk 但 zip 头是有效的，可能是多 apk 安装包容器（xapk），尝试作 zip 处理提取内部 apk 信息
        return parseXapkArchive(context, cacheDir, file, id);
    }

    /**
     * 拷贝前预留空间不足就拒绝，防止写一半 ENOSPC。用 StatFs 按文件大小 × SPACE_MULTIPLIER 预估；读不到文件大小不阻塞（不拦），拷贝报错兜底。
     */
    public static boolean hasEnoughSpace(Context context, Uri uri, File dir) {
        try {
            long size = getUriSize(context, uri);
            // An unknown size (-1), or a reported size of 0, lets the copy go ahead; a no-space
            // error raised during the copy is still mapped to no_space.
            if (size <= 0) {
                TeldaFenLog.logDebug("空间检查: 拿不到文件大小，跳过事先检查");
                return true;
            }
            // Example: a 100 MB source needs 300 MB free, so 250 MB available gives false and
            // no_space.
            long required = size * SPACE_MULTIPLIER;
            long available = new StatFs(dir.getAbsolutePath()).getAvailableBytes();
            boolean enough = available >= required;
            TeldaFenLog.logDebug("空间检查: 文件=" + size + "B 需要=" + required + "B 可用=" + available + "B -> " + (enough ? "足够" : "不足"));
            return enough;
        } catch (Throwable e) {
            TeldaFenLog.logWarn("空间检查失败，不拦截", e);
            return true;
        }
    }

    /** 带 mark/reset 地读前 4 字节，判是否 zip 容器（含 xapk/apks/zip）。 */
    public static boolean isZipStream(InputStream stream) throws IOException {
        // The mark limit of 4 covers exactly the bytes read before reset.
        stream.mark(4);
        byte[] head = new byte[4];
        int read = 0;
        // The loop keeps reading because one read may return fewer bytes than asked for; end of
        // stream stops it early.
        while (read < 4) {
            int r = stream.read(head, read, 4 - read);
            if (r < 0) {
                break;
            }
            read += r;
        }
        stream.reset();
        // Fewer than 4 bytes means the stream is not a zip. The fixed signature checked here
        // matches any zip container, not only APKs.
        return read == 4 && head[0] == 0x50 && head[1] == 0x4b && head[2] == 0x03 && head[3] == 0x04;
    }

    /** 清缓存目录，但跳过正在使用中的文件，避免新导入时把上一次还在用的文件也删了。 */
    public static void cleanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The in-use stems are copied under the lock, so files can be deleted without holding it.
        Set<String> currentNames = new HashSet<>();
        synchronized (inUsePaths) {
            for (String path : inUsePaths) {
                currentNames.add(stripExtension(new File(path).getName()));
            }
        }
        for (File file : files) {
            // Stem matching also keeps an in-use import's renamed siblings and its extract folder.
            if (currentNames.contains(stripExtension(file.getName()))) {
                TeldaFenLog.logDebug("清理缓存: 跳过使用中 " + file.getAbsolutePath());
                continue;
            }
            deleteFile(file, "新导入前清理上一次缓存");
        }
    }

    /** 删除文件/目录。统一走这里记日志，好查哪个地方在删 */
    public static void deleteFile(File file, String reason) {
        // Existence and type are captured before deleting so the log can tell deleted, failed and
        // already-absent apart.
        boolean existed = file.exists();
        boolean isDir = file.isDirectory();
        FileHelper.deleteRecursively(file);
        TeldaFenLog.logDebug("删除" + (isDir ? "目录" : "文件") + ": " + file.getAbsolutePath() + " 原因=" + reason + (existed ? (file.exists() ? " 结果=删除失败" : " 结果=已删除") : " 结果=本来就不存在"));
    }

    /** 把 ApplicationInfo 解析出来的 icon Drawable 画成 Bitmap，转字节保底用 */
    public static byte[] loadAppIconBytes(PackageManager pm, ApplicationInfo appInfo) {
        // An icon resource id of 0 means the app declares no icon, so nothing is drawn.
        if (appInfo == null || appInfo.icon == 0) {
            return null;
        }
        try {
            Drawable icon = pm.getApplicationIcon(appInfo);
            if (icon == null) {
                return null;
            }
            // The drawable is drawn at 192×192 on a transparent ARGB canvas, which works for any
            // Drawable type, not just bitmaps.
            Bitmap bmp = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            icon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
            icon.draw(canvas);
            byte[] bytes = VUiKit.bitmapToPng(bmp);
            bmp.recycle();
            return bytes;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Both sets hold paths as given by callers, but they are compared by stem. Every access to
     * either set synchronizes on inUsePaths, which is why pendingDeletePaths has no lock of its
     * own.
     */
    public static final Set<String> inUsePaths = new HashSet<>();
    public static final Set<String> pendingDeletePaths = new HashSet<>();

    /** 标记一个导入文件正在使用中，cleanDirectory / cleanupAfterInstall 遇到它时跳过 */
    public static void addInUsePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (inUsePaths) {
            // Adding the same path twice leaves a single entry, so one removeInUsePath call
            // releases it.
            inUsePaths.add(path);
        }
    }

    /** 挂一条待删记录，cleanupAfterInstall 遇到同名文件时放行删除 */
    public static void addPendingDeletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (inUsePaths) {
            // The record stays until cleanupAfterInstall runs for a path with the same stem.
            pendingDeletePaths.add(path);
        }
    }

    /** 清掉某条正在使用中的记录 */
    public static void removeInUsePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (inUsePaths) {
            // Removal needs the exact path string that was added; a different spelling of the same
            // file leaves the entry in place.
            inUsePaths.remove(path);
        }
    }

    /** 判断某个路径是否直接位于导入缓存目录下 */
    public static boolean isInImportCache(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Canonical paths make ".." and symlinks compare correctly; files inside subfolders,
            // such as extract folders, return false.
            File dir = new File(context.getCacheDir(), IMPORT_DIR_NAME).getCanonicalFile();
            return dir.equals(new File(path).getCanonicalFile().getParentFile());
        } catch (Exception ignored) {
            return false;
        }
    }
}
