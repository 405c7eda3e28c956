/*
 * Maps a service key to a class name and hands out one reflectively created instance per key,
 * keeping it in an LRU cache shared by every caller.
 */
package unnamed;

import android.util.LruCache;

import java.util.HashMap;

public class ModuleServiceLocator {
    public static  String moduleServiceKey = "ModuleServiceImpl";
    public static HashMap<String,String> classNameMap =  new HashMap<String,String>() {
        {
            put(moduleServiceKey, "com.renvatec.qyvpn.bean.ModuleServiceImpl");
        }
    };
    /**
     * With the default entry size of one, this holds at most 20 instances; an evicted key gets a
     * new instance on its next lookup.
     */
    public static LruCache instanceCache = new LruCache(20);



    // Returns the cached instance for the key, creating it reflectively on first use.
    public static <T> T getService(String key) {

        if (instanceCache.get(key) != null) {

            return (T) instanceCache.get(key);
        }

        try {


            Class moduleServiceClass =  Class.forName(classNameMap.get(key));
            Object  moduleServiceInstance = moduleServiceClass.newInstance();

            instanceCache.put(key,moduleServiceInstance);
            return (T) moduleServiceInstance;
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;

    }


}
