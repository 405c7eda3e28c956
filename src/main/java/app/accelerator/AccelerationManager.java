/*
 * Wraps the QyAccelerator SDK in one shared instance that configures the SDK, registers its
 * callbacks, sets the user token and starts or stops acceleration. init must run first, because it
 * hands assistantListener to the SDK and binds accelerateListener. A successful setUserToken then
 * marks the user valid, which startAccelerate requires. Results arrive later through
 * onAccCurrentStatus, which records the state in the accelerate field and tells
 * RxAcceleratorManager to start or stop its service. Token failures and abnormal stops are
 * reported through RxAcceleratorManager, and the single status and progress listeners pass results
 * out to callers.
 */
package app.accelerator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatec.qyvpn.QyAccelerator.AccMode;
import app.network.DebugLog;
import com.renvatec.qyvpn.QyAccelerator;
import com.renvatec.qyvpn.bean.QyAcctDualChannel;
import com.renvatec.qyvpn.bean.QyAcctGameInfo;
import com.renvatec.qyvpn.bean.QyGameInfoBean;
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy;
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener;
import com.renvatec.qyvpn.utils.OnQyAccelerateListener;
import com.renvatec.qyvpn.utils.QyAccConfig;
import com.velvidex.rx_accelerator.RxAcceleratorManager;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * QyAccelerator 加速 SDK 的封装：初始化、设置用户 token、开启与停止加速。
 */
public class AccelerationManager {
    /**
     * Selects the app id and the debug server address in init.
     */
    public boolean debugEnv = false;

    public static final String debugAppId = "YOUR_DEBUG_APP_ID";
    public static final String releaseAppId = "YOUR_RELEASE_APP_ID";

    /**
     * Only setAccelerateState writes this flag, and it does so from SDK status callbacks;
     * stopAccelerate reads it to skip the stop call when nothing is running.
     */
    public boolean accelerate = false;
    public String userToken = "";
    /**
     * Becomes true when the SDK accepts a token, and startAccelerate refuses to run without it; a
     * later failure clears it only if the failed token differs from the last accepted one.
     */
    public boolean isvalidUser = false;


    public interface StatusListener {
        void onStatus(boolean succ, String err);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Each field holds one listener, and the setters replace it rather than adding another; either
     * may be null, and every call site checks for that.
     */
    public StatusListener statusListener;
    public ProgressListener progressListener;

    public static AccelerationManager instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so every
     * caller shares the token, the acceleration state and the listeners.
     */
    public static AccelerationManager getInstance() {
        if (instance == null) {
            synchronized (AccelerationManager.class) {
                if (instance == null) {
                    instance = new AccelerationManager();
                }
            }
        }
        return instance;
    }

    public static final String logTag = "OOo00O00";
    

    /**
     * Stores the environment flag, builds the SDK config and initializes the SDK with
     * assistantListener, then unbinds and rebinds accelerateListener, so calling init again does
     * not leave the same listener object bound twice.
     */
    public void init(Application app, boolean env) {
        debugEnv = env;
        String appId = (debugEnv) ? debugAppId : releaseAppId;
        DebugLog.info(logTag, "cur debugEnv:" + debugEnv + "(" + env + ")");
        // The SDK debug flag is false in both environments; debugEnv changes only the app id and,
        // below, the server address environment.
        QyAccConfig.Builder pBuilder = new QyAccConfig.Builder().setAppId(appId).setDebug(false).setContext(app);
        if(debugEnv) {
            DebugLog.info(logTag, "setServerAddressEnv-Debug");
            pBuilder.setServerAddressEnv(QyAccConfig.ServerAddressEnv.Debug);
        }

        // 初始化逻辑需要参数ctx
        QyAccelerator.getInstance().init(app, pBuilder.build(), "QyAccRayBoxStrategy", assistantListener, true);
        // 先解绑
        QyAccelerator.getInstance().unbindQyAccRelatedListener(accelerateListener);
        // 再绑定
        QyAccelerator.getInstance().bindQyAccRelatedListener(accelerateListener);

        DebugLog.info(logTag, "version: " + QyAccelerator.getInstance().getSdkVerCode());
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }



    /**
     * Receives the SDK's acceleration callbacks; only the progress and status callbacks do more
     * than log.
     */
    public OnQyAccelerateListener accelerateListener = new OnQyAccelerateListener() {
        // 加速/取消加速进度回调
        @Override
        public void onAccCurrentProgress(int progress, @Nullable String curGamePkgName, @Nullable String curGameZoneFlag) {
            DebugLog.info(logTag, "====== onAccCurrentProgress =====");
            DebugLog.info(logTag, "progress:" + progress);
            DebugLog.info(logTag, "curGamePkgName:" + curGamePkgName);
            DebugLog.info(logTag, "curGameZoneFlag:" + curGameZoneFlag);
            // Only positive progress values reach progressListener; zero or negative values are
            // logged and dropped.
            if (progress > 0) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        }

        @Override
        public void onAccEventCallBack(int eventCode, @Nullable String eventMsg, @Nullable String curGamePkgName, @Nullable String curGameZoneFlag) {

            DebugLog.info(logTag, "====== onAccEventCallBack =====");
            DebugLog.info(logTag, "eventCode:" + eventCode);
            DebugLog.info(logTag, "eventMsg:" + eventMsg);
            DebugLog.info(logTag, "curGamePkgName:" + curGamePkgName);
            DebugLog.info(logTag, "curGameZoneFlag:" + curGameZoneFlag);
        }

        @Nullable
        @Override
        public String onAccExtraInfoEvent(@NonNull QyAccelerator.AccEventType eventFlag, @Nullable Object extraInfo, @Nullable String curGamePkgName, @Nullable String curGameZoneFlag) {
            DebugLog.info(logTag, "====== onAccExtraInfoEvent =====");
            DebugLog.info(logTag, "eventFlag:" + eventFlag);
            DebugLog.info(logTag, "extraInfo:" + extraInfo);
            DebugLog.info(logTag, "curGamePkgName:" + curGamePkgName);
            DebugLog.info(logTag, "curGameZoneFlag:" + curGameZoneFlag);
            return null;
        }

        // 加速状态回调
        @Override
        public void onAccCurrentStatus(@NonNull QyAccelerator.AccStatus qyStatus, @Nullable String curGamePkgName, @Nullable String curGameZoneFlag, int eventCode, @Nullable String eventMsg, @Nullable Object extraInfo) {

            DebugLog.info(logTag, "====== onAccCurrentStatus =====");
            DebugLog.info(logTag, "qyStatus:" + qyStatus);
            DebugLog.info(logTag, "curGamePkgName:" + curGamePkgName);
            DebugLog.info(logTag, "curGameZoneFlag:" + curGameZoneFlag);
            DebugLog.info(logTag, "eventCode:" + eventCode);
            DebugLog.info(logTag, "eventMsg:" + eventMsg);
            DebugLog.info(logTag, "extraParam:" + extraInfo);

            // Maps the SDK status to local state: AccSuccess starts the Rx service, both stopping
            // statuses stop it, and any other status is only logged.
            switch (qyStatus) {

                case AccSuccess:
                    setAccelerateState(true);
                    break;

                case AccOkStopping: {
                    // 正常停止
                    setAccelerateState(false);

                    break;
                }

                case AccErrStopping: {
                    // 异常停止：通知监听并上报错误
                    RxAcceleratorManager.AcceleratorListener l = RxAcceleratorManager.getInstance().getListener();
                    if (l != null) {
                        l.onServerInfo("qy", eventCode, eventMsg);
                    }
                    RxAcceleratorManager.getInstance().reportError(new Throwable("qy accErrStoping code:" + eventCode + ", msg:" + eventMsg + ", curGamePkgName:" + curGamePkgName + ", curGameZoneFlag:" + curGameZoneFlag + ", ver:" + QyAccelerator.getInstance().getSdkVerCode()));
                    setAccelerateState(false);

                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Passed to the SDK in init; it logs lifecycle events and answers the two queries with null
     * and false, with no further handling.
     */
    public OnQyAccAssistantListener assistantListener = new OnQyAccAssistantListener() {
        @Override
        public void onExecLifecycleInitFun(boolean qyInitIsSuccess) {
            DebugLog.info(logTag, "onExecLifecycleInitFun:" + qyInitIsSuccess);
        }

        @Override
        public void onExecLifecycleInitReqSdk(boolean onReqIsSuccess) {
            DebugLog.info(logTag, "onExecLifecycleInitReqSdk:" + onReqIsSuccess);
        }

        @Nullable
        @Override
        public String checkSpecialSceneEventCode(int eventCode) {
            DebugLog.info(logTag, "checkSpecialSceneEventCode:" + eventCode);
            return null;
        }

        @Override
        public boolean customKillVpnProcesses(@NonNull Map<AccMode, Integer> accModes) {
            DebugLog.info(logTag, "customKillVpnProcesses:" + accModes);
            return false;
        }
    };


    /**
     * Starts the attempt chain at retry count zero.
     */
    public void setUserToken(String token) {
        setUserTokenWithRetry(token, 0);
    }

    /**
     * Retries immediately from inside the SDK callback, with no delay. With counts 0 to 3 each
     * triggering a retry and count 4 triggering the report, there are at most five attempts, and
     * statusListener hears only once: on the first success or after the fifth failure.
     */
    public final void setUserTokenWithRetry(String token, int retryCount) {
        QyAccelerator.getInstance().setQyUserToken(token, null, null, (Boolean isSuccess, String backMsg) -> {
            if (isSuccess) {
                DebugLog.info(logTag, "setUserToken success");

                userToken = token;
                isvalidUser = true;

                if (statusListener != null) {
                    statusListener.onStatus(true, backMsg);
                }
            } else {
                // 设置失败：最多重试 4 次，之后上报错误并通知监听
                DebugLog.warn(logTag, "setUserToken fail:" + backMsg);
                // Logs a null or empty token as it is and writes "***" in place of any other
                // token.
                DebugLog.warn(logTag, "setUserToken token:" + (token == null || token.isEmpty() ? token : "***"));

                // userToken starts as an empty string, so this comparison never throws; a null
                // token therefore always clears validity.
                if (!userToken.equals(token)) {
                    isvalidUser = false;
                }

                if (retryCount < 4) {
                    setUserTokenWithRetry(token, retryCount + 1);
                } else {
                    RxAcceleratorManager.getInstance().reportError(new Throwable("qy settoken fail:" + backMsg + ", ver:" + QyAccelerator.getInstance().getSdkVerCode()));
                    if (statusListener != null) {
                        statusListener.onStatus(false, backMsg);
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 加载加速区服数据
     *
     * @param listString 加速区服数据
     */
    public void loadGameZoneData(String listString) {
        // The result callback is empty, so whether the zone data loads or fails has no effect in
        // this class.
        QyAccelerator.getInstance().loadQyGameZoneData(listString, new QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack() {
            @Override
            public void loadQyGameZoneData(boolean isSuccess, @Nullable Integer code, @Nullable String msg, @Nullable Map<String, List<QyGameInfoBean.Game.ZoneInfo>> data) {
            }
        });
    }

    /**
     * 记录加速状态，并启动或停止加速服务
     *
     * @param flag 是否处于加速中
     */
    public void setAccelerateState(boolean flag) {
        // Called from status callbacks: true tells RxAcceleratorManager the service has started,
        // and false asks it to stop the accelerator.
        accelerate = flag;
        DebugLog.info(logTag, "修改加速状态:" + accelerate);
        if (flag) {
            RxAcceleratorManager.getInstance().onServiceStarted();
        } else {
            RxAcceleratorManager.getInstance().stopAccelerator();
        }
    }

    /**
     * This and the next two methods pass straight through to the SDK's log file list, clear and
     * upload switch, keeping no local state.
     */
    public List<String> listAccLogFiles() {
        return QyAccelerator.getInstance().getAccLogFileStorageList();
    }

    public boolean clearAllLogFiles() {
        return QyAccelerator.getInstance().clearAllAccLogFile(null);
    }

    public void setLogUploadEnabled(boolean enable) {
        QyAccelerator.getInstance().switchAccLogCanUpload(enable);
    }

    public void stopAccelerate() {
        DebugLog.info(logTag, "当前加速状态:" + accelerate);
        // The stop request goes out only while accelerate is true; the flag itself changes later,
        // when the SDK reports a stopping status.
        if (accelerate) {
            // 停止加速，结果由状态回调通知
            QyAccelerator.getInstance().stopQyGameAccelerate("");
        }
    }

    /**
     * 进入游戏&开启加速
     *
     * @param packageName 游戏包名
     * @param zoneFlag    分区标志
     */
    public int startAccelerate(String packageName, String zoneFlag, boolean isFirst) {
        // Token 未设置成功
        if (!isvalidUser) {
            // Without an accepted token the SDK is never called; the Rx listener gets code -200
            // with a message asking the user to retry, and the method returns -1.
            RxAcceleratorManager.AcceleratorListener l = RxAcceleratorManager.getInstance().getListener();
            if (l != null) {
                l.onServerInfo("qy", -200, "用户信息过期，请重试");
            }
            return -1;
        }

        // Fills only the package name, the zone flag and isFirst (inside the dual-channel object);
        // every other field is null.
        QyAcctGameInfo gameInfo = new QyAcctGameInfo(packageName, zoneFlag, null, null, new QyAcctDualChannel(isFirst, null, null), null, null);

        QyAccelerator.getInstance().startQyGameAccelerate(gameInfo);
        // Zero means the request was handed to the SDK, not that acceleration succeeded; the
        // outcome arrives later through onAccCurrentStatus.
        return 0;
    }
}
