package com.velvidex.raybox;

import android.content.Context;
import android.system.Os;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * File helpers of the sandbox.
 */
public class FileUtils {
    /**
     * Creates the directory and its parents if needed; true when it exists afterwards.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static void writeStreamToFile(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * Deletes a file or a whole directory tree; true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return deleteRecursively(dir);
    }

    public static void deleteQuietly(File file) {
        try {
            deleteRecursively(file);
        } catch (Exception ignored) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isApkFile(String name) {
        return name != null && name.toLowerCase().endsWith(".apk");
    }

    /**
     * Split bundles: .apks and .xapk.
     */
    public static boolean isBundleFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase();
        return lower.endsWith(".apks") || lower.endsWith(".xapk");
    }

    /**
     * A new file in the app cache's apk folder, ending with suffix.
     */
    public static File createTempFile(Context context, String suffix) {
        File dir = new File(context.getCacheDir(), "rx_apk");
        ensureDirectory(dir);
        return new File(dir, "install_" + System.nanoTime() + (suffix == null ? "" : suffix));
    }

    /**
     * Removes the temporary apks createTempFile made.
     */
    public static void clearApkCache() {
        Context context = RayboxCore.getInstance().getContext();
        if (context != null) {
            File dir = new File(context.getCacheDir(), "rx_apk");
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * The apk to install from a package directory: the named source apk inside it when present,
     * else the directory itself.
     */
    public static String decryptApkIfNeeded(String packageDir, String sourceApk) {
        File apk = new File(packageDir, sourceApk);
        return apk.exists() ? apk.getAbsolutePath() : packageDir;
    }

    public static void chmod(String path, int mode) {
        try {
            Os.chmod(path, mode);
        } catch (Exception ignored) {
        }
    }

    /**
     * The path is a file, or a directory with at least one entry.
     */
    public static boolean hasContent(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return true;
        }
        String[] names = file.list();
        return names != null && names.length > 0;
    }

    /**
     * Number of plain files under the path.
     */
    public static int countFiles(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return 1;
        }
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += countFiles(child.getPath());
            }
        }
        return count;
    }

    /**
     * A single path segment without separators or special names.
     */
    public static boolean isValidFilename(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Bytes of the plain files under the path; 0 when it does not exist.
     */
    public static long computeDirectorySize(java.nio.file.Path path) {
        File file = path.toFile();
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += computeDirectorySize(child.toPath());
            }
        }
        return size;
    }
}
