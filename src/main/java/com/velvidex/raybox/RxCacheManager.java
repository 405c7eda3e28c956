package com.velvidex.raybox;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Shared libraries the device offers (system/etc/permissions), and the load of the saved package
 * table.
 */
public class RxCacheManager {
    public static class SharedLibraryEntry {
        public String name;
        public String path;

        public SharedLibraryEntry(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    public final HashMap<String, SharedLibraryEntry> sharedLibraries = new HashMap<>();

    public void initialize() {
        readSharedLibraries(new File("/system/etc/permissions"));
        RxPackagePersistence.getInstance().load();
    }

    public void readSharedLibraries(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".xml")) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                int type;
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && "library".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String path = parser.getAttributeValue(null, "file");
                        if (name != null && path != null) {
                            sharedLibraries.put(name, new SharedLibraryEntry(name, path));
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.logException("RxCacheManager", e);
            }
        }
    }

    public SharedLibraryEntry getSharedLibrary(String name) {
        return sharedLibraries.get(name);
    }
}
