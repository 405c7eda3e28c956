/*
 * Static helpers for the OAuth flow. They cover package version, label and signature lookups, a
 * network check, base64, building and parsing query strings, checking a callback URL against
 * OAuthConfig's redirect URL, hiding the keyboard and checking permissions. Most methods catch
 * failures, log them through ErrorLog and return a fallback such as "", "0", false or null instead
 * of throwing.
 */
package app.oauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import com.baidu.passbqt.common.SecurityUtil;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 工具类，包含一些公共方法
 */
public class AppUtils {

    /**
     * True only when a class of this name can be loaded in the current process.
     */
    public static boolean isSapiInstalled() {
        try {
            Class.forName("com.baidu.sapi2.SapiAccountManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        // Returned as-is when the package lookup fails.
        String versionName = "0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (Throwable e) {
            ErrorLog.logThrowable(e);
        }
        return versionName;
    }

    /**
     * 验证字段非空
     *
     * @param object
     * @param errorMessage
     */
    public static void checkNotNull(Object object, String errorMessage) {
        if (object == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 检测网络是否已连接
     *
     * @param context context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Only checks that some active network is reported; it does not query whether that
            // network is connected.
            return info != null;
        } catch (Throwable e) {
            ErrorLog.logThrowable(e);
            return false;
        }
    }

    /**
     * base64 encode.
     *
     * @param content the data to encode.
     * @return base64 string.
     */
    public static String base64Encode(byte[] content) {
        // Standard alphabet: index 0..63 maps a 6-bit value to its character.
        final char[] charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        StringBuilder builder = new StringBuilder();
        int totalBits = content.length * 8;
        int bytePos = 0;
        int usedBits = 0;
        // 当前字节中尚未取出的位数
        int restBits = 0;
        // 下一个字符还需从下一字节取出的位数
        int needBits = 6;
        int bitsLeft;
        byte base64 = 0;
        // 每次取6bit转为一个base64字符
        do {
            if (restBits > 0 && needBits > 0) {
                int tmp1 = (content[bytePos] & 0xFF) << needBits;
                bytePos += 1;
                int tmp2 = content[bytePos] & 0xFF;
                restBits = 8 - needBits;
                base64 = (byte) ((byte) (tmp1 | tmp2 >> restBits) & 0x3F);//如果大于63则取后6bit
                needBits = 6 - restBits;

            } else if (restBits == 0) {
                base64 = (byte) ((content[bytePos] & 0xFF) >> (8 - needBits));
                restBits = 2;
                needBits = 4;

            } else if (needBits == 0) {
                base64 = (byte) (content[bytePos] & 0x3F);
                restBits = 0;
                needBits = 6;
            }
            builder.append(charset[base64]);
            usedBits += 6;
            // Recomputing bytePos from usedBits keeps the index right after each branch; each
            // branch advances it differently.
            bytePos = usedBits / 8;
            bitsLeft = totalBits - usedBits;
        } while (bitsLeft >= 6);

        // 填充剩余位
        if (bitsLeft > 0) {
            // Shifts the last byte's leftover bits to the top of a 6-bit group, with zeros below.
            // For the single byte 0x4D, 2 bits remain, so (0x4D<<4)&0x3F = 16 gives 'Q'.
            base64 = (byte) ((content[content.length - 1] << (6 - bitsLeft)) & 0x3F);
            builder.append(charset[base64]);
        }
        // 整体填充
        for (int i = 0; i < totalBits % 3; ++i) {
            builder.append("=");
        }

        return builder.toString();
    }

    /**
     * base64解码
     *
     * @param content base64内容
     * @return
     */
    public static String base64Decode(String content) {


        // Flag 0 selects Android's default decoding. The bytes become a String in the platform
        // default charset.
        return new String(Base64.decode(content, 0));
    }

    /**
     * @param params 参数键值对
     * @return 格式为 key1=value1&key2=value2的字符串
     */
    public static String buildQueryString(HashMap<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Entries with a null or empty key or value are dropped.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (encodedParams.length() != 0) {
                encodedParams.append('&');
            }
            // Keys and values are appended without URL encoding. The pair order follows HashMap
            // iteration, which is unspecified.
            encodedParams.append(key).append('=').append(value);
        }
        return encodedParams.toString();
    }

    /**
     * @Param queryString 查询字符串或包含查询参数的URL
     * @Return params key-value值
     */

    public static HashMap<String, String> parseQueryString(String queryString) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(queryString)) {
            //如果传进来的参数可能是 http 形式的,先将 ？前的内容去除
            // 判断如果包含？，按照？切割，取？后面的字符
            if (queryString.contains("?")) {
                try {
                    // Keeps only the text after the first '?', so a full URL and a bare query
                    // string parse the same way.
                    queryString = queryString.substring(queryString.indexOf("?") + 1, queryString.length());
                } catch (Exception e) {
                    ErrorLog.logThrowable(e);
                }
            }
            String[] pairs = queryString.split("&");
            for (String pair : pairs) {
                String[] nameValue = pair.split("=");
                // Pairs that do not split into exactly two parts are skipped: "flag", "a=b=c" and
                // "a=" (split drops the trailing empty part). Values are not URL-decoded, and a
                // repeated key keeps its last value.
                if (nameValue.length != 2) continue;
                params.put(nameValue[0], nameValue[1]);
            }
        }
        return params;
    }

    /**
     * 计算包名签名的SHA-1值
     *
     * @param packageName
     * @return
     */
    public static String getPackageSignatureSha1(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        try {
            PackageManager manager = context.getPackageManager();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo pkgInfo = manager.getPackageInfo(packageName, flags);
            Signature[] signs = pkgInfo.signatures;
            if (signs.length > 0) {
                // Only the first signature is hashed, and the result is uppercase hex.
                return sha1Hex(signs[0].toByteArray(), false);
            }
            return "";
        } catch (Throwable e) {
            ErrorLog.logThrowable(e);
            return "";
        }
    }

    public static String sha1Hex(byte[] bytes, boolean toLowerCase) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(bytes);

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x formats a negative byte as its unsigned value, so each byte always gives
                // two digits and the digest gives 40 characters.
                sb.append(String.format("%02x", b));
            }

            if (toLowerCase) {
                return sb.toString();
            } else {
                return sb.toString().toUpperCase();
            }
        } catch (Exception e) {
            ErrorLog.logThrowable(e);
            return "";
        }
    }

    /**
     * 根据包名计算该包的签名
     *
     * @param context
     * @param pakageName
     * @return
     */
    public static String getAppSignature(Context context, String pakageName) {
        // 判断空值,null或者""
        if (context == null || TextUtils.isEmpty(pakageName)) {
            return "";
        }
        try {
            PackageInfo info;
            int hash = PackageManager.GET_SIGNATURES;
            info = context.getPackageManager().getPackageInfo(pakageName, hash);
            Signature[] signs = info.signatures;
            if (signs.length > 0) {
                // Same lookup as getPackageSignatureSha1, but the first signature is hashed
                // through SecurityUtil.digest.
                return SecurityUtil.digest(signs[0].toByteArray(), false);
            }
            return "";
        } catch (Throwable e) {
            ErrorLog.logThrowable(e);
            return "";
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no focus or no token the call is
        // skipped.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 权限获取
     *
     * @param permission 权限
     * @return 是否授权
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(String permission, Context context) {
        try {
            // Any exception from the check counts as not granted.
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 判断是是否有效的回调url
     */
    public static boolean isValidSchemeUrl(String schemeUrl) {

        Uri uri = null;
        // sign & client_id & cmd & tpl
        String[] params = new String[4];
        if (TextUtils.isEmpty(schemeUrl)) {
            return false;
        }

        uri = Uri.parse(schemeUrl);
        String host = uri.getHost();

        // 效验 sign & client_id & cmd & tpl 是否  null
        params[0] = Uri.decode(uri.getQueryParameter("sign"));
        params[1] = Uri.decode(uri.getQueryParameter("client_id"));
        params[2] = Uri.decode(uri.getQueryParameter("cmd"));
        params[3] = Uri.decode(uri.getQueryParameter("tpl"));
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return false;
            }
        }

        // 构建 Uri URL 对比
        String schemeKey = uri.getScheme() + "://" + uri.getHost();
        String OAUTH_REDIRECT_URL = OAuthConfig.getRedirectUrl();
        return OAUTH_REDIRECT_URL.equals(schemeKey);
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo pkgInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return pkgInfo.applicationInfo.loadLabel(manager).toString();
        } catch (Throwable e) {
            // Unlike most helpers here, a failure returns null without logging.
            return null;
        }
    }

}
