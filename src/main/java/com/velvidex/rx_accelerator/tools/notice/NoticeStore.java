/*
 * Persists per-group usage counts, a map from group name to a map of domain to count. It writes
 * them into an Android Parcel and saves the marshalled bytes to a file, and loadMap reads them
 * back. writeUsageMap and readUsageMap share one layout: the group count, then for each group its
 * name, its domain count and its domain/count pairs. Any change to one must be matched in the
 * other. cleanOldFiles deletes stale files from a directory.
 */
package com.velvidex.rx_accelerator.tools.notice;

import android.os.Parcel;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeStore   {

    private static final String TAG = "OO000oOoooo";
    public static String getDateString() {
        Date date = new Date();
        // Formats the current time as yyyy-MM-dd in the device's default time zone, creating a new
        // formatter on each call.
        SimpleDateFormat dataFormat=new SimpleDateFormat("yyyy-MM-dd");
        return dataFormat.format(date);
    }

    /**
     * Does nothing if either argument is null, and adds entries without clearing mapDestination. A
     * group written with zero domains is skipped, so an empty group does not survive a save and
     * load. A duplicate group or domain keeps the last value read.
     */
    public static void readUsageMap(Parcel reply, Map<String, Map<String, Integer>> mapDestination) {
        if (reply != null && mapDestination != null){
            int groupSize = reply.readInt();
            if (groupSize > 0) {
                for (int i = 0; i < groupSize; i++){
                    String group = reply.readString();
                    int domainSize = reply.readInt();
                    if (domainSize > 0){
                        Map<String, Integer> domainUsage = new HashMap<String, Integer>();
                        for (int k = 0; k < domainSize; k++){
                            String domain = reply.readString();
                            int count = reply.readInt();
                            domainUsage.put(domain, count);
                        }
                        mapDestination.put(group, domainUsage);
                    }
                }
            }
        }
    }

    /**
     * Creates missing parent directories, then overwrites the file. Any failure is caught and only
     * printed, since log is empty, so the caller gets no signal that the save failed.
     */
    public static void saveMap(File file, Map<String, Map<String, Integer>> map){
        if (file == null || map == null)
            return;
        try {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            log(TAG, "save: " + file.getName());
            FileOutputStream out = new FileOutputStream(file);
            // obtain takes a Parcel from the platform pool, and recycle below returns it once the
            // bytes are copied out.
            Parcel parcel = Parcel.obtain();
            writeUsageMap(map, parcel);
            byte[] bytes = parcel.marshall();
            out.write(bytes);
            parcel.recycle();
            out.flush();
            out.close();
        } catch (Throwable e){
            e.printStackTrace();
            log(TAG, Log.getStackTraceString(e));
        }
    }

    // Logging is disabled.
    public static void log(String TAG, String msg) {
    }

    /**
     * Deletes entries in path whose last modification is more than 30 days old, except those whose
     * name contains "ky_acceleration_<accelType>.ini". For example, accelType 2 keeps any name
     * containing "ky_acceleration_2.ini". Files to delete are collected first and deleted
     * afterwards, and failed deletions are ignored.
     */
    public static void cleanOldFiles(int accelType, String path) {
        File f = new File(path);
        if (!f.exists()) return;
        List<File> needRemove = new ArrayList<>();
        Date now = new Date();
        long nowTime = now.getTime();
        for (File file : f.listFiles()) {
            if (!file.getName().contains(String.format("ky_acceleration_%d.ini", accelType))) {
                long diff = nowTime - file.lastModified();
                // 30*24*3600 is 2,592,000, which fits in an int. The trailing 1000L makes the
                // product a long: 2,592,000,000 ms.
                if (diff > 30 * 24 * 3600 * 1000L) {
                    needRemove.add(file);
                }
            }
        }
        for (File file : needRemove) {
            file.delete();
        }
    }

    /**
     * Returns an empty map when the file is null or missing, or when any step throws. The whole
     * file is buffered in memory before unmarshalling.
     */
    public static Map<String, Map<String, Integer>> loadMap(File file) {
        try {
            if (file != null && file.exists()) {
                Map<String, Map<String, Integer>> map = new HashMap<String, Map<String, Integer>>();
                int DEFAULT_BUFFER_SIZE = 1024;
                FileInputStream in = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int n;
                // read returns -1 at end of file, so the loop stops on any non-positive count.
                while ((n = in.read(buffer, 0, DEFAULT_BUFFER_SIZE)) > 0) {
                    bos.write(buffer, 0, n);
                }
                byte[] bytes = bos.toByteArray();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bos.size());
                // Moves the read position back to the start so readUsageMap begins at the group
                // count.
                parcel.setDataPosition(0);
                readUsageMap(parcel, map);
                parcel.recycle();
                in.close();
                return map;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            log(TAG, Log.getStackTraceString(e));
        }
        return new HashMap<String, Map<String, Integer>>();
    }

    /**
     * Writes nothing if either argument is null. Inner maps and counts must be non-null, because
     * getValue is unboxed and sized without checks. Iteration order does not matter, since
     * readUsageMap rebuilds hash maps.
     */
    public static void writeUsageMap(Map<String, Map<String, Integer>> map, Parcel parcel) {
        if (map != null && parcel != null) {
            parcel.writeInt(map.size());
            Iterator<Map.Entry<String, Map<String, Integer>>> it = map.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, Map<String, Integer>> entry =  it.next();
                parcel.writeString(entry.getKey());
                Map<String, Integer> domainMap = entry.getValue();
                parcel.writeInt(domainMap.size());
                Iterator<Map.Entry<String, Integer>> domainIt = domainMap.entrySet().iterator();
                while (domainIt.hasNext()){
                    Map.Entry<String, Integer> domainEntry = domainIt.next();
                    parcel.writeString(domainEntry.getKey());
                    parcel.writeInt(domainEntry.getValue());
                }
            }
        }
    }
}
