package com.velvidex.raybox;

import android.text.TextUtils;

import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out the sandbox app ids (from 10000), one per package or shared user id, kept in
 * system/uid-list.ini.
 */
public class RxUidSystem {
    public static final int FIRST_APPLICATION_UID = 10000;

    public static final Lazy<RxUidSystem> INSTANCE = new Lazy<RxUidSystem>() {
        @Override
        public RxUidSystem create() {
            RxUidSystem system = new RxUidSystem();
            system.load();
            return system;
        }
    };

    public final HashMap<String, Integer> uids = new HashMap<>();
    public int nextUid = FIRST_APPLICATION_UID;

    public static RxUidSystem getInstance() {
        return INSTANCE.getValue();
    }

    /**
     * Packages with the same shared user id share the uid.
     */
    public synchronized int getOrCreateUid(RxPackage pkg) {
        String key = TextUtils.isEmpty(pkg.mSharedUserId) ? pkg.packageName : pkg.mSharedUserId;
        Integer uid = uids.get(key);
        if (uid != null) {
            return uid;
        }
        int newUid = nextUid++;
        uids.put(key, newUid);
        save();
        return newUid;
    }

    public synchronized void load() {
        File file = StoragePaths.getUidListFile();
        if (!file.exists()) {
            return;
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
            for (String name : props.stringPropertyNames()) {
                int uid = Integer.parseInt(props.getProperty(name));
                uids.put(name, uid);
                nextUid = Math.max(nextUid, uid + 1);
            }
        } catch (Exception e) {
            DebugLog.logException("RxUidSystem", e);
        }
    }

    public synchronized void save() {
        Properties props = new Properties();
        for (Map.Entry<String, Integer> e : uids.entrySet()) {
            props.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        File file = StoragePaths.getUidListFile();
        FileUtils.ensureDirectory(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
            DebugLog.logException("RxUidSystem", e);
        }
    }
}
