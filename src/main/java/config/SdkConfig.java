/*
 * Holds SDK-wide settings as static fields. Fixed constants cover timeouts, limits, operator type
 * codes, agreement names and URLs. Alongside them sit mutable counters, flags and a list that the
 * static initializer sets up when the class loads. That initializer comes after every field
 * declaration, so the values it assigns, not Java defaults, are what callers first read. The class
 * has no methods.
 */
package config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkConfig {
    public static final int timeoutSeconds = 4;
    /**
     * Has no initializer, so it is 0 when the static block reads it; each AtomicInteger counter
     * below therefore starts at 0.
     */
    public static int errorCount;
    public static int initialFlag = 1;
    public static final int pollIntervalFlag = 1;
    /**
     * The four AtomicInteger counters allow atomic increments from several threads without
     * locking, unlike the plain int fields in this class.
     */
    public static AtomicInteger sessionCounter;
    public static final int sessionFlag = 2;
    public static AtomicInteger retryCounter;
    public static final int retryLimit = 4;
    public static AtomicInteger taskCounter;
    public static final String operatorType1 = "1";
    public static final String operatorType2 = "2";
    public static final String operatorType5 = "5";
    public static final String operatorType6 = "6";
    public static final String operatorType7 = "7";
    public static final String operatorType3 = "3";
    public static final int enabledValue = 1;
    /**
     * Set in the static block to the same text as cmccCarrierKey, but since it is not final it can
     * later diverge from that constant.
     */
    public static String cmccCarrier;
    public static final String cuccCarrier = "CUCC";
    public static final String ctccCode = "CTCC";
    public static final String telecomCarrier = "telecom";
    public static final String enabledFlag = "1";
    /**
     * Same value as operatorType1 and enabledFlag, so comparing a string against any of the three
     * gives the same result.
     */
    public static final String operatorType1Alt = "1";
    public static final String disabledFlag = "0";
    public static final String tianyiAgreementName = "天翼账号服务与隐私协议";
    public static final String bbCode = "BB";
    public static final String unknownOperator = "Unknown_Operator";
    public static boolean debugFlag;
    public static final int pageSize = 4;
    public static final int bufferSize = 2452;
    public static final String nullUuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Set in the static block to an 11-character pattern of 3 digits, 4 asterisks and 4 digits,
     * matching phoneLength and phoneMaxLength of 11.
     */
    public static String maskedMobile;
    public static final int sampleRate = 4;
    public static final String deviceKey = "cl_jm_device";
    public static final String behaviorKey = "cl_jm_behavior";
    public static final String fileKey = "cl_jm_file";
    public static final String sdkVersion = "2.4.5.2";
    public static final String numberKey = "number";
    public static final String rsaPublicKey = "0MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJaqWkyQhbQ6EbYBFaxhfblDc3wmzSV27D/CncV6b1dG9DW/9rPqKLP9TvpcxA8OTgQR/WZ1YKwtcHJurR83spkCAwEAAQ==";
    public static final String cmccCarrierKey = "CMCC";
    public static final String cmccContractUrl = "https://wap.cmpassport.com/resources/html/contract.html";
    public static final String unicomProtocolUrl = "https://auth.wosms.cn/html/oauth/protocol2.html";
    public static final String telecomAgreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final int maxRetries = 4;
    public static final int phoneLength = 11;
    public static final String databaseKey = "cl_jm_database";
    public static AtomicInteger eventCounter;
    public static final String protocolUrlKey = "protocolUrl";
    public static final String protocolNameKey = "protocolName";
    public static final int maxAttempts = 2;
    /**
     * Created empty in the static block; being non-final, the list reference itself can also be
     * replaced.
     */
    public static ArrayList<String> pendingNumbers;
    public static final int phoneMaxLength = 11;
    /**
     * Starts at -1; the next three int flags start at 0 and oneFlag at 1, all set in the static
     * block and all reassignable.
     */
    public static int noValueFlag = -1;
    public static int zeroFlagA;
    public static int zeroFlagB;
    public static int zeroFlagC;
    public static int oneFlag;
    /**
     * operatorType2Alt, cmccContractUrlCopy and cmccAgreementName are non-final copies. The static
     * block sets them to the same text as operatorType2, cmccContractUrl and mobileAgreementName.
     */
    public static String operatorType2Alt;
    /**
     * An int here, while ParamKeys.authFlag is the String "A".
     */
    public static int authFlag = 2;
    public static String cmccContractUrlCopy;
    public static final String mobileAgreementName = "中国移动认证服务条款";
    public static String cmccAgreementName;
    public static final String unicomAgreementName = "中国联通认证服务协议";
    public static final String databaseName = "database";
    /**
     * All six query flags start true, set in the static block; being non-final, each can be
     * switched off on its own.
     */
    public static boolean queryFlagA;
    public static boolean queryFlagB;
    public static boolean queryFlagC;
    public static boolean queryFlagD;
    public static boolean queryFlagE;
    public static boolean queryFlagF;

    static {
        // Each counter gets its own AtomicInteger instance, so incrementing one leaves the others
        // unchanged.
        SdkConfig.sessionCounter = new AtomicInteger(SdkConfig.errorCount);
        SdkConfig.retryCounter = new AtomicInteger(SdkConfig.errorCount);
        SdkConfig.taskCounter = new AtomicInteger(SdkConfig.errorCount);
        SdkConfig.maskedMobile = "130****0000";
        SdkConfig.eventCounter = new AtomicInteger(SdkConfig.errorCount);
        SdkConfig.pendingNumbers = new ArrayList<String>();
        SdkConfig.zeroFlagA = 0;
        SdkConfig.zeroFlagB = 0;
        SdkConfig.zeroFlagC = 0;
        SdkConfig.oneFlag = 1;
        SdkConfig.operatorType2Alt = "2";
        SdkConfig.cmccCarrier = "CMCC";
        SdkConfig.cmccContractUrlCopy = "https://wap.cmpassport.com/resources/html/contract.html";
        SdkConfig.cmccAgreementName = "中国移动认证服务条款";
        SdkConfig.queryFlagA = true;
        SdkConfig.queryFlagB = true;
        SdkConfig.queryFlagC = true;
        SdkConfig.queryFlagD = true;
        SdkConfig.queryFlagE = true;
        SdkConfig.queryFlagF = true;
        // Assigned false explicitly, which is also the Java default for a boolean field.
        SdkConfig.debugFlag = false;
    }
}
