/*
 * Collects field names, URL parts and small flags as shared static strings, with two int values
 * among them. Final fields are compile-time constants that Java inlines into callers. Non-final
 * ones, including dataKey and the full URLs, can be reassigned at runtime, so readers see whatever
 * value was last written. The class has no methods and no instance state.
 */
package config;

public class ParamKeys {
    public static final String s1Key = "s1";
    public static final String i1Key = "i1";
    public static final String i2Key = "i2";
    public static final String i3Key = "i3";
    public static final String i5Key = "i5";
    public static final String i6Key = "i6";
    public static final String i7Key = "i7";
    public static final String i8Key = "i8";
    public static final String i9Key = "i9";
    /**
     * From here the unmarked fields are not final, so any class can overwrite them, and the value
     * holds only until such a write.
     */
    public static String dataKey = "data";
    public static String resultCodeKey = "resultCode";
    public static String accessCodeKey = "accessCode";
    public static String descKey = "desc";
    public static String innerDescKey = "innerDesc";
    public static String innerCodeKey = "innerCode";
    public static String messageKey = "message";
    public static String msgKey = "msg";
    public static String fakeMobileKey = "fakeMobile";
    public static String resultKey = "result";
    public static String traceIdKey = "traceId";
    public static String gwAuthKey = "gwAuth";
    public static String tpKey = "tp";
    public static String vsKey = "vs";
    public static String apKey = "ap";
    public static String tkKey = "tk";
    public static String nltKey = "nlt";
    public static String auKey = "au";
    /**
     * Each of these three prefixes ends in a comma, so appending "abc" directly after tPrefix
     * yields "t,abc", with the comma acting as the separator.
     */
    public static String tPrefix = "t,";
    public static String uPrefix = "u,";
    public static String mPrefix = "m,";
    public static final String versionKey = "version";
    public static final String clientKey = "client";
    public static final String deviceKey = "device";
    public static final String randomsKey = "randoms";
    /**
     * sySdkBaseUrl and sysdkBaseUrl differ only in the case of one letter but hold different
     * hosts, so a typo silently selects the wrong base.
     */
    public static final String sySdkBaseUrl = "https://sdk-api.example";
    public static final String sysdkBaseUrl = "https://sdk-log.example";
    public static final String accountInitPath = "/flash/accountInit/v4";
    public static final String thinAccountInitPath = "/flash/thin/accountInit/v3";
    public static final String packageSignKey = "packageSign";
    public static final String packageNameKey = "packageName";
    public static final String appIdKey = "appId";
    /**
     * Equals sySdkBaseUrl followed by accountInitPath, written out in full and not final, so
     * changing either part does not update it. thinBaseUrl below likewise equals sySdkBaseUrl plus
     * thinAccountInitPath.
     */
    public static String accountInitUrl = "https://sdk-api.example/flash/accountInit/v4";
    public static String thinBaseUrl = "https://sdk-api.example/flash/thin/accountInit/v3";
    /**
     * Built on the sysdkBaseUrl host, not the host used by the two account init URLs above.
     */
    public static final String logFdrUrl = "https://sdk-log.example/log/fdr/v3";
    public static String ddKey = "dd";
    public static String udKey = "ud";
    public static final String s2Key = "s2";
    public static String tokenKey = "token";
    public static final String a5Key = "a5";
    public static final String a7Key = "a7";
    public static final String a8Key = "a8";
    public static final String abKey = "ab";
    public static final String acKey = "ac";
    public static final String scKey = "sc";
    public static final String r1Key = "r1";
    public static final String r3Key = "r3";
    public static final String r4Key = "r4";
    public static final String r5Key = "r5";
    /**
     * Holds the same text as r5Key, so both names resolve to one key.
     */
    public static final String r5KeyAlt = "r5";
    public static final String r6Key = "r6";
    public static final String r7Key = "r7";
    public static final String r8Key = "r8";
    public static final String r9Key = "r9";
    public static final String raKey = "ra";
    public static final String rbKey = "rb";
    public static final String rcKey = "rc";
    public static final String rdKey = "rd";
    public static final String rhKey = "rh";
    public static final String riKey = "ri";
    public static final String rjKey = "rj";
    public static final String rkKey = "rk";
    public static final String rmKey = "rm";
    public static final String rnKey = "rn";
    public static final String roKey = "ro";
    public static final String rpKey = "rp";
    public static final String rqKey = "rq";
    public static final String rsKey = "rs";
    public static final String rtKey = "rt";
    public static final String rwKey = "rw";
    public static final String rxKey = "rx";
    public static final String ryKey = "ry";
    public static final String rzKey = "rz";
    public static final int zeroCode = 0;
    /**
     * A String here, whereas SdkConfig also declares an int authFlag set to 2, so qualify the
     * class name when using either.
     */
    public static String authFlag = "A";
}
