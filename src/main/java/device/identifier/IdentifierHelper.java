/*
 * Exposes static entry points that each look up an IdentifierService for the given context and
 * pass one query through to it. Most methods use getInstance, but the sub OAID and sub VAID
 * lookups use getSubInstance instead. When the lookup returns null, a method returns null, or
 * false for the two boolean checks, so callers must treat either result as "not available". No
 * state is kept here; any caching or connection handling belongs to IdentifierService.
 */
package device.identifier;

import android.content.Context;

import java.util.List;

/*
 * identifier 扩展库对外暴露方法，实际逻辑请参见 {@link IdentifierService}
 */
public class IdentifierHelper {

    /**
     * 获取oaid
     * @param context
     * @return oaid
     */
    public static String getOaid(Context context) {
        // A null service means no identifier provider was obtained for this context, so the method
        // returns null instead of throwing.
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getOAID();
    }

    /**
     * 获取aaid
     * @param context
     * @return aaid
     */
    public static String getAaid(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getAAID();
    }

    /**
     * 检查是否在app的白名单中
     * @param context
     * @param list
     */
    public static boolean isInList(Context context, List<String> list) {
        // Returns false when no service is available, so a missing provider looks the same to
        // callers as a list that did not match.
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return false;
        }
        return service.isInList(list);
    }

    /**
     * 获取vaid
     * @param context
     * @return vaid
     */
    public static String getVaid(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getVAID();
    }

    /**
     * 检测是否有服务
     * @param context
     */
    public static boolean isSupported(Context context) {
        // getInstance runs before the static isSupported is read, so the instance lookup always
        // happens first, and a null instance short-circuits to false.
        if (IdentifierService.getInstance(context) == null) {
            return false;
        }
        return IdentifierService.isSupported();
    }

    /**
     * 获取udid
     * @param context
     * @return udid
     */
    public static String getUdid(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getUDID();
    }

    /**
     * 获取ouid
     * @param context
     * @return ouid
     */
    public static String getOuid(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getOUID();
    }

    /**
     * 获取subOaid
     * @param context
     * @return suboaid
     */
    public static String getSubOaid(Context context) {
        // Uses getSubInstance rather than getInstance, so this value comes from a separately
        // obtained service, and a null there returns null whatever getInstance would give.
        IdentifierService service = IdentifierService.getSubInstance(context);
        if (service == null) {
            return null;
        }
        return service.getSubOAID();
    }

    /**
     * 获取subVaid
     * @param context
     * @return subvaid
     */
    public static String getSubVaid(Context context) {
        // Uses the same getSubInstance lookup as getSubOaid, so both sub identifiers are
        // unavailable together when that lookup returns null.
        IdentifierService service = IdentifierService.getSubInstance(context);
        if (service == null) {
            return null;
        }
        return service.getSubVAID();
    }

    /**
     * 获取appid
     * @param context
     * @return appid
     */
    public static String getAppId(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getAppId();
    }

    /**
     * 获取设备序列号
     * @param context
     * @return device serial
     */
    public static String getDeviceSerial(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getDeviceSerial();
    }

    /**
     * 获取匿名ID
     * @param context
     * @return anonymous id
     */
    public static String getAnonymousId(Context context) {
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getAnonymousId();
    }

    /**
     * 从白名单获取ids
     * @param context
     * @param packages
     */
    public static List getIdsForPackages(Context context, List<String> packages) {
        // Passes the service's raw List straight through; a null result here means no service was
        // available, which callers should not confuse with an empty list.
        IdentifierService service = IdentifierService.getInstance(context);
        if (service == null) {
            return null;
        }
        return service.getIdsForPackages(packages);
    }
}
