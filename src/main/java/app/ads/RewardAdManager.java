/*
 * Drives rewarded-video ads through a shared singleton and reports each stage to the Flutter side.
 * attachActivity stores the host activity and builds both listeners; loadAd or showAgain then
 * stores the request fields and calls requestAd. The load callback keeps the ad, and the cache
 * callback shows it at once. The interaction listener toggles the launcher's "reward" flag,
 * finishes a pending placeholder activity once the ad is visible, and sends show and reward
 * results. Fields such as logEntry, views and rewardType are read by every callback, so a new
 * request changes what later callbacks report.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;
import java.util.Objects;

import app.core.AppLauncher;

import org.json.JSONObject;

public class RewardAdManager {
    public static final String TAG = "RewardAdManager";
    public static final String LOG_PREFIX = "---AdReward---: ";
    public static final String DEFAULT_CODE_ID = "YOUR_REWARD_CODE_ID";
    public static final int REWARD_TYPE_DEFAULT = 1;
    public static final int REWARD_TYPE_KCOIN = 2;
    public static final int REWARD_TYPE_3 = 3;

    /**
     * Created once by getInstance. The fields below persist across requests, so values from one
     * load stay until the next load overwrites them.
     */
    public static RewardAdManager instance;
    public Activity hostActivity;
    public String userId = "";
    public String codeId = "";
    /**
     * Set only by showAgain, and cleared in onAdShow after it is finished when it is a stub
     * activity.
     */
    public Activity pendingActivity = null;
    public String logEntry = "";
    public int views = 0;
    /**
     * Stays one of the three REWARD_TYPE values, because resolveRewardType maps any other input to
     * 1 or 2.
     */
    public int rewardType = REWARD_TYPE_DEFAULT;
    public TTAdNative.RewardVideoAdListener rewardLoadListener;
    public TTRewardVideoAd rewardVideoAd;
    public TTRewardVideoAd.RewardAdInteractionListener interactionListener;

    /**
     * Lazily creates the instance on first call; the method is synchronized, so concurrent first
     * calls still produce a single instance.
     */
    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    public void releaseAd() {
        // Clears the launcher's "reward" flag and destroys the current ad's mediation manager, if
        // any. The rewardVideoAd reference itself is kept until a later load callback replaces it.
        AppLauncher.setKeyActive("reward", false);
        if (this.rewardVideoAd != null && this.rewardVideoAd.getMediationManager() != null) {
            this.rewardVideoAd.getMediationManager().destroy();
        }
    }

    public final String getRequestId() {
        try {
            if (this.rewardVideoAd == null) {
                return "";
            }
            MediationBaseManager mediationManager = this.rewardVideoAd.getMediationManager();
            // Any missing link (no manager, no show eCPM info, no id) or any throwable yields "",
            // so callers always get a non-null string.
            MediationAdEcpmInfo showEcpm = mediationManager != null ? mediationManager.getShowEcpm() : null;
            String requestId = showEcpm != null ? showEcpm.getRequestId() : null;
            return requestId != null ? requestId : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Sent as "onLoadAdStatus" with code 0 on success or the SDK error code. errMsg is passed as
     * given, and any failure to send is ignored.
     */
    public final void sendLoadStatus(int code, String errMsg) {
        try {
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("code", code);
            payload.put("logEntry", logEntry);
            payload.put("views", views);
            payload.put("errMsg", errMsg);
            payload.put("rewardType", rewardType);
            JavaMessageFlutterBridge.get().messageFlutter("onLoadAdStatus", payload);
        } catch (Throwable ignored) {
        }
    }

    public final void sendShowStatus(int code, String errMsg) {
        try {
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("code", code);
            payload.put("logEntry", logEntry);
            payload.put("views", views);
            // Unlike the load message, a null error text is sent as "", and requestId comes from
            // the ad currently held.
            payload.put("errMsg", errMsg == null ? "" : errMsg);
            payload.put("requestId", getRequestId());
            payload.put("rewardType", rewardType);
            JavaMessageFlutterBridge.get().messageFlutter("onShowAdStatus", payload);
        } catch (Throwable ignored) {
        }
    }

    public final String resolveCodeId(String codeId) {
        // Null or empty falls back to DEFAULT_CODE_ID, e.g. "" becomes DEFAULT_CODE_ID while "abc"
        // stays "abc".
        return codeId == null || codeId.isEmpty() ? DEFAULT_CODE_ID : codeId;
    }

    public final int resolveRewardType(int rewardType) {
        if (rewardType == REWARD_TYPE_DEFAULT
                || rewardType == REWARD_TYPE_KCOIN
                || rewardType == REWARD_TYPE_3) {
            return rewardType;
        }
        // Any other value depends on the current logEntry. For example, type 7 with logEntry
        // "kcoinTask" becomes 2, and with any other entry it becomes 1; types 1, 2 and 3 pass
        // through unchanged.
        return Objects.equals(logEntry, "kcoinTask") ? REWARD_TYPE_KCOIN : REWARD_TYPE_DEFAULT;
    }

    /**
     * 加载激励视频广告。
     */
    public void loadAd(String userId, String logEntry, String codeId, int rewardType) {
        this.userId = userId;
        // logEntry must be stored before resolveRewardType runs, because the fallback for an
        // unknown type reads this field.
        this.logEntry = logEntry;
        this.rewardType = resolveRewardType(rewardType);
        this.codeId = resolveCodeId(codeId);
        // Requires attachActivity to have run first, since requestAd uses hostActivity and the
        // load listener that attachActivity creates.
        this.requestAd();
    }

    public void attachActivity(Activity activity) {
        this.hostActivity = activity;
        this.initListeners();
    }

    public void loadAdSimple(String userId, String logEntry, String codeId) {
        this.loadAd(userId, logEntry, codeId, REWARD_TYPE_DEFAULT);
    }

    public void showAgain(Activity activity, int views) {
        // Releases the previous ad first. It reuses userId, codeId and rewardType from the last
        // loadAd, and replaces only logEntry, views and the activity to finish once the next ad
        // shows.
        this.releaseAd();
        this.logEntry = "adAgain";
        this.pendingActivity = activity;
        this.views = views;
        this.requestAd();
    }

    public final void requestAd() {
        // The reward type is passed to mediation as a JSON string, e.g. rewardType 2 gives
        // {"reward_type":2}. An exception in put leaves the object empty, giving {}.
        JSONObject rewardExtra = new JSONObject();
        try {
            rewardExtra.put("reward_type", this.rewardType);
        } catch (Exception ignored) {
        }
        String extraValue = rewardExtra.toString();

        // The stored codeId is resolved again, so a value never set through loadAd still falls
        // back to DEFAULT_CODE_ID.
        String codeId = resolveCodeId(this.codeId);

        this.log(TAG, "SDK请求");

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID(this.userId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("gromoreExtra", extraValue)
                        .setExtraObject("show_adn_load_error_detail", true)
                        .build())
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this.hostActivity);
        // The outcome arrives only through rewardLoadListener; nothing is shown from here.
        ttAdNative.loadRewardVideoAd(adSlot, this.rewardLoadListener);
    }

    public final void showAd() {
        // Without a loaded ad, nothing is shown and only the log call is made, so no status
        // message is sent.
        if (this.rewardVideoAd == null) {
            this.log(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
        } else {
            // The interaction listener is attached right before showing, so every shown ad reports
            // through the same listener object.
            this.rewardVideoAd.setRewardAdInteractionListener(this.interactionListener);
            this.rewardVideoAd.showRewardVideoAd(this.hostActivity);
        }
    }

    /**
     * Empty body: every log call in this class ends here, so messages are discarded unless this
     * method is given a body.
     */
    public void log(String tag, String message) {
    }

    public void initListeners() {
        this.rewardLoadListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward load fail: errCode: " + code + ", errMsg: " + msg);
                RewardAdManager.this.sendLoadStatus(code, msg);
                CrashReport.postCatchedException(new Throwable("reward video onError errCode: " + code + ", errMsg: " + msg));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward load success");
                RewardAdManager.this.rewardVideoAd = rewardVideoAd;
                // Load success is reported with code 0 before caching finishes; showing waits for
                // the cached callback.
                RewardAdManager.this.sendLoadStatus(0, "reward load success");
            }

            @Override
            public void onRewardVideoCached() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward cached success");
                // Caching triggers the show immediately, so a successful load leads straight to
                // display without another call from the Flutter side.
                RewardAdManager.this.showAd();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward cached success 2");
                // This overload only stores the ad it receives and, unlike the no-argument one,
                // does not show it.
                RewardAdManager.this.rewardVideoAd = rewardVideoAd;
            }
        };

        this.interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClose() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward close");
                AppLauncher.setKeyActive("reward", false);
            }

            @Override
            public void onAdShow() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward show");
                // The "reward" flag stays true from here until close, a video error or releaseAd
                // sets it to false.
                AppLauncher.setKeyActive("reward", true);
                try {
                    Activity pendingActivity = RewardAdManager.this.pendingActivity;
                    // Only a stub activity handed over by showAgain is finished; any other pending
                    // activity stays open and stays referenced.
                    if (pendingActivity != null && RewardAdManager.isStubActivity(pendingActivity)) {
                        RewardAdManager.this.pendingActivity.finish();
                        RewardAdManager.this.pendingActivity = null;
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                RewardAdManager.this.sendShowStatus(0, "");
            }

            @Override
            public void onAdVideoBarClick() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward click");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Reward results are forwarded only when the extras mark server-side verification;
                // otherwise nothing is sent.
                if (extraInfo.getBoolean("isGroMoreServerSideVerify")) {
                    // Bundle.getInt gives 0 for a missing reason, while a missing errorCode is
                    // null and is sent as -1 below.
                    Integer reason = extraInfo.getInt("reason");
                    Integer errorCode = (Integer) extraInfo.get("errorCode");
                    String errorMsg = (String) extraInfo.get("errorMsg");
                    String gromoreExtra = (String) extraInfo.get("gromoreExtra");
                    String transId = (String) extraInfo.get("transId");
                    RewardAdManager.this.log(RewardAdManager.TAG, "SDK奖励校验结果: isRewardValid=" + isRewardValid + ", reason=" + reason + ", errorCode=" + errorCode + ", rewardType=" + RewardAdManager.this.getRewardType());

                    String requestId = "";
                    String slotId = "";
                    try {
                        // requestId and slotId stay "" when there is no ad or when reading them
                        // throws.
                        if (RewardAdManager.this.getRewardVideoAd() == null) {
                            requestId = "";
                            slotId = "";
                        } else {
                            MediationBaseManager mediationManager = RewardAdManager.this.getRewardVideoAd().getMediationManager();
                            MediationAdEcpmInfo showEcpm = mediationManager != null ? mediationManager.getShowEcpm() : null;
                            requestId = showEcpm != null ? showEcpm.getRequestId() : "";
                            slotId = showEcpm != null ? showEcpm.getSlotId() : "";
                        }
                    } catch (Throwable ignored) {
                    }

                    try {
                        HashMap<String, Object> payload = new HashMap<>();
                        payload.put("logEntry", RewardAdManager.this.logEntry);
                        payload.put("views", RewardAdManager.this.views);
                        payload.put("reason", reason);
                        payload.put("reasonMsg", errorMsg == null ? "" : errorMsg);
                        payload.put("isRewardValid", isRewardValid);
                        payload.put("errorCode", errorCode != null ? errorCode : -1);
                        payload.put("transId", transId);
                        payload.put("requestId", requestId);
                        payload.put("slotId", slotId);
                        payload.put("groMoreExtra", gromoreExtra != null ? gromoreExtra : "");
                        payload.put("rewardType", RewardAdManager.this.getRewardType());
                        // Sent as "onShowAd" with the verification outcome plus the logEntry,
                        // views and rewardType stored for the current request.
                        JavaMessageFlutterBridge.get().messageFlutter("onShowAd", payload);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onSkippedVideo() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward onSkippedVideo");
            }

            @Override
            public void onVideoComplete() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                RewardAdManager.this.log(RewardAdManager.TAG, "reward onVideoError");
                AppLauncher.setKeyActive("reward", false);
                // A playback error is reported as show status 1 and also sent to the crash
                // reporter.
                RewardAdManager.this.sendShowStatus(1, "reward video onVideoError");
                CrashReport.postCatchedException(new Throwable("reward video onVideoError"));
            }
        };

    }

    // The placeholder activity shown while the ad loads is closed once the ad is visible
    public static boolean isStubActivity(Activity activity) {
        // Compares only the ending of the runtime class name. A class in any package whose name
        // ends this way qualifies, while a subclass with a different name does not.
        return activity.getClass().getName().endsWith("Stub_Standard_Portrait_Activity");
    }


    private TTRewardVideoAd getRewardVideoAd() {
        return this.rewardVideoAd;
    }

    private int getRewardType() {
        return this.rewardType;
    }
}
