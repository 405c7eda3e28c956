/*
 * Holds one reusable slot for a service binding. The record id and process name are fixed at
 * construction. The client's package, uid, bind flags and both connection objects are filled by
 * populate() and blanked by reset(). The free flag says whether the slot is claimed. A separate
 * bound mark is set by markBound() and lapses sixty seconds later, checked only when isBound()
 * runs.
 */
package com.velvidex.raybox;

import android.app.IServiceConnection;
import android.content.ServiceConnection;
import android.os.SystemClock;

public class ServiceBindingState {


    public int recordId = 0;
    public String processName;
    public String packageName;
    public int uid;
    public IServiceConnection connection;
    public ServiceConnection serviceConnection;
    public int bindFlags;
    /**
     * Starts true, so a new slot counts as unused until populate() claims it.
     */
    public boolean free = true;
    /**
     * elapsedRealtime() counts wall-clock time since boot, including sleep, so every expiry here
     * is measured in real elapsed time.
     */
    public long boundTimeMillis = SystemClock.elapsedRealtime();
    /**
     * Only markBound() sets this and only isBound() clears it. It is independent of free, since
     * neither reset() nor populate() touches it.
     */
    public boolean bound = false;

    public ServiceBindingState(int recordId, String processName) {
        this.recordId = recordId;
        this.processName = processName;
    }

    public void setServiceConnection(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    public void markBound() {
        this.boundTimeMillis = SystemClock.elapsedRealtime();
        this.bound = true;
    }

    public IServiceConnection getConnection() {
        return connection;
    }

    /**
     * Releases the slot. packageName becomes an empty string, not null. recordId, processName and
     * the bound mark are left as they were.
     */
    public void reset() {
        this.free = true;
        this.packageName = "";
        this.uid = 0;
        this.bindFlags = 0;
        this.connection = null;
        this.serviceConnection = null;
    }

    /**
     * Expiry is lazy, so the public field can still read true after a minute until this method
     * runs.
     */
    public boolean isBound() {

        // The bound mark expires one minute after markBound()
        if(bound) {
            // Readings from any thread are comparable. For example, a mark
            // at 5000 expires once the reading passes 65000.
            if(SystemClock.elapsedRealtime() - boundTimeMillis > 1000*60) {
                // Once cleared, later calls return false until markBound() sets the mark again.
                bound = false;
            }
        }
        return bound;
    }

    /**
     * Claims the slot and overwrites every client field.
     */
    public void populate(String packageName, int uid, int bindFlags, IServiceConnection connection, ServiceConnection serviceConnection) {
        this.free = false;
        this.setPackageName(packageName);
        this.setUid(uid);
        this.setBindFlags(bindFlags);
        this.setConnection(connection);
        this.setServiceConnection(serviceConnection);
    }

    public void setBindFlags(int bindFlags) {
        this.bindFlags = bindFlags;
    }

    public int getUid() {
        return uid;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public void setConnection(IServiceConnection connection) {
        this.connection = connection;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getBindFlags() {
        return bindFlags;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isFree() {
        return free;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
