/*
 * Builds request parameter maps from the package name and signature, device identifiers and SDK
 * settings. getInstance lazily creates the shared instance. buildSignedParams maps caller values
 * plus package data to short keys. buildParams uses short keys and adds an i7 value computed by
 * ScoreBase, unless SdkConfig.zeroFlagB is non-zero. buildDeviceParams fills the same fields under
 * readable keys and has no i7. Each build call returns a new HashMap.
 */
package http;

import device.DeviceInfo;

import config.SdkConfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import netutil.UuidUtils;
import netutil.ScoreBase;

import org.json.JSONObject;

public class ParamsBuilder {

    public volatile static ParamsBuilder singleton;

    public static ParamsBuilder getInstance(){
        // The volatile field makes a fully built instance visible to other threads, and the second
        // null check inside the lock stops two threads from both creating one.
        if (singleton == null){
            synchronized (ParamsBuilder.class){
                if (singleton == null)
                    singleton = new ParamsBuilder();
            }
        }
        return singleton;
    }

    /**
     * 构建主业务相关的参数
     * @return map
     */
    public Map<String,Object> buildSignedParams(String mark, String accessToken, JSONObject fram, Context context){

        String app = DeviceInfo.getInstance().getPackageName(context);
        String sign = DeviceInfo.getInstance().getPackageSign(context);

        // Values are stored as given; fram goes in as a JSONObject, not as a string.
        Map<String, Object> params = new HashMap<>();
        params.put("a7",mark);
        params.put("a5",accessToken);
        params.put("a8",fram);
        params.put("ab",app);
        params.put("ac",sign);

        return params;
    }

    /**
     * 构建常用通用参数
     * @return 所需的参数
     */
    public Map<String,Object> buildParams(String appId,Context context){

        Map<String, Object> params = new HashMap<>();

        String randoms = UuidUtils.generateUuid();

        /* 应用包名 */
        String app = DeviceInfo.getInstance().getPackageName(context);
        /* 应用签名 */
        String sign = DeviceInfo.getInstance().getPackageSign(context);
        /* 设备信息 imei|imsi|mac  */

        String imei = DeviceInfo.getInstance().getImei();
        String imsi = DeviceInfo.getInstance().getImsi();
        String mac = DeviceInfo.getInstance().getMac();
        // Joins the three identifiers with '|'; a null identifier appears as the text "null".
        String deviceMessage = imei+"|"+imsi+"|"+mac;

        params.put("i9",sign);
        params.put("i1",appId);
        params.put("i3", SdkConfig.operatorType2Alt);
        params.put("i8",app);
        params.put("i2",randoms);
        params.put("i5", "2.4.5.2");
        params.put("i6",deviceMessage);

        // When zeroFlagB is non-zero, i7 is left out.
        if (0 != SdkConfig.zeroFlagB){
            return params;
        }

        // i7 is computed after the seven other i-keys are in the map, so compute receives all of
        // them; adding an entry before this line changes what it receives.
        params.put("i7", ScoreBase.compute(params,
                ScoreBase.forAppId(appId)));

        return params;
    }

    /**
     * 构建常用通用参数，相比较 buildParams 使用可读的键名，且不计算 i7
     */
    public Map<String,Object> buildDeviceParams(String appId,Context context){

        String randoms = UuidUtils.generateUuid();

        /* 应用包名 */
        String app = DeviceInfo.getInstance().getPackageName(context);
        /* 应用签名 */
        String sign = DeviceInfo.getInstance().getPackageSign(context);
        /* 设备信息 imei|imsi|mac  */
        String imei = DeviceInfo.getInstance().getImei();
        String imsi = DeviceInfo.getInstance().getImsi();
        String mac = DeviceInfo.getInstance().getMac();
        // Built the same way as in buildParams, so both maps carry the same device string.
        String deviceMessage = imei+"|"+imsi+"|"+mac;

        Map<String, Object> params = new HashMap<>();
        params.put("packageSign",sign);
        params.put("appId",appId);
        params.put("client", SdkConfig.operatorType2Alt);
        params.put("packageName",app);
        params.put("randoms",randoms);
        params.put("version", "2.4.5.2");
        params.put("device",deviceMessage);

        return params;
    }

}
