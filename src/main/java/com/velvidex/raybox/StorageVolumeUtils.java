/*
 * Queries the mount state of storage volumes through StorageManager's getVolumeState and
 * getVolumePaths, both looked up by reflection. Any lookup or invocation failure is printed and
 * turned into false or null rather than thrown.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageVolumeUtils {
    /**
     * True only when getVolumeState returns Environment.MEDIA_MOUNTED for the path; a null path or
     * any failure gives false.
     */
    public static boolean isVolumeMounted(Context context, String volumePath) {
        if (volumePath == null) {
            return false;
        }
        boolean ret = false;
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String)getVolumeList.invoke(mStorageManager, volumePath);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null, not an empty list, when no paths are reported or reflection fails; an empty
     * list means paths exist but none is mounted.
     */
    public static ArrayList<String> getMountedVolumes(Context context){
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> volumes = new ArrayList<>();
        try{
            // The null argument here means no parameter types, and the null passed to invoke means
            // no arguments.
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumePaths", null);
            String[] paths = (String[])getVolumeList.invoke(mStorageManager, null);
            if(paths != null && paths.length > 0) {
                Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);
                for(String volume : paths) {
                    String state = (String)getVolumeState.invoke(mStorageManager, volume);
                    if(Environment.MEDIA_MOUNTED.equals(state)) {
                        volumes.add(volume);
                    }
                }

            } else {
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return volumes;
    }

    /**
     * Returns the raw paths whatever their state, or null on failure.
     */
    public static String[] getVolumePaths(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try{
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumePaths", null);
            String[] paths = (String[])getVolumeList.invoke(mStorageManager, null);
            return paths;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
