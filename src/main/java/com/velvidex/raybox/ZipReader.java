/*
 * Lists the entries of a zip file and opens streams for them. getEntries opens the ZipFile on its
 * first call and wraps each entry with its full name, the part after the last '/', and its size.
 * getInputStream uses that same ZipFile, so getEntries must run first, and close releases it.
 */
package com.velvidex.raybox;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipReader {
    public static final String TAG = "O0oOo";

    public File file;
    public ZipFile zipFile;
    /**
     * Kept only to be returned by getPath; the archive is opened from file, not from this path.
     */
    public String path;

    public ZipReader(File file, String packagePath) {
        this.file = file;
        path = packagePath;
    }

    public InputStream getInputStream(ZipEntryInfo zipEntryInfo) throws Exception {
        return zipFile.getInputStream(zipEntryInfo.entry);
    }

    public List<ZipEntryInfo> getEntries() throws Exception{
        if (zipFile == null) {
            // The opened ZipFile is kept, so later calls list the same archive instead of
            // reopening it.
            zipFile = new ZipFile(file);
        }

        List<ZipEntryInfo> langsLst = new ArrayList<ZipEntryInfo>();
        Enumeration<? extends ZipEntry> em = zipFile.entries();
        while(em.hasMoreElements()) {
            ZipEntry ze = em.nextElement();
            // The size may be -1 when the entry does not record it, as ZipEntry.getSize allows.
            ZipEntryInfo info = new ZipEntryInfo(ze, getBaseName(ze), ze.getName(), ze.getSize());
            langsLst.add(info);
        }

        return langsLst;
    }

    public String getPath() {
        return path;
    }

    public String getBaseName(ZipEntry ze) {
        String name = ze.getName();
        // For "res/raw/a.txt" this returns "a.txt"; for a directory entry "res/" it returns ""
        // because nothing follows the last '/'.
        int ps = name.lastIndexOf("/");
        if(ps == -1) {
            return name;
        }

        return name.substring(ps + 1);
    }

    public void close() {
        if (zipFile == null) {
            return;
        }

        try {
            zipFile.close();
        } catch (Exception e) {
            // Close failures are logged, not thrown, so callers need no handler.
            DebugLog.logException(TAG, e);
        }
    }

    public static class ZipEntryInfo {
        public ZipEntry entry;
        public String baseName;
        public String name;
        public long size;

        public ZipEntryInfo(ZipEntry entry, String baseName, String name, long size) {
            this.entry = entry;
            this.baseName = baseName;
            this.name = name;
            this.size = size;
        }

        public static ZipEntry getEntry(ZipEntryInfo zipEntryInfo) {
            return zipEntryInfo.entry;
        }

        public String getName() {
            return this.name;
        }

        /**
         * baseName comes from getBaseName, which drops everything up to the last '/'. That means
         * it ends with '/' only when built some other way, so the full name is checked as well.
         */
        public boolean isDirectory() {
            return this.baseName.endsWith("/") || this.name.endsWith("/");
        }

        public String getBaseName() {
            return this.baseName;
        }

        public long getSize() {
            return this.size;
        }
    }

}
