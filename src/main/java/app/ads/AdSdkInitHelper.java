/*
 * Builds the ad SDK's startup configuration, starts the SDK, and offers factories for a splash
 * slot, a privacy controller and a user segment. initSdk calls buildAdConfig, which gets its
 * mediation settings from loadConfigJson. That method tries a JSON file at the given path first,
 * then the bundled asset, and yields null when both fail. readJsonFile and loadAssetConfig both
 * parse through readJsonStream. APP_ID is shared static state read by both the slot and the
 * config, so it must hold its final value before either is built.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 SDK 初始化辅助类。
 */
public class AdSdkInitHelper {
    /**
     * Not final, and read at call time by createSplashSlot and buildAdConfig, so any reassignment
     * has to happen before SDK init or slot creation.
     */
    public static String APP_ID = "YOUR_APP_ID";

    /**
     * 返回开屏广告的广告位配置。
     */
    public static MediationAdSlot createSplashSlot() {
        // Every argument except APP_ID is a constant, and the trailing braces create an anonymous
        // subclass that overrides nothing.
        return new MediationAdSlot.Builder()
                .setMediationSplashRequestInfo(new MediationSplashRequestInfo("pangle",
                        "YOUR_SPLASH_CODE_ID", APP_ID, "") {
                })
                .build();
    }

    public static void initSdk(Context context, String gmConfigPath) {
        TTAdConfig config = buildAdConfig(context, gmConfigPath);
        TTAdSdk.init(context, config);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {

            }

            @Override
            public void fail(int code, String msg) {
                // Only failures are reported: the code and message are wrapped in a Throwable and
                // sent to the crash reporter as a caught exception, and nothing is thrown to the
                // caller.
                CrashReport.postCatchedException(new Throwable("gmad init fail errCode: " + code + ", errMsg: " + msg));
            }
        });
    }

    public static TTAdConfig buildAdConfig(Context context, String gmConfigPath) {
        JSONObject gmConfigJson = loadConfigJson(context, gmConfigPath);
        // loadConfigJson returns null when neither the file nor the asset gives a JSON object, so
        // an empty object is passed to the mediation builder instead of null.
        if (gmConfigJson == null) {
            gmConfigJson = new JSONObject();
        }
        return new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName("Sample_android")
                .useMediation(true)
                .debug(false)
                .setMediationConfig(new MediationConfig.Builder()
                        .setCustomLocalConfig(gmConfigJson)
                        .build())
                .build();
    }

    public static JSONObject loadConfigJson(Context context, String gmConfigPath) {
        // The file path takes priority, and the asset is read only when the path is empty,
        // missing, zero-length or unparsable. For example, a path to a directory fails isFile and
        // falls through to the asset.
        JSONObject gmConfigJson = readJsonFile(gmConfigPath);
        if (gmConfigJson != null) {
            return gmConfigJson;
        }
        gmConfigJson = loadAssetConfig(context);
        return gmConfigJson;
    }

    public static JSONObject readJsonFile(String jsonPath) {
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }

        File jsonFile = new File(jsonPath);
        if (!jsonFile.isFile() || jsonFile.length() <= 0) {
            return null;
        }

        try (InputStream inputStream = new FileInputStream(jsonFile)) {
            return readJsonStream(inputStream);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static JSONObject loadAssetConfig(Context context) {
        try (InputStream inputStream = context.getAssets().open("gm/gm_config.json")) {
            return readJsonStream(inputStream);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static JSONObject readJsonStream(InputStream inputStream) throws IOException, JSONException {
        // Collects the whole stream in memory in 4096-byte chunks until read returns -1, then
        // decodes it as UTF-8. The input stream is left open for the caller's try-with-resources
        // to close.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            String content = outputStream.toString(StandardCharsets.UTF_8.name());
            // Throws JSONException unless the text is a JSON object, so a top-level array or empty
            // content fails here and becomes null in the callers.
            return new JSONObject(content);
        }
    }

    public static TTCustomController createCustomController() {
        // Every override returns the base TTCustomController result unchanged, so this controller,
        // including its privacy config, answers exactly as the base class does. An app-specific
        // answer belongs in the matching method.
        TTCustomController customController = new TTCustomController() {
            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
        return customController;
    }

    public static MediationConfigUserInfoForSegment createUserSegment() {
        // Fills a segment with fixed values and two custom key-value pairs, so each call returns a
        // separate object holding the same data.
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        userInfoForSegment.setUserId("msdk-demo");
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel("msdk-channel");
        userInfoForSegment.setSubChannel("msdk-sub-channel");
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");

        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfoForSegment.setCustomInfos(customInfos);
        return userInfoForSegment;
    }
}
