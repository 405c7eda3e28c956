/*
 * Shows a full-screen splash ad from the CSJ ad SDK and reports how it ended to Flutter through
 * JavaMessageFlutterBridge. onCreate builds the two listeners and then requests the ad. On render
 * success the ad view is added to splashContainer and a 2-second fallback timer starts, which
 * onSplashAdShow cancels. Failure, close and timeout each go through claimFinish on the shared
 * finished flag, so only the first of them sends a Flutter message and finishes the activity.
 * Before finishing, the app is launched if AppLauncher reports no live activity.
 */
package org.torbenix.game.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppLauncher;
import app.core.ResourceIds;

import app.ads.AdSdkInitHelper;

import org.torbenix.game.util.VUiKit;

/**
 * 开屏广告
 */
public class SplashAdActivity extends Activity {

    public static final String forceLoadBottomExtra = "extra_force_load_bottom";
    /**
     * Ad placement id that buildAdSlot passes to AdSlot.Builder.setCodeId.
     */
    public String codeId = "YOUR_SPLASH_CODE_ID";
    /**
     * Bound to the main looper so the fallback task runs on the UI thread, where the views are
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrameLayout splashContainer;
    public static final String logTag = "SplashActivity";
    /**
     * Error code sent to Flutter instead of an SDK code when the fallback timer fires.
     */
    public static final int errorCodeTimeout = -10001;
    /** 兜底超时时上报的失败信息 */
    public static final String fallbackTimeoutMessage = "开屏广告渲染成功后2秒内没有展示或关闭，按失败兜底";
    /** 兜底倒计时时长 */
    public static final long fallbackDelayMillis = 2000L;
    /** 开屏广告生命周期只允许一种终态生效 */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /** 广告是否已展示，展示后不再启动兜底倒计时 */
    public final AtomicBoolean splashShown = new AtomicBoolean(false);
    /**
     * Kept as one instance so that cancelFallbackTimer removes exactly the callback that
     * startFallbackTimer posted.
     */
    public final Runnable fallbackTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onFallbackTimeout();
        }
    };

    public final void logStatus(String function, String message) {
    }

    /**
     * 停止开屏兜底计时。
     */
    public final void cancelFallbackTimer() {
        // Has no effect when nothing is pending, so every terminal path can call it
        // unconditionally.
        mainHandler.removeCallbacks(fallbackTimeoutTask);
    }

    /**
     * 尝试获取开屏广告结束的唯一终态，避免重复触发结束回调。
     */
    public final boolean claimFinish() {
        // Returns true only for the first caller; compareAndSet does the check and the set
        // atomically, so racing callbacks still produce a single winner.
        return finished.compareAndSet(false, true);
    }

    /**
     * 隐藏开屏界面回到隐藏的flutter。
     */
    public final void finishSplash() {
        // Launches the app when AppLauncher reports no live activity, so that finishing this one
        // still leaves a screen to return to.
        if (!AppLauncher.isActivityAlive()) {
            AppLauncher.launchApp(this);
        }
        splashContainer.removeAllViews();
        finish();
    }
    /**
     * 广告失败或兜底超时后上报失败信息。
     */
    public final void reportLoadFailed(int errCode, String errMsg) {
        // Flutter receives the errCode and errMsg keys with onLoadSplashAdFail; a timeout, for
        // example, sends -10001 with fallbackTimeoutMessage.
        HashMap<String, Object> result = new HashMap<>();
        result.put("errCode", errCode);
        result.put("errMsg", errMsg);
        JavaMessageFlutterBridge.get().messageFlutter("onLoadSplashAdFail", result);
        finishSplash();
    }

    /**
     * 广告关闭或被跳过后上报结束信息。
     */
    public final void reportFinish(int finishType) {
        // finishType carries the SDK's closeType unchanged.
        HashMap<String, Object> result = new HashMap<>();
        result.put("finishType", finishType);
        JavaMessageFlutterBridge.get().messageFlutter("onFinishSplashAd", result);
        finishSplash();
    }

    /**
     * 加载或渲染失败时的唯一终态入口。
     */
    public final void onLoadFailed(int errCode, String errMsg) {
        // Losing the claim means a close, a timeout or an earlier failure has already reported,
        // and reporting again would send Flutter a second terminal message.
        if (!claimFinish()) {
            logStatus(logTag, "开屏广告失败已被其他终态处理");
            return;
        }
        // Stops the timer so it cannot report a timeout after this failure.
        cancelFallbackTimer();
        reportLoadFailed(errCode, errMsg);
    }

    /**
     * 广告操作关闭时的唯一终态入口。
     */
    public final void onSplashClosed(int finishType) {
        if (!claimFinish()) {
            logStatus(logTag, "开屏广告关闭已被其他终态处理");
            return;
        }
        cancelFallbackTimer();
        reportFinish(finishType);
        finish();
    }

    /**
     * 将开屏广告视图从原父容器中移除，避免添加时失败。
     */
    public final void detachFromParent(View view) {
        // Nothing to detach when the SDK returns no view.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A View can have only one parent, and addView throws IllegalStateException if the view is
        // still attached elsewhere, so it is removed first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 开屏广告兜底计时，用于处理渲染成功后迟迟没有展示或关闭的异常状态。
     */
    public final void startFallbackTimer() {
        // Render success can arrive after a failure has already claimed the finish, and in that
        // case no timer is needed.
        if (finished.get()) {
            logStatus(logTag, "开屏广告已结束，不再启动兜底计时");
            return;
        }
        // onSplashRenderSuccess calls this after showSplashAd, so a show callback that has already
        // arrived means the ad is on screen.
        if (splashShown.get()) {
            logStatus(logTag, "开屏广告已展示，不再启动兜底计时");
            return;
        }
        // Clears any pending task so that repeated render callbacks leave at most one timer
        // queued.
        cancelFallbackTimer();
        logStatus(logTag, "开屏广告启动2秒兜底计时");
        // Trace: a render success at t=0 posts the task for t=2000 ms. If onSplashAdShow arrives
        // at 800 ms it removes the task; otherwise onFallbackTimeout runs at 2000 ms and reports
        // -10001.
        mainHandler.postDelayed(fallbackTimeoutTask, fallbackDelayMillis);
    }

    /**
     * 2秒兜底到达后按加载失败处理，统一触发Flutter结束回调。
     */
    public final void onFallbackTimeout() {
        if (!claimFinish()) {
            logStatus(logTag, "开屏广告兜底超时已被其他终态处理");
            return;
        }
        logStatus(logTag, "开屏广告渲染后2秒未展示/关闭，主动按失败兜底");
        cancelFallbackTimer();
        reportLoadFailed(errorCodeTimeout, fallbackTimeoutMessage);
    }

    public TTAdNative.CSJSplashAdListener adLoadListener;
    public CSJSplashAd.SplashAdListener adEventListener ;
    /**
     * Both listeners must exist before loadSplashAd2 runs, because the load call takes
     * adLoadListener and showSplashAd attaches adEventListener.
     */
    public void createListeners(){
        // 创建开屏广告请求回调监听器
         adLoadListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                logStatus(logTag, "splash render success");
                showSplashAd(ad);
                // The timer starts after the view is added, so its 2 seconds cover only the wait
                // for the show callback.
                startFallbackTimer();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                logStatus(logTag, "splash render fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                // The failure goes to Flutter first and is then also sent to Bugly as a caught
                // exception.
                onLoadFailed(error.getCode(), error.getMsg());
                CrashReport.postCatchedException(new Throwable("splash ad onSplashRenderFail  errCode: "+error.getCode() + ", errMsg: " + error.getMsg()));
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success only logs, because the view is shown on render success.
                logStatus(logTag, "splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                logStatus(logTag, "splash load fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                onLoadFailed(error.getCode(), error.getMsg());
                CrashReport.postCatchedException(new Throwable("splash ad onSplashLoadFail  errCode: "+error.getCode() + ", errMsg: " + error.getMsg()));
            }
        };
        // 创建开屏广告交互监听器
         adEventListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                // 广告已展示，取消兜底计时
                splashShown.set(true);
                cancelFallbackTimer();
                logStatus(logTag, "splash show");
            }
            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                logStatus(logTag, "splash click");
            }
            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                logStatus(logTag, "splash close");
                // The SDK's closeType is forwarded to Flutter as finishType.
                onSplashClosed(closeType);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the splash key active in AppLauncher; onDestroy clears it.
        AppLauncher.setKeyActive("splash",true);
        finished.set(false);
        splashShown.set(false);
        setContentView(ResourceIds.Layout.activity_splash);
         splashContainer = (FrameLayout) findViewById(ResourceIds.Id.splash_container);
        // 创建开屏广告请求回调监听器
        createListeners();
        // 执行开屏广告请求
        loadSplashAd2();


    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd2() {


        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = adManager.createAdNative(this);
        // 3500 is the load timeout in milliseconds passed to the SDK.
        mTTAdNative.loadSplashAd(buildAdSlot(), adLoadListener, 3500);
    }

    public final AdSlot buildAdSlot() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The image size is the full screen in pixels, while the express size gives the width
        // through VUiKit.pxToDp and a height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .setExpressViewAcceptedSize(VUiKit.pxToDp(this, displayMetrics.widthPixels), 0)
                .setMediationAdSlot(AdSdkInitHelper.createSplashSlot())
                .build();
        return adSlot;
    }
        /**
     * 展示开屏广告
     */
    public final void showSplashAd(CSJSplashAd ad) {
        logStatus(logTag, "splash showSplashAd");
        if (ad == null) {
            logStatus(logTag, "splash showSplashAd return");
            return;
        }
        logStatus(logTag, "splash showSplashAd 1");
        // The event listener is attached before the view is added, so that show and close
        // callbacks reach this activity.
        ad.setSplashAdListener(adEventListener);
        logStatus(logTag, "splash showSplashAd 2");
        // 把SplashView添加到容器中
        View view = ad.getSplashView();
        detachFromParent(view);
        // Clearing the container leaves a single ad view even if render success fires more than
        // once.
        splashContainer.removeAllViews();
        splashContainer.addView(view);
        logStatus(logTag, "splash showSplashAd 3");
    }

    @Override
    public void onDestroy() {
        // Removes a pending timeout so it cannot run against a destroyed activity.
        cancelFallbackTimer();
        AppLauncher.setKeyActive("splash",false);
        super.onDestroy();
    }
    /**
     * The empty override blocks back navigation, so the splash ends only through the ad's close, a
     * failure or the timeout.
     */
    @Override
    public void onBackPressed() {
    }
}
