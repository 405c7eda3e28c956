/*
 * Loads and shows rewarded video ads through the ad SDK and reports each stage to Flutter over the
 * message bridge. It is used as a single shared instance, and setActivity must be called first: it
 * stores the host activity and builds the listeners that later loads rely on. A load is started by
 * loadAdWithEntry or loadAdAgain. The load listener stores the returned ad and starts showAd once
 * the video is cached. Load results, show results and reward arrival are each sent to Flutter with
 * the current logEntry and viewCount.
 */
package org.torbenix.game.ad;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;

public class RewardAdManager {

    /**
     * Lazily created by getInstance and shared by all callers for the life of the process.
     */
    private static RewardAdManager instance;

    /**
     * Set by both load callbacks, then read by showAd to display the ad and by releaseAd to
     * destroy it.
     */
    private TTRewardVideoAd rewardVideoAd;
    private TTAdNative.RewardVideoAdListener loadListener;
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener;
    private TTRewardVideoAd.RewardAdInteractionListener playAgainListener;
    /**
     * Used both to create the ad loader in loadRewardAd and as the host when showRewardVideoAd
     * runs.
     */
    public Activity activity;

    static private String rewardSlotId = "YOUR_REWARD_CODE_ID";
    private static final String TAG = "RewardAdManager";

    /**
     * Set by loadAdAgain and finished in onAdShow once the new ad is on screen, then cleared so it
     * is finished at most once.
     */
    Activity activityToFinish = null;
    /**
     * Sent in every bridge message so the Flutter side can tell which request a status belongs to;
     * loadAdAgain sets it to "adAgain".
     */
    String logEntry = "";
    /**
     * Only loadAdAgain changes this, so loads from loadAdWithEntry report whatever count the last
     * loadAdAgain left, or 0 before any.
     */
    int viewCount= 0;

    private  RewardAdManager()
    {

    }

    /**
     * Creates the instance on first use; later calls return the same object.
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
    /**
     * Call this before any load, because loadRewardAd passes loadListener, which stays null until
     * initListeners runs. Calling it again replaces all three listeners.
     */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
        initListeners();
    }

    // Logging is disabled.
    public void log(String tag, String msg) {
    }

    /**
     * Matches on the class-name suffix alone, so any package qualifies; a null activity throws
     * NullPointerException at getClass.
     */
    public static boolean isStubPortraitActivity(Activity activity) {
        String activityName = activity.getClass().getName();
        return activityName.endsWith("Stub_Standard_Portrait_Activity");
    }

    /**
     * Destroys the mediation manager only when both the ad and its manager exist, so calling it
     * before any load does nothing.
     */
    public void releaseAd()
    {
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }
    public void initListeners()
    {

        // Load path: onRewardVideoAdLoad stores the ad and reports success, and
        // onRewardVideoCached() then triggers showAd.
        loadListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                log(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                // The SDK error code is forwarded unchanged, while success is reported as 0.
                reportLoadStatus(code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                log(TAG, "reward load success");
                rewardVideoAd = ad;
                reportLoadStatus(0);
            }

            @Override
            public void onRewardVideoCached() {
                log(TAG, "reward cached success");
                // Showing waits for this cached callback rather than running on load, so playback
                // starts only after the video is local.
                showAd();
            }


            /**
             * 该方法会在有缓存时调用
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                log(TAG, "reward cached success 2");
                // Keeps the cached ad so a later showAd uses this instance.
                rewardVideoAd = ad;
            }
        };

        interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                log(TAG, "reward show");
                try {
                    // Finishes the activity handed to loadAdAgain once the replacement ad is
                    // visible, but only if it is a stub portrait activity. Any exception is
                    // swallowed so the show status below is still reported.
                    if(activityToFinish != null)
                    {
                        if( isStubPortraitActivity(activityToFinish ))
                        {
                            activityToFinish.finish();
                            activityToFinish = null;
                        }
                    }
                }
                catch (Exception e)
                {

                }
                reportShowStatus(0);
            }

            @Override
            public void onAdVideoBarClick() {
                log(TAG, "reward click");
            }

            @Override
            public void onAdClose() {
                log(TAG, "reward close");
            }

            @Override
            public void onVideoComplete() {
                log(TAG, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                log(TAG, "reward onVideoError");
                // Status 1 marks a playback failure, and 0 from onAdShow marks success, both on
                // the same "onShowAdStatus" message.
                reportShowStatus(1);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String s) {
                log(TAG, "reward onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                log(TAG, "reward onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                log(TAG, "reward onRewardArrived");
                try {
                    // Sends "onShowAd" whatever the value of isRewardValid. Failures in the bridge
                    // are swallowed so they never reach the SDK callback.
                    HashMap<String,Object> info = new HashMap<>();
                    info.put("logEntry",logEntry );
                    info.put("views",viewCount );
                    JavaMessageFlutterBridge.get().messageFlutter("onShowAd",info);
                }
                catch (Throwable e)
                {

                }
            }
        };

        // Play-again callbacks only log and send nothing to Flutter.
        playAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                log(TAG, "play again reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                log(TAG, "play again reward click");
            }

            @Override
            public void onAdClose() {
                log(TAG, "play again reward close");
            }

            @Override
            public void onVideoComplete() {
                log(TAG, "play again reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                log(TAG, "play again reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardType, String rewardName, int rewardAmount, String s) {
                log(TAG, "play again reward onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                log(TAG, "play again reward onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                log(TAG, "play again reward onRewardArrived");
            }
        };
    }

    private void loadRewardAd() {
        // The slot id comes from rewardSlotId, and the result goes to loadListener, which handles
        // showing.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardSlotId)
                .setOrientation(1)
                .build();


        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        // Needs the activity from setActivity to build the loader.
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);

        ttAdNative.loadRewardVideoAd(adSlot, loadListener);

    }

    /**
     * Tags this load with the caller's entry so every status message for it carries that value.
     */
    public void loadAdWithEntry(String entry)
    {
        logEntry = entry;
        loadRewardAd();
    }

    /**
     * 展示激励
     */
    private void showAd() {
        // Returns without showing when no ad has been stored yet, which leaves the call a no-op.
        if (rewardVideoAd == null) {
            log(TAG, "\u8bf7\u5148\u52a0\u8f7d\u5e7f\u544a\u6216\u7b49\u5f85\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6bd5\u540e\u518d\u8c03\u7528show\u65b9\u6cd5");
            return;
        }
        /**
         * 设置广告互动监听回调
         */
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        /**
         * 设置再玩一次的广告互动监听回调
         */
        rewardVideoAd.setRewardPlayAgainInteractionListener(playAgainListener);

        // Both listeners are attached before this call so that the show, error and reward
        // callbacks reach them.
        rewardVideoAd.showRewardVideoAd(activity);
    }


    /**
     * For example, loadAdAgain(act, 3) releases the old ad and starts a new load; once it
     * succeeds, Flutter receives onLoadAdStatus with code 0, logEntry "adAgain" and views 3.
     */
    public void loadAdAgain(Activity toFinish,int viewCount)
    {
        /***
         *  先释放之前的广告
         */

        releaseAd();
        logEntry = "adAgain";
        activityToFinish = toFinish;
        this.viewCount = viewCount;
        loadRewardAd();
    }

    /**
     * Errors from the bridge are swallowed so a reporting failure cannot break the ad callback
     * that called this.
     */
    private void reportShowStatus(int status)
    {
        try {
            HashMap<String,Object> info = new HashMap<>();
            info.put("code",status );
            info.put("logEntry",logEntry );
            info.put("views",viewCount );
            JavaMessageFlutterBridge.get().messageFlutter("onShowAdStatus",info);

        }
        catch (Throwable e)
        {

        }
    }
    /**
     * Same payload shape as reportShowStatus, but sent as "onLoadAdStatus".
     */
    private void reportLoadStatus(int status)
    {
        try {
            HashMap<String,Object> info = new HashMap<>();
            info.put("code",status );
            info.put("logEntry",logEntry );
            info.put("views",viewCount );
            JavaMessageFlutterBridge.get().messageFlutter("onLoadAdStatus",info);

        }
        catch (Throwable e)
        {

        }
    }



}
