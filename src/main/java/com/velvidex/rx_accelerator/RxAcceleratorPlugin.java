/*
 * Connects a Flutter method channel named "rx_accelerator" to native acceleration controls.
 * onMethodCall matches each incoming call by name and sends it to RxAcceleratorManager,
 * AccelerationManager, PortUtils, NetworkMonitor, DebugLog or a local helper, then answers through
 * the Result. Events flow back the other way: listeners registered in initNotification and
 * initDualChannelNetwork push them to Dart with invokeMethod on the same channel. Calls share
 * three pieces of state: the channel, the engine's application context and the current activity
 * binding. The activity lifecycle callbacks set and clear the binding, and several helpers read it
 * to pick a context.
 */
package com.velvidex.rx_accelerator;

import app.network.DebugLog;
import app.network.NetworkMonitor;
import app.network.PortUtils;
import app.acceleration.AccelerationStats;
import app.accelerator.AccelerationManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvidex.rx_accelerator.models.AcceleratorInfo;
import com.velvidex.rx_accelerator.models.NotificationInfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * RxAcceleratorPlugin
 */
public class RxAcceleratorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    /// 渠道
    public MethodChannel methodChannel;
    /// app 上下文
    public Context appContext;
    /// 当前 activity
    public ActivityPluginBinding activityBinding;

    /**
     * Creates the channel on the engine's binary messenger and makes this object its handler. The
     * channel name must match the one the Dart side uses, or no calls arrive here.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "rx_accelerator");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Matches the method name by exact string comparison. A name that no branch matches falls
        // through to notImplemented at the end, and each branch answers the Result exactly once.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals("isOutsideNetworkProxy")) {
            // 以 tun/ppp 接口判定 VPN/代理，加速运行时排除自身隧道
            result.success(hasVpnInterface() && !RxAcceleratorManager.getInstance().refreshAndCheckRunning());
        } else if (call.method.equals("isRunning")) {
            // Replies with the boolean from refreshAndCheckRunning as is.
            result.success(RxAcceleratorManager.getInstance().refreshAndCheckRunning());
        } else if (call.method.equals("init")) {
            // Replies 1 even when initNotification returns early because no activity is bound.
            initNotification(call);
            result.success(1);
        } else if (call.method.equals("start")) {
            startAccelerator(call);
            result.success(1);
        } else if (call.method.equals("stop")) {
            // Stops both the manager's service and the SDK acceleration before replying 1.
            RxAcceleratorManager.getInstance().stopServiceFully();

            // 关闭 SDK 服务
            AccelerationManager.getInstance().stopAccelerate();

            result.success(1);
        } else if (call.method.equals("updateLatteConfig")) {
            // The config goes to sendConfig only when the key is present, and its value may still
            // be null. When the key is absent nothing is sent, but the call still replies 1.
            String config = null;
            if (call.hasArgument("config")) {
                config = call.argument("config");
                RxAcceleratorManager.getInstance().sendConfig(config);
            }
            result.success(1);
        } else if (call.method.equals("setLog")) {
            // Without a catchLog argument the default of false is applied, so the call turns
            // logging off.
            boolean catchLog = false;
            if (call.hasArgument("catchLog")) {
                catchLog = call.argument("catchLog");
            }
            DebugLog.setEnabled(catchLog);
            result.success(1);
        } else if (call.method.equals("unplug")) {
            // Replies with isServiceActive from the manager.
            result.success(RxAcceleratorManager.getInstance().isServiceActive());
        } else if (call.method.equals("getAppAccelerationTimes")) {
            // The "uid" argument is passed on as the user id for the statistics lookup.
            int uid = call.argument("uid");
            result.success(getAppAccelerationTimes(uid));
        } else if (call.method.equals("ttrSwitch")) {
            // The Boolean is passed through unchanged, and it is null when the argument is absent.
            Boolean ttrEnable = call.argument("ttrEnable");
            result.success(RxAcceleratorManager.getInstance().setServiceEnabled(ttrEnable));
        } else if (call.method.equals("initDualChannelNetwork")) {
            // Replies with a map holding the isWifi and isCellular flags.
            result.success(initDualChannelNetwork(call));
        } else if (call.method.equals("disposeDualChannelNetwork")) {
            disposeDualChannelNetwork();
            result.success(1);
        } else if (call.method.equals("checkCurNetworkEnable")) {
            // Unlike "isOutsideNetworkProxy", this does not exclude the running accelerator.
            result.success(hasVpnInterface());
        }
        //获取 本地代理IP 本地代理端口
        else if (call.method.equals("getLocalProxyInfo")) {
            // The context comes from getAppContext, so it is the activity's application context
            // when one is bound.
            result.success(RxAcceleratorManager.getInstance().getProxyInfo(getAppContext()));
        }
        //找到可用的端口
        else if (call.method.equals("getAvailablePort")) {
            // Each of the four port arguments is forwarded as an untyped Object and stays null
            // when absent.
            Object minPort = null;
            if (call.hasArgument("minPort")) {
                minPort = call.argument("minPort");
            }
            Object maxPort = null;
            if (call.hasArgument("maxPort")) {
                maxPort = call.argument("maxPort");
            }
            Object preferredPorts = null;
            if (call.hasArgument("preferredPorts")) {
                preferredPorts = call.argument("preferredPorts");
            }
            Object excludePorts = null;
            if (call.hasArgument("excludePorts")) {
                excludePorts = call.argument("excludePorts");
            }
            result.success(PortUtils.findFreePortInRange(minPort, maxPort, preferredPorts, excludePorts));
        }
        //检查端口是否可用
        else if (call.method.equals("isPortListening")) {
            // The port value is forwarded untyped and is null when absent.
            Object port = null;
            if (call.hasArgument("port")) {
                port = call.argument("port");
            }
            result.success(PortUtils.isPreferredPortTaken(port));
        }
        //判断当前端口是否可用
        else if (call.method.equals("isCurrentPortListening")) {
            // Replies with hasValidPort from the manager as is.
            result.success(RxAcceleratorManager.getInstance().hasValidPort());
        }
        //开始 QY 加速
        else if (call.method.equals("startToQY")) {
            // Missing arguments default to an empty packageName, an empty zoneId and ttrEnable
            // false.
            String packageName = "";
            if (call.hasArgument("packageName")) {
                packageName = call.argument("packageName");
            }
            String zoneId = "";
            if (call.hasArgument("zoneId")) {
                zoneId = call.argument("zoneId");
            }
            boolean ttrEnable = false;
            if (call.hasArgument("ttrEnable")) {
                ttrEnable = call.argument("ttrEnable");
            }
            // 开启 SDK 服务
            AccelerationManager.getInstance().startAccelerate(packageName, zoneId, ttrEnable);
            result.success(1);
        }
        //设置 用户 token
        else if (call.method.equals("setUserToken")) {
            // setUserToken is called only when a token key is present. The outcome arrives later
            // through the status listener registered in initNotification, as the
            // onQYAccSetTokenResult event.
            if (call.hasArgument("token")) {
                String token = "";
                if (call.hasArgument("token")) {
                    token = call.argument("token");
                }
                // 设置 token
                AccelerationManager.getInstance().setUserToken(token);
            }
            result.success(1);
        }
        //停止 QY 加速
        else if (call.method.equals("stopToQY")) {
            // 停止 SDK 服务
            AccelerationManager.getInstance().stopAccelerate();
            result.success(1);
        }
        //删除 日志文件
        else if (call.method.equals("clearAllAccLogFile")) {
            // Replies with whatever clearAllLogFiles returns.
            result.success(AccelerationManager.getInstance().clearAllLogFiles());
        }
        //获取所有日志文件
        else if (call.method.equals("getAllAccLogFile")) {
            // Replies with whatever listAccLogFiles returns.
            result.success(AccelerationManager.getInstance().listAccLogFiles());
        }
        //修改 日志上传开关
        else if (call.method.equals("switchAccLogCanUpload")) {
            // Without the argument the default of false is applied, so the call turns log upload
            // off.
            boolean logUploadSwitch = false;
            if (call.hasArgument("logUploadSwitch")) {
                logUploadSwitch = call.argument("logUploadSwitch");
            }
            AccelerationManager.getInstance().setLogUploadEnabled(logUploadSwitch);
            result.success(1);
        }
        //复制 geoip.mmdb 到指定目录
        else if (call.method.equals("copyGeoIpFileToTargetDir")) {
            // An absent targetDir leaves an empty string, which makes copyGeoIpFile return 0 at
            // once.
            String targetDir = "";
            if (call.hasArgument("targetDir")) {
                targetDir = call.argument("targetDir");
            }
            result.success(copyGeoIpFile(targetDir));
        }
        else {
            // Any unrecognised method name ends up here.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Unregistering the handler stops dispatch. With appContext cleared, getAppContext can
        // then return a context only while an activity is still bound.
        methodChannel.setMethodCallHandler(null);
        appContext = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Stores the binding and hands the activity to the manager.
        bindActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change detaches the old activity first, and
        // onReattachedToActivityForConfigChanges then binds the new one.
        detachActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Rebinds so the binding and the result listener point at the recreated activity.
        bindActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Final detach. After it, getActivity returns null until another attach.
        detachActivity();
    }

    /// 通知初始化
    public final void initNotification(MethodCall call) {
        // With no activity, nothing is set up and onInitNotification is never sent, even though
        // the caller already got 1.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // notificationInfo stays null when the argument is missing or its map is null. A missing
        // iconStr or text becomes "", but a missing title stays null.
        NotificationInfo notificationInfo = null;
        if (call.hasArgument("notificationInfo")) {
            Map<String, String> notificationInfoMap = call.argument("notificationInfo");
            if (notificationInfoMap != null) {
                String icon = "";
                if (notificationInfoMap.containsKey("iconStr")) {
                    icon = notificationInfoMap.get("iconStr");
                }
                String content = "";
                if (notificationInfoMap.containsKey("text")) {
                    content = notificationInfoMap.get("text");
                }
                String title = null;
                if (notificationInfoMap.containsKey("title")) {
                    title = notificationInfoMap.get("title");
                }
                notificationInfo = new NotificationInfo(icon, content, title);
            }
        }
        // Debug environment defaults to false when not supplied.
        boolean qyDebugEnv = false;
        if (call.hasArgument("qyDebugEnv")) {
             qyDebugEnv = call.argument("qyDebugEnv");
        }
        // Tells setAppContext whether notification info was absent.
        boolean emptyNF = notificationInfo == null;
        // setAppContext must run before getInstance().init, because init starts and binds the
        // service through the context it sets.
        RxAcceleratorManager.setAppContext(activity.getApplicationContext(), emptyNF);
        // Turns manager callbacks into channel events. The onStartNotification event carries three
        // kinds of payload: a successful start (code 0), an error code with an optional msg, and
        // server info that adds thirdType. Dart must tell them apart by the code and by which keys
        // are present.
        RxAcceleratorManager.getInstance().init(activity, notificationInfo, new RxAcceleratorManager.AcceleratorListener() {
            @Override
            public void onRunningChanged(boolean running) {
                // 运行态变化同步给 Flutter
                if (running) {
                    // Code 0 in onStartNotification marks a successful start; a stop is sent as a
                    // separate event with no arguments.
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("code", 0);
                    methodChannel.invokeMethod("onStartNotification", paramsMap);
                } else {
                    methodChannel.invokeMethod("onStopNotification", null);
                }
            }

            @Override
            public void onErrorCode(int byteCode) {
                // Delegates with a null message, so the resulting map has only "code".
                onErrorWithMessage(byteCode, null);
            }

            @Override
            public void onErrorWithMessage(int byteCode, String errorMessage) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("code", byteCode);
                // msg is added only when non-empty. For example, byteCode 5 with message "" sends
                // {code: 5}.
                if (!TextUtils.isEmpty(errorMessage)) {
                    paramsMap.put("msg", errorMessage);
                }
                methodChannel.invokeMethod("onStartNotification", paramsMap);
            }

            @Override
            public void onEvent(String fakeServerIp, String triggerType, long timestamp) {
                // The three event fields are forwarded under the Dart event name onTenXBreak.
                Map<String, Object> map = new HashMap<>();
                map.put("fakeServerIp", fakeServerIp);
                map.put("triggerType", triggerType);
                map.put("timestamp", timestamp);
                methodChannel.invokeMethod("onTenXBreak", map);
            }

            @Override
            public void onServerInfo(String thirdType, int code, String msg) {
                // Unlike the error path, msg is always included here, even when it is null.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("code", code);
                paramsMap.put("msg", msg);
                paramsMap.put("thirdType", thirdType);
                methodChannel.invokeMethod("onStartNotification", paramsMap);
            }

            @Override
            public void onFindUnplugFeature() {
                // Sends an empty map rather than null as the arguments.
                methodChannel.invokeMethod("onFindUnplugFeature", new HashMap<>());
            }
        }, qyDebugEnv);

        // Each progress value is forwarded as onQYAccProgress with a single "progress" key.
        AccelerationManager.getInstance().setProgressListener(new AccelerationManager.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // 在这里会回调进度
                Map<String, Object> map = new HashMap<>();
                map.put("progress", progress);
                methodChannel.invokeMethod("onQYAccProgress", map);
            }
        });
        // Each token result is forwarded with its isSuccess flag and msg.
        AccelerationManager.getInstance().setStatusListener(new AccelerationManager.StatusListener() {
            @Override
            public void onStatus(boolean isSuccess, String msg) {
                // 设置 token 成功/失败
                Map<String, Object> map = new HashMap<>();
                map.put("isSuccess", isSuccess);
                map.put("msg", msg);
                methodChannel.invokeMethod("onQYAccSetTokenResult", map);
            }
        });
        // 通知flutter端可以进行加速操作了
        methodChannel.invokeMethod("onInitNotification", null);
    }

    /**
     * 获取当前 activity
     * @return 当前 activity，可为空
     */
    private Activity getActivity() {
        // Returns null when no activity is bound, for example between a configuration-change
        // detach and the reattach.
        if (activityBinding == null) {
            return null;
        }
        return activityBinding.getActivity();
    }

    /// 开始加速服务
    public final void startAccelerator(MethodCall call) {
        // The object starts with its constructor defaults, and each field is overwritten only when
        // its argument is present.
        AcceleratorInfo acceleratorInfo = new AcceleratorInfo();

        if (call.hasArgument("pkgSpeedList")) {
            List<String> pkgSpeedList = call.argument("pkgSpeedList");
            // The cast relies on Flutter's standard codec decoding lists as ArrayList.
            acceleratorInfo.proxyPackages = (ArrayList<String>) pkgSpeedList;
        }

        String packageName = null;
        if (call.hasArgument("packageName")) {
            packageName = call.argument("packageName");
            acceleratorInfo.packageName = packageName;
        }
        Integer userId = null;
        if (call.hasArgument("userId")) {
            userId = call.argument("userId");
            acceleratorInfo.userId = userId;
        }
        Boolean ttrEnable = null;
        if (call.hasArgument("ttrEnable")) {
            ttrEnable = call.argument("ttrEnable");
            acceleratorInfo.ttrEnable = ttrEnable;
        }
        // 未传或为空时保留默认内核
        if (call.hasArgument("coreName")) {
            // A null or empty coreName keeps the default core.
            String tempCoreName = call.argument("coreName");
            if (!TextUtils.isEmpty(tempCoreName)) {
                acceleratorInfo.coreName = tempCoreName;
            }
        }

        //增加云罗 配置
        if (call.hasArgument("yunluoCfg")) {
            // The yunluo config string is copied as is and may be null.
            String yunluoCfg = call.argument("yunluoCfg");
            acceleratorInfo.yunluoCfg = yunluoCfg;
        }
        //增加拿铁 配置文件
        if (call.hasArgument("latteCfg")) {
            // A non-empty latte map is serialised to a JSON string. A null or empty map leaves
            // latteCfg at its default.
            Map<String, Object> latteCfgMap = call.argument("latteCfg");
            if (latteCfgMap != null && !latteCfgMap.isEmpty()) {
                JSONObject jsonObject = new JSONObject(latteCfgMap);
                acceleratorInfo.latteCfg = jsonObject.toString();
            }
        }
        if (call.hasArgument("routes")) {
            List<String> routes = call.argument("routes");
            // The same ArrayList cast as for proxyPackages applies here.
            acceleratorInfo.routes = (ArrayList<String>) routes;
        }

        // 绑定 activity
        Activity activity = getActivity();
        // Re-attaches the current activity right before starting, so the manager has it at start
        // time.
        if (activity != null) {
            RxAcceleratorManager.getInstance().attachActivity(activity);
        }

        //启动加速服务
        RxAcceleratorManager.getInstance().startWithInfo(acceleratorInfo);
    }

    /**
     * Stores the binding, registers for activity results (only request code 34005 is acted on) and
     * passes the activity to the manager.
     */
    public final void bindActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        activityBinding.addActivityResultListener(this);
        // 绑定 activity
        RxAcceleratorManager.getInstance().attachActivity(binding.getActivity());
    }

    /**
     * Removes the result listener only if a binding exists. The manager then receives null so it
     * stops holding the old activity.
     */
    public final void detachActivity() {
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
        }
        activityBinding = null;
        // 取消绑定 acitity
        RxAcceleratorManager.getInstance().attachActivity(null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only this request code is forwarded to the manager and claimed as handled. Any other
        // code returns false, so other listeners can still receive it.
        if (requestCode == 34005) {
            RxAcceleratorManager.getInstance().onActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    /**
     * Copies the bundled asset geoip.mmdb into targetDir, overwriting any existing file. Returns 1
     * on success and 0 on every failure path, and logs each step.
     */
    public final int copyGeoIpFile(String targetDir) {
        final String TAG = "copyGeoIp";

        // A null or empty directory is rejected before any file work.
        if (TextUtils.isEmpty(targetDir)) {
            Log.e(TAG, "\u76ee\u6807\u76ee\u5f55\u4e3a\u7a7a");
            return 0;
        }

        // 获取Activity作为上下文
        Activity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "Activity \u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8bfb\u53d6 Assets \u6587\u4ef6");
            return 0;
        }
        // The activity's base context supplies the AssetManager used below.
        Context context = activity.getBaseContext();
        if (context == null) {
            Log.e(TAG, "Context \u4e3a\u7a7a\uff0c\u65e0\u6cd5\u8bfb\u53d6 Assets \u6587\u4ef6");
            return 0;
        }

        // 构建目标文件
        File targetFile = new File(targetDir, "geoip.mmdb");
        String targetFilePath = targetFile.getAbsolutePath();
        Log.i(TAG, "\u76ee\u6807\u6587\u4ef6\u8def\u5f84\uff1a" + targetFilePath);

        try {
            // 确保目标目录存在
            File parentDir = targetFile.getParentFile();
            // Creates missing directories. If that fails the method returns 0 and writes nothing.
            if (parentDir != null && !parentDir.exists()) {
                if (parentDir.mkdirs()) {
                    Log.i(TAG, "\u76ee\u6807\u76ee\u5f55\u5df2\u521b\u5efa\uff1a" + parentDir.getAbsolutePath());
                } else {
                    Log.e(TAG, "\u521b\u5efa\u76ee\u6807\u76ee\u5f55\u5931\u8d25\uff1a" + parentDir.getAbsolutePath());
                    return 0;
                }
            }

            // 获取Assets管理器
            AssetManager assetManager = context.getAssets();

            // 目标文件已存在时覆盖写入
            if (targetFile.exists()) {
                Log.i(TAG, "\u76ee\u6807\u6587\u4ef6\u5df2\u5b58\u5728\uff0c\u8986\u76d6\u5199\u5165\uff1a" + targetFilePath);
            }

            // 复制文件（缓冲 + 自动关闭流）
            try (
                    InputStream inputStream = assetManager.open("geoip.mmdb");
                    // 第二个参数false：覆盖已有文件
                    OutputStream outputStream = new FileOutputStream(targetFile, false)
            ) {
                // Copies in 8192-byte chunks until read returns -1, writing only the bytes read.
                // For a 20000-byte asset that is 8192, 8192 and then 3616 bytes.
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                // 强制刷新缓冲区（确保所有数据写入文件）
                outputStream.flush();
                Log.i(TAG, "\u6587\u4ef6\u590d\u5236\u6210\u529f\uff1a" + targetFilePath);
                return 1;
            } catch (Exception e) {
                Log.e(TAG, "\u6587\u4ef6\u590d\u5236\u5931\u8d25\uff1a" + e.getMessage(), e);
                e.printStackTrace();
                return 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "\u524d\u7f6e\u64cd\u4f5c\u5931\u8d25\uff1a" + e.getMessage(), e);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 检测是否存在处于启用状态的 tun/ppp 隧道接口，命中即视为VPN/代理通道
     */
    public boolean hasVpnInterface() {
        // Returns false when the interface list is null or when anything throws.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return false;
            }
            for (NetworkInterface intf : Collections.list(interfaces)) {
                // Interfaces that are down, or that have no addresses, are skipped.
                if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                    continue;
                }
                // matches() must cover the whole name, so "tun0" and "ppp1" count as a tunnel but
                // "tun10" and "wlan0" do not.
                if (Pattern.compile("(tun\\d|ppp\\d)").matcher(intf.getName()).matches()) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /// 获取对应应用的加速次数
    public Map<String, Map<String, Integer>> getAppAccelerationTimes(int userId) {
        // With no context at all the result is an empty map. Otherwise records are loaded from the
        // cache directory path.
        Context context = getAppContext();
        if (context == null) {
            return new HashMap<>();
        }
        return AccelerationStats.loadRecords(userId, context.getCacheDir().getPath());
    }

    public final Context getAppContext() {
        Activity activity = getActivity();
        // Prefers the bound activity's application context and falls back to the one stored from
        // the engine.
        return activity != null ? activity.getApplicationContext() : appContext;
    }

    public HashMap<String, Object> initDualChannelNetwork(MethodCall call) {
        Activity activity = getActivity();
        // Both flags start false and are returned unchanged when no activity is bound.
        HashMap<String, Object> isWifiEnable = new HashMap<>();
        isWifiEnable.put("isWifi", false);
        isWifiEnable.put("isCellular", false);
        if (activity == null) {
            return isWifiEnable;
        }
        // Later changes are pushed to Dart as onNetworkEnableChange with the same two keys.
        NetworkMonitor.getInstance().startMonitoring(activity, new NetworkMonitor.NetworkChangeListener() {
            @Override
            public void onStateChanged(boolean isWifiEnabled, boolean isCellularEnabled) {
                Map<String, Boolean> paramsMap = new HashMap<>();
                paramsMap.put("isWifi", isWifiEnabled);
                paramsMap.put("isCellular", isCellularEnabled);
                methodChannel.invokeMethod("onNetworkEnableChange", paramsMap);
            }
        });
        // The reply snapshots both flags after monitoring has started.
        isWifiEnable.put("isWifi", NetworkMonitor.getInstance().isWifiEnabled());
        isWifiEnable.put("isCellular", NetworkMonitor.getInstance().isCellularEnabled());
        return isWifiEnable;
    }

    public void disposeDualChannelNetwork() {
        // Stops the monitoring started by initDualChannelNetwork.
        NetworkMonitor.getInstance().stopMonitoring();
    }
}
