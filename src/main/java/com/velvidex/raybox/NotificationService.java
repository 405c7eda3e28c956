/*
 * Keeps in memory which packages have notifications turned off and which notifications were posted
 * for each package, so that they can later be cancelled in bulk. setNotificationEnabled and
 * checkPermission share disabledKeys, keyed as "package:userId". enqueueNotification and
 * cancelNotification share pendingNotifications, keyed by package and guarded by synchronizing on
 * that map. One instance is created lazily through instanceHolder, and attachContext must run
 * before queryString or cancelNotification, because both use the context or the
 * NotificationManager.
 */
package com.velvidex.raybox;

import android.app.NotificationManager;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notification 管理服务
 */
public class NotificationService extends NotificationManager2.NotificationManagerStub {
    public static final String logTag;
    public static final Lazy<NotificationService> instanceHolder;

    static {
        logTag = "o0OOOoOo0";
        instanceHolder = new Lazy<NotificationService>() {
            @Override
            public NotificationService create() {
                return new NotificationService();
            }
        };
    }

    /**
     * 已禁用通知的{'包名:用户ID'}
     */
    public final List<String> disabledKeys = new ArrayList<>();
    /**
     * Each list holds at most one entry per id, tag, package and uid, because enqueueNotification
     * checks for duplicates through NotificationEntry.equals.
     */
    public final HashMap<String, List<NotificationEntry>> pendingNotifications = new HashMap<>();
    public NotificationManager notificationManager;
    public Context context;

    public static NotificationService getInstance() {
        return instanceHolder.getValue();
    }

    @Override
    public String queryString(int vpid, String pkg, String tag, int id) throws RemoteException {
        // The host's own package keeps its tag; other packages get the package name and id folded
        // in, e.g. pkg "a.b", id 7 gives "a.b@7" for a null tag and "a.b:x@7" for tag "x".
        if (TextUtils.equals(context.getPackageName(), pkg)) {
            return tag;
        } else {
            if (tag == null) {
                tag = pkg + "@" + id;
            } else {
                tag = pkg + ":" + tag + "@" + id;
            }
        }
        return tag;
    }

    @Override
    public boolean checkPermission(String packageName, int userId) throws RemoteException {
        // A package with no stored setting counts as allowed; only an explicit disable makes this
        // return false.
        String key = packageName + ":" + userId;
        return !disabledKeys.contains(key);
    }

    public void attachContext(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void setNotificationEnabled(String pkg, boolean enable, int uid) throws RemoteException {
        // Builds the same "package:id" key format that checkPermission uses; the contains checks
        // keep the list free of duplicates.
        String key = pkg + ":" + uid;
        if (enable) {
            if (disabledKeys.contains(key)) {
                disabledKeys.remove(key);
            }
        } else {
            if (!disabledKeys.contains(key)) {
                disabledKeys.add(key);
            }
        }
    }

    @Override
    public void cancelNotification(String pkg, int vpid) throws RemoteException {
        List<NotificationEntry> cancelList = new ArrayList<>();
        // Matching entries are gathered under the lock, and NotificationManager is called only
        // after the lock is released.
        synchronized (pendingNotifications) {
            List<NotificationEntry> pendingList = pendingNotifications.get(pkg);
            if (pendingList != null) {
                // Walks backwards so that removing index i does not shift entries not yet visited;
                // an emptied list stays in the map.
                for (int i = pendingList.size() - 1; i >= 0; i--) {
                    NotificationEntry item = pendingList.get(i);
                    if (item.uid == vpid) {
                        cancelList.add(item);
                        pendingList.remove(i);
                    }
                }
            }
        }
        for (NotificationEntry item : cancelList) {
            DebugLog.debug(logTag, "cancel " + item.tag + " " + item.id);
            notificationManager.cancel(item.tag, item.id);
        }
    }

    @Override
    public int queryInt(int pid, String pkg, String tag, int id) throws RemoteException {
        return pid;
    }

    @Override
    public void enqueueNotification(int id, String pkg, String tag, int vpid) throws RemoteException {
        // Arguments are reordered here: pkg becomes the entry's key and vpid its uid, which is
        // what cancelNotification matches on.
        NotificationEntry entry = new NotificationEntry(id, tag, pkg, vpid);
        synchronized (pendingNotifications) {
            List<NotificationEntry> pendingList = pendingNotifications.get(pkg);
            if (pendingList == null) {
                pendingList = new ArrayList<>();
                pendingNotifications.put(pkg, pendingList);
            }
            if (!pendingList.contains(entry)) {
                pendingList.add(entry);
            }
        }
    }


    public static class NotificationEntry {
        public int id;
        public String tag;
        public String key;
        public int uid;

        public NotificationEntry(int id, String tag, String key, int UID) {
            this.id = id;
            this.tag = tag;
            this.key = key;
            this.uid = UID;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NotificationEntry) {
                NotificationEntry entry = (NotificationEntry) obj;
                return entry.id == this.id && TextUtils.equals(entry.tag, this.tag) && TextUtils.equals(this.key, entry.key) && entry.uid == this.uid;
            }
            // Any other object falls back to identity equality.
            return super.equals(obj);
        }
    }
}
