package util;

import java.io.File;

/** File helpers named by app.file.task.FileTask and app.teldafen.ApkImporter. */
public class FileHelper {

    /** True when the file is there. */
    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
