package com.velvidex.raybox;

import app.storage.StorageAccess;
import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.velvidex.raybox.utils.copy.RxCopyPackageResProcess;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class PackageFileUtils {

    /**
     * True only when the alternate-root document for the package exists with content.
     */
    public static boolean hasSignature(String packageName) {
        DocumentFile source = DocumentFileUtils.findInAlternateRoot(packageName);

        return DocumentFileUtils.hasContent(source);
    }

    public static boolean hasPackageFiles(String packageName) {
        if (!FeatureFlags.isLegacyStorage()) {
            File currentPath = RayboxCore.getInstance().getObbFile(packageName,false);
            // An existing but empty obb directory counts as having no package files.
            return currentPath.exists() && currentPath.listFiles().length > 0;
        } else {
            DocumentFile source = DocumentFileUtils.findInRootTree(packageName);

            return DocumentFileUtils.hasContent(source);
        }
    }

    public static boolean existsInStorage(String packageName) {
        File pkgName=RayboxCore.getInstance().getFilesDirFor(packageName,true);
        return pkgName.exists();
    }

    public static boolean existsInInternal(String packageName) {
        File obbFile = RayboxCore.getInstance().getObbFile(packageName,true);
        return obbFile.exists();
    }

    /**
     * Returns 0 when there is nothing to copy and 1 once the background copy has started. The
     * non-legacy, non-scoped branch also starts a thread but falls through to -1.
     */
    public static int copyPackageResAsync(final String packageName, final boolean skipExisting, final RxCopyPackageResProcess process) {
        if (FeatureFlags.isScopedStorage()) {
            final File filesDirFor = new File(RayboxCore.getInstance().getDataDir(true), packageName);
            final String destPath = filesDirFor.getAbsolutePath();
            final String internalPath = RayboxCore.getInstance().getObbFile(packageName,true).getAbsolutePath();
            final boolean hasAltContent = DocumentFileUtils.hasContent(DocumentFileUtils.findInAlternateRoot(packageName));
            final boolean hasRootContent = DocumentFileUtils.hasContent(DocumentFileUtils.findInRootTree(packageName));

            // Both source trees are checked up front, so callers learn synchronously whether any
            // work was queued.
            if (!hasAltContent && !hasRootContent) return 0;

            new Thread(new Runnable() {
                public void run() {
                    int fileCount = 0;
                    CopyPackageTask task = new CopyPackageTask(packageName);
                    task.setProcess(process);

                    // The skip test is repeated before copying because existence may change while
                    // files are being counted.
                    if (hasAltContent && !(existsInStorage(packageName) && skipExisting)) {
                        fileCount = countDocumentFiles(RayboxCore.getInstance().getContext(), DocumentFileUtils.findInAlternateRoot(packageName), task);
                    }
                    // An interrupt during counting ends the thread without searchComplete or
                    // copyComplete callbacks.
                    if (isInterrupted(task)) return;

                    if (hasRootContent && !(existsInInternal(packageName) && skipExisting)) {
                        fileCount += countDocumentFiles(RayboxCore.getInstance().getContext(), DocumentFileUtils.findInRootTree(packageName), task);
                    }
                    if (null != process) {
                        process.searchComplete(fileCount);
                    }

                    // Progress holds the counted total; copying increments total once per file.
                    // Callbacks therefore receive (expected, done).
                    task.setProgress(fileCount);

                    try {
                        if (hasAltContent && !(existsInStorage(packageName) && skipExisting)) {
                            copyInstalledPackage(RayboxCore.getInstance().getContext(), packageName, destPath, task);
                        }
                        if (hasRootContent && !(existsInInternal(packageName) && skipExisting)) {
                            copyInstalledPackageFiles(RayboxCore.getInstance().getContext(), packageName, internalPath, task);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (null != task.getProcess()) {
                        task.getProcess().copyComplete(task.getProgress(), task.getTotal());
                    }


                }
            }).start();

            return 1;
        } else {
            if (!FeatureFlags.isLegacyStorage()) {
                final String internalPath = RayboxCore.getInstance().getObbFile(packageName,true).getAbsolutePath();
                final String path = RayboxCore.getInstance().getObbDir(false).getPath() + "/" + packageName;
                final boolean exists = FileUtils.hasContent(path);
                final CopyPackageTask task = new CopyPackageTask(packageName);
                task.setProcess(process);

                // The task is built before this check, but no thread is started when the source is
                // empty.
                if (!exists) return 0;

                new Thread(new Runnable() {
                    public void run() {

                        int fileCount = 0;
                        if (exists && !(skipExisting && existsInInternal(packageName))) {
                            fileCount = FileUtils.countFiles(path);
                        }

                        if (null != process) {
                            process.searchComplete(fileCount);
                        }

                        task.setProgress(fileCount);


                        try {
                            if (exists && !(existsInInternal(packageName) && skipExisting)) {
                                copyFilesRecursive(path, internalPath, true, task);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != task.getProcess()) {
                            task.getProcess().copyComplete(task.getProgress(), task.getTotal());
                        }
                    }

                }).start();
            }
        }
        return -1;
    }

    /**
     * Same return codes as copyPackageResAsync, limited to the root-tree source copied into the
     * internal obb file.
     */
    public static int copyPackageFilesAsync(final String packageName, final boolean skipExisting, final RxCopyPackageResProcess process) {
        if (FeatureFlags.isScopedStorage()) {
            final String destPath = RayboxCore.getInstance().getObbFile(packageName,true).getAbsolutePath();
            final boolean hasRootContent = DocumentFileUtils.hasContent(DocumentFileUtils.findInRootTree(packageName));

            if (!hasRootContent) return 0;

            new Thread(new Runnable() {
                public void run() {
                    int fileCount = 0;
                    CopyPackageTask task = new CopyPackageTask(packageName);
                    task.setProcess(process);

                    if (hasRootContent && !(skipExisting && existsInInternal(packageName))) {
                        fileCount = countDocumentFiles(RayboxCore.getInstance().getContext(), DocumentFileUtils.findInRootTree(packageName), task);
                    }
                    if (isInterrupted(task)) return;


                    if (null != process) {
                        process.searchComplete(fileCount);
                    }

                    task.setProgress(fileCount);

                    try {
                        if (hasRootContent && !(skipExisting && existsInInternal(packageName))) {
                            copyInstalledPackageFiles(RayboxCore.getInstance().getContext(), packageName, destPath, task);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (null != task.getProcess()) {
                        task.getProcess().copyComplete(task.getProgress(), task.getTotal());
                    }


                }
            }).start();

            return 1;
        } else {
            if (!FeatureFlags.isLegacyStorage()) {
                final String internalPath = RayboxCore.getInstance().getObbFile(packageName,true).getAbsolutePath();
                final String path = RayboxCore.getInstance().getObbDir(false).getPath() + "/" + packageName;
                final boolean exists = FileUtils.hasContent(path);
                final CopyPackageTask task = new CopyPackageTask(packageName);
                task.setProcess(process);

                if (!exists) return 0;

                new Thread(new Runnable() {
                    public void run() {

                        int fileCount = 0;
                        if (exists && !(skipExisting && existsInInternal(packageName))) {
                            fileCount = FileUtils.countFiles(path);
                        }

                        if (null != process) {
                            process.searchComplete(fileCount);
                        }

                        task.setProgress(fileCount);


                        try {
                            if (exists && !(existsInInternal(packageName) && skipExisting)) {
                                copyFilesRecursive(path, internalPath, true, task);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != task.getProcess()) {
                            task.getProcess().copyComplete(task.getProgress(), task.getTotal());
                        }
                    }

                }).start();
            }
        }
        return -1;
    }

    /**
     * Copies only the alternate-root data into the data directory. Non-scoped storage always
     * returns -1 without starting a thread.
     */
    public static int copyPackageDataAsync(final String packageName, final boolean skipExisting, final RxCopyPackageResProcess process) {
        if (FeatureFlags.isScopedStorage()) {
            final File filesDirFor = new File(RayboxCore.getInstance().getDataDir(true), packageName);
            final String destPath = filesDirFor.getAbsolutePath();
            final boolean hasAltContent = DocumentFileUtils.hasContent(DocumentFileUtils.findInAlternateRoot(packageName));

            if (!hasAltContent) return 0;

            new Thread(new Runnable() {
                public void run() {
                    int fileCount = 0;
                    CopyPackageTask task = new CopyPackageTask(packageName);
                    task.setProcess(process);

                    if (hasAltContent && !(skipExisting && existsInStorage(packageName))) {
                        fileCount = countDocumentFiles(RayboxCore.getInstance().getContext(), DocumentFileUtils.findInAlternateRoot(packageName), task);
                    }
                    if (isInterrupted(task)) return;

                    if (null != process) {
                        process.searchComplete(fileCount);
                    }

                    task.setProgress(fileCount);

                    try {
                        if (hasAltContent && !(skipExisting && existsInStorage(packageName))) {
                            copyInstalledPackage(RayboxCore.getInstance().getContext(), packageName, destPath, task);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (null != task.getProcess()) {
                        task.getProcess().copyComplete(task.getProgress(), task.getTotal());
                    }


                }
            }).start();

            return 1;
        }

        return -1;
    }

    /**
     * Returns false without copying when the alternate root is not accessible; IOExceptions from
     * the copy propagate.
     */
    public static boolean copyInstalledPackage(Context context, String packageName, String destPath, CopyPackageTask task) throws IOException {
        if (StorageAccess.hasObbAccess(context, packageName)) {
            DocumentFile source = DocumentFileUtils.findInAlternateRoot(packageName);

            copyDocumentRecursive(source, destPath, task);
        } else {
            return false;
        }

        return true;
    }

    public static boolean copyInstalledPackageSimple(Context context, String packageName, String destPath) throws IOException {
        return copyInstalledPackage(context, packageName, destPath, null);
    }


    public static boolean copyInstalledPackageFiles(Context context, String packageName, String destPath, CopyPackageTask task) throws IOException {
        if (StorageAccess.hasDataAccess(context, packageName)) {
            DocumentFile source = DocumentFileUtils.findInRootTree(packageName);

            copyDocumentRecursive(source, destPath, task);
        } else {
            return false;
        }

        return true;
    }

    public static void copyDocument(DocumentFile source, String destPath) throws IOException {
        copyDocumentRecursive(source, destPath, null);
    }

    /**
     * A null task disables both interruption checks and progress reporting.
     */
    public static void copyDocumentRecursive(DocumentFile source, String destPath, CopyPackageTask task) throws IOException {
        if (!source.exists()) return;
        if (isInterrupted(task)) return;

        File destFile = new File(destPath);

        if (source.isDirectory()) {
            DocumentFile[] listFiles = source.listFiles();

            for (DocumentFile child : listFiles) {
                if (isInterrupted(task)) break;

                // Handles a destination given with or without a trailing slash so child paths
                // never get a double separator.
                String deepDestPath = destPath.endsWith("/") ? (destPath + child.getName()) : (destPath + "/" + child.getName());
                copyDocumentRecursive(child, deepDestPath, task);
            }
        } else {
            if (isInterrupted(task)) return;

            // Parent directories are created lazily per file, so empty source directories are not
            // reproduced.
            if (!destFile.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                destFile.getParentFile().mkdirs();
            }

            RxServiceClient.get().importFile(source, destFile);


            if (null != task) {
                // Counted only after importFile returns, so a file whose import throws is not
                // counted.
                task.setTotal(task.getTotal() + 1);
                if (null != task.getProcess()) {
                    task.getProcess().copyProcess(task.getProgress(), task.getTotal());
                }
            }
        }
    }

    /**
     * Returns true on every call while the process reports an interrupt. tryToDoAfterInterrupted
     * runs only while isDoInterrupt is still false.
     */
    public static boolean isInterrupted(CopyPackageTask task) {
        if (null != task && null != task.getProcess()) {
            if (task.getProcess().isInterrupt()) {
                if (!task.getProcess().isDoInterrupt()) {
                    task.getProcess().tryToDoAfterInterrupted(task.getPackageName());
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the number of regular documents under source, stopping early on interrupt. A null or
     * missing source counts as 0.
     */
    public static int countDocumentFiles(Context context, DocumentFile source, CopyPackageTask task) {
        if (isInterrupted(task)) return 0;

        int fileCount = 0;

        if (source == null || !source.exists()) {
            return 0;
        }
        if (source.isDirectory()) {
            DocumentFile[] listFiles = source.listFiles();

            for (DocumentFile child : listFiles) {
                if (isInterrupted(task)) break;

                fileCount += countDocumentFiles(context, child, task);
            }
        } else {
            if (null != task && null != task.getProcess()) {
                // Fired once per file found, so listeners can show search activity before the
                // total is known.
                task.getProcess().fileCountSearching();
            }

            fileCount++;
        }
        return fileCount;
    }

    /**
     * listFiles may return null for unreadable directories; such directories count as 0.
     */
    public static int countFiles(String path, CopyPackageTask task) {
        if (isInterrupted(task)) return 0;

        File file = new File(path);

        if (!file.exists()) return 0;
        if (!file.isDirectory()) {
            if (null != task && null != task.getProcess()) {
                task.getProcess().fileCountSearching();
            }
            return 1;
        }

        File[] files = file.listFiles();

        if (files == null) return 0;

        int fileCount = 0;
        for (File child : files) {
            if (isInterrupted(task)) break;

            fileCount += countFiles(child.getAbsolutePath(), task);
        }
        return fileCount;
    }

    public static void refreshPackageCache(String packageName) throws IOException {
        // Called for its side effect on the internal obb directory; the returned file is not used.
        RayboxCore.getInstance().getObbDir(true);

        if (!FeatureFlags.isLegacyStorage()) {
            String path = RayboxCore.getInstance().getObbFile(packageName,true).getAbsolutePath();

            if (FileUtils.hasContent(path)) {
                // Copying the directory onto itself with embedSignature set makes each file with a
                // trailer get its host name rewritten in place.
                copyFilesRecursive(path, path, true, null);
            }
        }
    }

    public static void copyFiles(String src, String destDir) throws IOException {
        copyFilesRecursive(src, destDir, false, null);
    }

    /**
     * With embedSignature set outside legacy storage, every regular file goes through
     * embedSignature instead of a plain copy. Files without a trailer are then not written to the
     * destination.
     */
    public static void copyFilesRecursive(String srcPath, String destPath, boolean embedSignature, CopyPackageTask task) throws IOException {
        if (isInterrupted(task)) return;

        File src = new File(srcPath);
        File dest = new File(destPath);

        if (!src.exists()) return;
        if (src.isDirectory()) {
            File[] files = src.listFiles();

            if (files == null) return;

            for (File child : files) {
                // Unlike copyDocumentRecursive, an interrupt here returns at once, skipping the
                // rest of the siblings.
                if (isInterrupted(task)) return;

                copyFilesRecursive(child.getPath(), new File(dest, child.getName()).getPath(), embedSignature, task);
            }
        } else {
            if (isInterrupted(task)) return;

            if (!FeatureFlags.isLegacyStorage() && embedSignature) {
                embedSignature(srcPath, destPath);
            } else {
                if (!dest.getParentFile().exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dest.getParentFile().mkdirs();
                }

                FileUtils.copyFile(src, dest);
            }

            if (null != task) {
                task.setTotal(task.getTotal() + 1);
                if (null != task.getProcess()) {
                    task.getProcess().copyProcess(task.getProgress(), task.getTotal());
                }
            }
        }
    }

    // Checks whether the file ends with the 4-byte signature magic.
    public static boolean hasSignatureTrailer(String path) {
        // The four bytes must match the footer written by embedSignature byte for byte; change one
        // and files rewritten earlier no longer count as carrying a trailer.
        byte[] prefix = {(byte) 0x83, (byte) 0x99, (byte) 0x05, (byte) 0x01};

        File f = new File(path);
        // Files shorter than the four trailer bytes cannot hold it, so they are rejected before
        // any seek.
        if (new Long(f.length()).intValue() < 4) return false;

        try {
            byte[] suffix = new byte[prefix.length];
            RandomAccessFile fin = new RandomAccessFile(f, "r");
            // Only the last four bytes are compared, so the trailer must sit at the very end of
            // the file.
            fin.seek(f.length() - prefix.length);
            fin.read(suffix);
            fin.close();

            for (int i = 0; i < prefix.length; i++) {
                if (prefix[i] != suffix[i]) {
                    return false;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Lowest byte first, e.g. 34 becomes 0x22, 0x00, 0x00, 0x00.
     */
    public static byte[] toLittleEndianBytes(int val) {
        return new byte[]{
                (byte) (val & 255),
                (byte) ((val >> 8) & 255),
                (byte) ((val >> 16) & 255),
                (byte) ((val >> 24) & 255)
        };
    }

    /**
     * Reads four bytes lowest first, e.g. 0x22, 0x00, 0x00, 0x00 gives 34. Returns -1 when fewer
     * than four bytes remain, which cannot be told apart from a stored -1.
     */
    public static int readLittleEndianInt(byte[] source, int startPos) {
        if (startPos + 4 > source.length) return -1;

        return
                ((source[startPos + 3] & 0xFF) << 24) |
                        ((source[startPos + 2] & 0xFF) << 16) |
                        ((source[startPos + 1] & 0xFF) << 8) |
                        ((source[startPos] & 0xFF));
    }

    // Rebuilds the trailing signature block with the host package name and writes it over the end of destPath.
    public static void embedSignature(String path, String destPath) {
        try {
            if (!FeatureFlags.isLegacyStorage()) {
                if (hasSignatureTrailer(path)) {
                    File src = new File(path);
                    byte[] indexLa = new byte[4];
                    RandomAccessFile fin = new RandomAccessFile(src, "rw");

                    // The length field sits just before the last four magic bytes, so it starts 8
                    // bytes from the end.
                    fin.seek(src.length() - 8);
                    fin.read(indexLa);

                    int index = readLittleEndianInt(indexLa, 0);

                    // A length under 12 would leave fewer than the 20 bytes copied below, and one
                    // reaching past the file start cannot be seeked to. Either way the file is
                    // left untouched.
                    if (index < 12 || index > src.length() - 8) {
                        fin.close();
                        return;
                    }

                    // This holds the whole old block: body plus the 8 bytes of length and magic.
                    byte[] dest = new byte[index + 8];
                    fin.seek(src.length() - 8 - index);
                    fin.read(dest);
                    fin.close();

                    byte[] pkgName = RayboxCore.getInstance().getHostPackageName().getBytes(StandardCharsets.UTF_8);
                    byte[] len = toLittleEndianBytes(pkgName.length);
                    // The new length field counts the 20 kept bytes and the 4-byte name length as
                    // well as the name. For a 10-byte host name it is 34, and the block with
                    // length and magic is 42 bytes.
                    byte[] index2 = toLittleEndianBytes(pkgName.length + 24);
                    byte[] footer = new byte[]{(byte) 0x83, (byte) 0x99, (byte) 0x05, (byte) 0x01};

                    // New block: 20 kept header bytes, name length, name, block length, magic.
                    // That is name length + 32 bytes, e.g. 42 for a 10-byte name.
                    byte[] netDest = new byte[pkgName.length + 32];
                    System.arraycopy(dest, 0, netDest, 0, 20);
                    System.arraycopy(len, 0, netDest, 20, 4);
                    System.arraycopy(pkgName, 0, netDest, 24, pkgName.length);
                    System.arraycopy(index2, 0, netDest, pkgName.length + 24, 4);
                    System.arraycopy(footer, 0, netDest, pkgName.length + 28, 4);

                    File f = new File(destPath);

                    if (!f.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        f.getParentFile().mkdirs();
                    }

                    // When source and destination are the same path the trailer is rewritten in
                    // place. Otherwise the whole file is copied first so only its tail changes.
                    if (!path.equals(destPath)) {
                        FileUtils.copyFile(src, f);
                    }

                    fin = new RandomAccessFile(f, "rw");
                    // The seek uses the old block length, so the new block replaces the old one
                    // starting at the same offset.
                    fin.seek(f.length() - 8 - index);
                    fin.write(netDest);
                    // Truncating is needed because a shorter host name would otherwise leave stale
                    // bytes from the old block past the new magic.
                    fin.setLength(f.length() - 8 - index + netDest.length);
                    fin.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
