// Stand-in for the string helpers of Alipay's security SDK (its CommonUtils, under the name common.AcceleratorManager;
// vendor SDK, not served): called members only. encodeLog does not encode: it gives the log unchanged.
package common;

public class AcceleratorManager {

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String encodeLog(String log) {
        return log;
    }
}
