package com.velvidex.raybox;

import java.util.Locale;

/**
 * Holds the name and key pairs as static fields; nothing here assigns them.
 */
public class ProxyNames {

    public static String serviceProxyClass = "com.velvidex.raybox.client.proxy.ServiceProxy";
    public static String enabledName;
    public static String disabledName;
    public static String disabledKey;
    public static String enabledKey;
    /**
     * Folders beside the host's data folder that hold the host's and the ext package's virtual
     * trees (StoragePaths): their own data folders.
     */
    public static String HOST_DIR_NAME;
    public static String OUTER_DIR_NAME;


    /**
     * 获取代理组件名
     * @param index 索引
     * @return 组件类名
     */
    public static String getProxyName(int index){
        // The result is the nested-class binary name, e.g. serviceProxyClass "a.B" with index 3
        // gives "a.B$P3"; Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%s$P%d", serviceProxyClass, index);
    }

    /**
     * 选择名称
     * @param enable 是否启用
     * @return 名称
     */
    public static String pickName(boolean enable){
        if (enable){
            return enabledName;
        }else {
            return disabledName;
        }
    }

    /**
     * 选择键
     * @param enable 是否启用
     * @return 键
     */
    public static String pickKey(boolean enable){
        if (enable){
            return enabledKey;
        }else {
            return disabledKey;
        }
    }

    /**
     * Throws NullPointerException if disabledName or enabledName was never assigned; name itself
     * may be null.
     */
    public static boolean matchesName(String name){
        return name != null && (name.equals(disabledName) || name.equals(enabledName));
    }
}
