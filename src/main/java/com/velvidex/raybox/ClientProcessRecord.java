/*
 * Holds what the server side knows about one client process: its uid, pid and user id, the app it
 * runs, the packages loaded into it, and its client binder handles. The constructor takes the app
 * info, process name, uid, pid and persistence flag, and works out the user id from the uid once.
 * Sorting uses sortKey, but equality uses only the process name. toClientSettings copies the
 * identity fields into an RxClientSettings object for the client.
 */
package com.velvidex.raybox;

import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.content.pm.ApplicationInfoRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.vo.RxClientSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ClientProcessRecord extends Binder implements Comparable<ClientProcessRecord> {
    /**
     * Wrapped with Collections.synchronizedSet so single add, remove and contains calls are
     * thread-safe; iterating still requires holding the set's own lock.
     */
    public final Set<String> packageNames = Collections.synchronizedSet(new HashSet<String>());
    public int uid;
    public int pid;
    /**
     * The constructor does not set this, so it stays 0 until assigned; kill() signals this value,
     * not pid.
     */
    public int killPid;
    public int userId;
    public int sortKey;
    public boolean persistent;
    public ApplicationInfo appInfo;
    public String processName;
    public Bundle extras;
    public IRxClient owner;
    public IInterface binder;

    public ClientProcessRecord(ApplicationInfo appInfo, String processName, int uid, int pid, boolean persistent) {
        this.appInfo = appInfo;
        this.processName = processName;
        this.uid = uid;
        this.pid = pid;
        this.persistent = persistent;
        // Worked out once here, so assigning uid later does not change userId.
        userId = RxUserHandle.getUserId(uid);
    }

    @Override
    public int compareTo(ClientProcessRecord another) {
        // Subtraction gives ascending order by sortKey: for keys 3 and 5 the result is -2, so this
        // record sorts first.
        return sortKey - another.sortKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientProcessRecord that = (ClientProcessRecord) o;
        // Only processName is compared, so two records with different pids but the same process
        // name are equal.
        return Objects.equals(processName, that.processName);
    }

    public RxClientSettings toClientSettings() {
        RxClientSettings settings = new RxClientSettings();
        settings.rUid = this.uid;
        settings.rPid = this.pid;
        settings.packageName = this.appInfo.packageName;
        settings.processName = this.processName;
        settings.primaryCpuAbi = ApplicationInfoRef.primaryCpuAbi.get(appInfo);
        return settings;
    }

    public void kill() {
        try {
            // Any Throwable, including a SecurityException from signalling, is printed and
            // swallowed, so kill() never throws to its caller.
            android.os.Process.killProcess(killPid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
