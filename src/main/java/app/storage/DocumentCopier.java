/*
 * Copies a package's Android/data tree, read through Storage Access Framework documents, into a
 * local directory and reports progress to a FileTask. copyInBackground checks that the tree has
 * content. A new thread then counts the files with countFilesReporting, reports that total and
 * copies through copyIfPermitted and copyTree, which adds one to the task's copy total per file.
 * isCancelled is checked between steps, so setting the task's finished flag stops either walk
 * early.
 */
package app.storage;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import app.file.task.FileTask;

import java.io.File;
import java.io.IOException;

public class DocumentCopier {

    /**
     * Returns false without copying unless a persisted read grant exists for this package's data
     * folder or for the whole Android/data tree.
     */
    public static boolean copyIfPermitted(Context context, String packageName, String destination, FileTask task) throws IOException {
        if (!StorageAccess.hasDataAccess(context, packageName)) {
            return false;
        }

        DocumentFile appData = DocumentFileUtil.getAppDataFile(context, packageName);
        copyTree(context, appData, destination, task);
        return true;
    }

    /**
     * Returns -1 for a null context or target, 0 when the source tree is missing or empty, and 1
     * once the worker thread starts; counts and completion come later through the task callbacks.
     */
    public static int copyInBackground(Context context, String packageName, File copyTo, boolean skipExisting, FileTask task) {
        if (context == null || copyTo == null) {
            return -1;
        }
        DocumentFile appData = DocumentFileUtil.getAppDataFile(context, packageName);
        boolean hasFiles = hasFiles(appData);

        if (!hasFiles) {
            return 0;
        }

        if (task != null) {
            task.setFile(copyTo);
        }
        boolean finalHasFiles = hasFiles;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int results = 0;
                if (finalHasFiles) {
                    // The copy is skipped when skipExisting is set and copyTo already exists, so
                    // results stays 0 and the task is told of zero files.
                    if (!skipExisting || !copyTo.exists()) {
                        results = countFilesReporting(context, DocumentFileUtil.getAppDataFile(context, packageName), task);
                    }
                }
                // A cancel during counting skips the copy and every completion callback, while a
                // cancel during the copy still reaches copyComplete.
                if (!isCancelled(task)) {
                    if (task != null) {
                        task.searchComplete(results);
                        task.setTotal(results);
                    }
                    try {
                        if (finalHasFiles) {
                            if (!skipExisting || !copyTo.exists()) {
                                copyIfPermitted(context, packageName, copyTo.getAbsolutePath(), task);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (task != null) {
                        task.copyComplete(task.getTotal(), task.getCopyTotal());
                    }
                }
            }
        }).start();
        return 1;
    }

    /**
     * True for an existing file, or for an existing directory with at least one direct child; an
     * exception from the provider is printed and gives false.
     */
    public static boolean hasFiles(DocumentFile file) {
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    DocumentFile[] files = file.listFiles();
                    return files.length > 0;
                } else if (file.isFile()) {
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Counts non-directory entries recursively and calls advanceSearch once per entry; on cancel
     * it returns the partial count.
     */
    public static int countFilesReporting(Context context, DocumentFile file, FileTask task) {
        if (isCancelled(task))
            return 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                int count = 0;
                DocumentFile[] files = file.listFiles();
                for (DocumentFile item : files) {
                    if (isCancelled(task))
                        break;
                    count += countFilesReporting(context, item, task);
                }
                return count;
            } else {
                if (task != null) {
                    task.advanceSearch();
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * appData must not be null; each non-directory entry goes to the matching path under
     * destination.
     */
    public static void copyTree(Context context, DocumentFile appData, String destination, FileTask task) throws IOException {
        if (!appData.exists()) {
            return;
        }
        if (isCancelled(task))
            return;
        File destFile = new File(destination);
        if (appData.isDirectory()) {
            int files = 0;
            for (DocumentFile item : appData.listFiles()) {
                if (isCancelled(task))
                    return;
                files++;
                // Joins without doubling the slash, e.g. "/sd/out" or "/sd/out/" with item "a"
                // both give "/sd/out/a".
                String itemDest = destination.endsWith("/") ? destination + item.getName() : destination + "/" + item.getName();
                copyTree(context, item, itemDest, task);
            }
            // an empty source directory is still created at the destination
            if (files == 0 && !destFile.exists()) {
                destFile.mkdirs();
            }
        } else {
            if (isCancelled(task))
                return;

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            DocumentFileUtil.copyFile(context, appData, destFile);
            if (task != null) {
                task.setCopyTotal(task.getCopyTotal() + 1);
                task.copyProcess(task.getTotal(), task.getCopyTotal());
            }
        }
    }

    /**
     * A task counts as cancelled once getFinished() is true; if it never started, startCopy() is
     * called before true is returned.
     */
    public static boolean isCancelled(FileTask task) {
        boolean cancelled = false;
        if (task != null) {
            if (task.getFinished()) {
                cancelled = true;
                if (!task.getStarted()) {
                    task.startCopy();
                }
            }
        }
        return cancelled;
    }
}
