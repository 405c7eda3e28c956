/*
 * Runs an Android VpnService that hosts several acceleration sessions at once, each keyed by an
 * accFlag string and described by a serialized AccelerateRequest. onStartCommand stores the
 * profile, starts one shared TeldaRexThread on first use, queues routes and DNS servers for
 * VPN-type flags and hands the profile to the thread. The route, address and DNS setters fill
 * state that openTunPort turns into a tun device and then clears. Status and log messages reach
 * the client through a per-flag VpnServiceCallback or, when none is registered or it throws, a
 * package-scoped broadcast. stopVpn stops a flag at once and schedules setConfig 2500 ms later,
 * which removes the flag and shuts the thread and the service down once no flag remains.
 */
package com.renvatec.teldarex.core;

import AccelerateContainer.AccelerateRequest;
import AccelerateContainer.AccLogLevel;

import unnamed.TeldaRexConstants.TeldaRexTypes;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.OsConstants;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qy.library.common.QyConnectionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.teldarex.vpn.VpnEvent;

import kotlin.Unit;

import unnamed.ModuleServiceLocator;
import unnamed.AccResourceFiles;
import unnamed.IpAddressMask;
import unnamed.ModuleService;
import unnamed.VpnServiceCallback;
import unnamed.VpnServiceInternal;
import unnamed.RouteTable;
import unnamed.RouteTable.RouteEntry;
import unnamed.TeldaRexThread;
import unnamed.PreferenceStore;

/**
 * Implements VpnServiceInternal itself and also exposes the binder stub at the end of the class,
 * whose methods forward to the same instance methods, so local and remote callers reach identical
 * logic.
 */
public class TeldaRexService extends VpnService implements VpnServiceInternal {
    /**
     * One worker shared by every flag: created lazily in onStartCommand, and set to null by
     * setConfig when the last flag is removed and by onDestroy.
     */
    public TeldaRexThread mProxyThread;
    /**
     * Profile from the most recent onStartCommand. It stays set after its flag stops, and writeLog
     * and notifyFromProfile read it no matter which session a call concerns.
     */
    public AccelerateRequest mProfile = null;
    /**
     * Active sessions by accFlag; a key's presence means that session is running, and an empty map
     * is what lets setConfig stop the service.
     */
    public Map<String, AccelerateRequest> mProxyProfileMap = new HashMap<>();
    /**
     * One Timer per flag for the delayed teardown in stopVpn; setConfig cancels and removes it.
     */
    public Map<String, Timer> mStopAccTimerMap = new HashMap<>();
    /**
     * Client callbacks by accFlag; a missing entry makes triggerCallBack and logProfile fall back
     * to broadcasts.
     */
    public Map<String, VpnServiceCallback> mCallbackMap = new HashMap<>();
    /**
     * Flag of the latest stopVpn call; setConfig uses it when it is called with an empty flag.
     */
    public String mStopAccFlag = null;

    /**
     * Expected as "address/prefix"; openTunPort splits it on "/" and clears it after each build.
     */
    public String ipv6Address = null;

    /**
     * Tun device currently open; openTunPort closes it before establishing a new one.
     */
    public ParcelFileDescriptor tunDescriptor;
    /**
     * Recreated in every openTunPort call, and establishTun reads this field, so establishTun is
     * only meaningful after openTunPort has configured it.
     */
    public VpnService.Builder tunBuilder;
    /**
     * IPv4 address and prefix of the tun. addRouteEntry drops every route while it is null, and
     * openTunPort resets it to null, so routes for the next tun must follow a fresh setTunAddress.
     */
    public IpAddressMask tunAddress;
    /**
     * Passed unchanged to the builder and, unlike the other tun fields, not reset by openTunPort,
     * so it carries over to the next build.
     */
    public int mtu;
    /**
     * Pending DNS servers: filled by addDnsServer, replaced by a non-empty profile.dns inside
     * openTunPort, and cleared after each build.
     */
    public final Vector<String> dnsServers = new Vector<>();
    /**
     * Cellular request callback kept so unregisterMobileNetwork can release it.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Latest cellular network seen by the callback; bindSocketToNetwork binds sockets to it, and
     * it is null when no cellular network has been reported or after unregistering.
     */
    public Network mMobileNetwork;

    /**
     * Pending IPv4 routes, each marked as going into the tunnel or not; consumed and cleared by
     * openTunPort.
     */
    public final RouteTable ipv4Routes = new RouteTable();
    public final RouteTable ipv6Routes = new RouteTable();

    /**
     * First value set wins until openTunPort resets it to null.
     */
    public String searchDomain = null;
    /**
     * Set the first time a stop-type event arrives while the main process is dead; nothing in this
     * class resets it, so that self-stop happens at most once per service instance.
     */
    public boolean stopSent = false;

    /**
     * Log file created by ensureLogFile; writeLog only appends while it exists.
     */
    public File logFile = null;
    /**
     * Required module: onCreate throws when it cannot be found, and it supplies broadcast action
     * and extra keys plus string resource ids.
     */
    public ModuleService moduleService = null;
    /**
     * Lets logProfile pass only the first additional-node network upload message.
     */
    public boolean hasAddNode = false;
    public boolean hasSessionInfo = false;

    static {
        // Loads the native library once, when the class is initialised, before any instance
        // exists.
        System.loadLibrary("teldarex-lib");
    }

    /**
     * Defaults to "yyyy-MM-dd HH:mm:ss" for a null or empty pattern; a new formatter per call
     * means callers on different threads share no formatter state.
     */
    public static String formatTime(long time, String fmt) {
        if (fmt == null || fmt.isEmpty()) {
            fmt = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(new Date(time));
    }

    /**
     * Only the names of the two enum constants count as VPN flags; any other flag is treated as
     * pure acceleration, which is why callbacks and broadcasts send the negation as the pure flag.
     */
    public boolean isVpnAccFlag(String accFlag) {
        return TeldaRexTypes.QyVpn.name().equals(accFlag) || TeldaRexTypes.TeldaRex.name().equals(accFlag);
    }

    public void onConnectionEvent(String accFlag, QyConnectionStatus type, VpnEvent vpnEvent) {
        String content = vpnEvent.getMessage();
        switch (type) {
            case LEVEL_VPN_MULTI_AREA_QUALITY_EVENT:
            case LEVEL_VPN_MULTI_AREA_TRYACC_EVENT:
                content = (!TextUtils.isEmpty(vpnEvent.getServerIp()) ? vpnEvent.getServerIp() + "$$" : "") + vpnEvent.getMessage();
                break;
            case LEVEL_VPN_SESSION_INFO_UPLOAD: {
                boolean result = AccResourceFiles.getInstance().writeFile(new File(AccResourceFiles.getInstance().getLogDir(getApplicationContext())), content, Charset.forName("UTF-8"), Boolean.FALSE);
                if (result) {
                    content = null;
                }
            }
            break;
            case LEVEL_VPN_FORCE_OFFLINE:
                // Marks a forced offline under the VPN or proxy key depending on the flag; a
                // failed write is ignored so the event is still reported.
                try {
                    PreferenceStore.putString(getApplicationContext(), isVpnAccFlag(accFlag) ? PreferenceStore.KEY_VPN_ACC : PreferenceStore.KEY_PROXY_ACC, "YES");
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // startAccelerate in onStartCommand runs before the profile is put into the map, so events
        // raised during start are resolved through mProfile when its flag matches.
        AccelerateRequest profile = mProxyProfileMap.get(accFlag);
        if (null == profile && null != mProfile && TextUtils.equals(accFlag, mProfile.accFlag)) {
            profile = mProfile;
        }
        // Events for a flag that is neither mapped nor the current mProfile are only logged.
        if (null == profile) {
            writeLog("onConnectionEvent profile is empty, accFlag:" + accFlag, true);
            return;
        }
        triggerCallBack(profile, type, vpnEvent.getMode(), vpnEvent.getEvent(), content, vpnEvent.getErrorCode(), vpnEvent.getEventName());
    }

    @Override
    public void pauseVpn(String accFlag) throws RemoteException {
        // Does nothing beyond logging when no thread exists.
        logProfile(mProxyProfileMap.get(accFlag), "pause, accFlag:" + accFlag);
        if (mProxyThread != null) {
            mProxyThread.pause(accFlag);
        }
    }

    @Override
    public void resumeVpn(String accFlag) {
    }

    /**
     * Logs "resume" and forwards to the thread's resume for this flag; the thread must already
     * exist.
     */
    @Override
    public void startVpn(String accFlag) throws RemoteException {
        logProfile(mProxyProfileMap.get(accFlag), "resume, accFlag:" + accFlag);
        mProxyThread.resume(accFlag);
    }

    /**
     * Stops the flag in the thread at once and drops its notification, then leaves the final
     * teardown to setConfig after 2500 ms, marked as a timeout.
     */
    @Override
    public void stopVpn(String accFlag, boolean isSendVpnExiting, String stopAccForReason) throws RemoteException {
        mStopAccFlag = accFlag;
        logProfile(mProxyProfileMap.get(accFlag), "stopVpn isSendVpnExiting:" + isSendVpnExiting + ", stopAccForReason:" + stopAccForReason);
        if (mProxyThread != null) {
            mProxyThread.stop(accFlag);
            mProxyThread.clearDivertState(accFlag);
        }
        cancelNotification(accFlag);

        // One Timer is reused per flag. Two stopVpn calls within 2500 ms schedule two tasks, but
        // the first task's setConfig cancels the Timer, which discards the second task, so
        // teardown runs once.
        Timer stopAccTimer = mStopAccTimerMap.get(accFlag);
        if (stopAccTimer == null) {
            stopAccTimer = new Timer();
            mStopAccTimerMap.put(accFlag, stopAccTimer);
        }

        // The task tears down the accFlag passed here, even if another call changes mStopAccFlag
        // within the 2500 ms.
        stopAccTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    //2500ms后注销该Service
                    setConfig(accFlag, isSendVpnExiting, stopAccForReason, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2500L);
    }

    /**
     * Final teardown for one flag. An empty flag falls back to mStopAccFlag, so setConfig("")
     * after stopVpn("QyVpn") tears down "QyVpn". A direct call cancels the pending stopVpn timer,
     * so the delayed call never follows. A second call for a flag already removed finds no profile
     * and only logs.
     */
    @Override
    public void setConfig(String accFlag, boolean isSendVpnExiting, String stopAccForReason, boolean isTimeOut) {
        String curAccFlag = accFlag;
        accFlag = TextUtils.isEmpty(accFlag) ? mStopAccFlag : accFlag;
        Timer stopAccTimer = TextUtils.isEmpty(accFlag) ? null : mStopAccTimerMap.get(accFlag);
        String content = "stopServiceSelf curAccFlag:" + curAccFlag + ";accFlag:" + accFlag;
        writeLog(content, true);
        if (stopAccTimer != null) {
            stopAccTimer.cancel();
            mStopAccTimerMap.remove(accFlag);
        }
        AccelerateRequest profile = TextUtils.isEmpty(accFlag) ? null : mProxyProfileMap.get(accFlag);
        if (null == profile) {
            writeLog("stopServiceSelf mProfile is empty, accFlag:" + accFlag, true);
            return;
        }

        String logMsg = "stopServiceSelf isSendVpnExiting:" + isSendVpnExiting + ",mStopAccTimer:" + stopAccTimer + ",isTimeOut:" + isTimeOut + ",mProxyProfileMapSize:" + mProxyProfileMap.size() + ",stopAccForReason:" + stopAccForReason;
        logProfile(profile, logMsg);

        // "VPN_CLOSE_TIMEOUT" marks a call coming from the stopVpn timer; a direct call reports
        // "VPN_CLOSE".
        if (isSendVpnExiting) {
            String msg = isTimeOut ? "VPN_CLOSE_TIMEOUT" : "VPN_CLOSE";
            triggerCallBack(profile, QyConnectionStatus.LEVEL_VPN_EXITING, 0L, 0L, msg, 0L, msg);
        }

        // Mirrors onStartCommand, which registers the cellular request only for dual-channel VPN
        // flags; unregisterMobileNetwork itself ignores non-VPN flags.
        if (profile.autoDualChannel) {
            unregisterMobileNetwork(profile);
        }

        // The flag is removed before updateAccFlags so the stored list no longer contains it.
        mProxyProfileMap.remove(accFlag);
        mCallbackMap.remove(accFlag);
        updateAccFlags();
        // The last session takes the whole worker and service down; onDestroy then finds an empty
        // map and skips its own thread teardown.
        if (mProxyProfileMap.isEmpty()) {
            mProxyThread.destroy(accFlag);
            mProxyThread.stopLoop();
            mProxyThread.finalize();
            mProxyThread = null;
            stopSelf();
            logProfile(profile, "====>" + accFlag + " stopService");
            return;
        }
        logProfile(profile, "====>" + accFlag + " notStopService");
    }

    /**
     * Reports a config or init failure with fixed text and zero codes.
     */
    public void notifyConfigFailed(AccelerateRequest profile) {
        triggerCallBack(profile, QyConnectionStatus.LEVEL_VPN_CONFIG_FAIL, 0L, 0L, "CONFIG_OR_INIT_FAILED", 0L, "CONFIG_OR_INIT_FAILED");
    }

    @Override
    public IBinder asBinder() {
        // Returns the stub so this object can be handed out as the binder interface.
        return binder;
    }

    /**
     * Fallback path for log text. Action and extra keys come from moduleService, or are empty
     * strings without it, and setPackage limits delivery to this app.
     */
    public final void sendLogBroadcast(AccelerateRequest profile, String message) {
        writeLog("generateSendLog(兜底)==>message:" + message, true);
        Intent intent = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastLogAction") : "");
        intent.setPackage(getPackageName());
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("IsPureAccelerate") : "", !isVpnAccFlag(profile.accFlag));
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnLogNameKey") : "", message);
        sendBroadcast(intent);
    }

    /**
     * Checks first whether the app's main process is alive. If it is dead, nothing is delivered
     * and the service acts by itself: ordinal 38 tears the flag down at once without an exiting
     * event, the listed group of ordinals triggers one stopVpn and clears the VPN marker, and
     * every other ordinal is dropped.
     */
    public final void triggerCallBack(AccelerateRequest profile, QyConnectionStatus status, long mode, long event, String msg, long errorCode, String eventName) {
        if (!AccResourceFiles.getInstance().isMainProcessAlive(getApplicationContext(), getApplicationContext().getPackageName())) {
            logProfile(profile, "triggerCallBack:主进程已死，放弃发送，自己处理！");
            // ordinal values of QyConnectionStatus
            switch (status.ordinal()) {
                case 38:
                    setConfig(profile.accFlag, false, "主进程已死，放弃发送，自己处理！", false);
                    return;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 14:
                case 37:
                    // stopVpn's timer later calls setConfig with isSendVpnExiting false, so this
                    // self-stop produces no further exiting event through this method.
                    if (!stopSent) {
                        try {
                            stopSent = true;
                            stopVpn(profile.accFlag, false, "主进程已死，放弃发送，自己处理！");
                            PreferenceStore.remove(getApplicationContext(), PreferenceStore.KEY_VPN_ACC);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // Once stopSent is set, further stop-type events while the main process is
                        // dead are only logged.
                        logProfile(profile, "triggerCallBack:Skip repeat stop event");
                    }
                    return;
                default:
                    return;
            }
        }
        // With the main process alive, the registered callback is preferred; any exception from
        // it, or having no callback at all, sends the same data as a broadcast.
        VpnServiceCallback callback = mCallbackMap.get(profile.accFlag);
        if (null != callback) {
            try {
                callback.reportConnection(profile.accFlag, !isVpnAccFlag(profile.accFlag), status.ordinal(), eventName, errorCode, msg);
            } catch (Exception e) {
                writeLog("onCallbackVpnActionErr:" + e.getMessage(), true);
                sendVpnBroadcast(profile, status, msg, errorCode, eventName);
            }
        } else {
            sendVpnBroadcast(profile, status, msg, errorCode, eventName);
        }
    }

    /**
     * Sends the status as its enum ordinal plus name, code and text, so a receiver has to
     * interpret the ordinal with the same enum order.
     */
    public final void sendVpnBroadcast(AccelerateRequest profile, QyConnectionStatus status, String msg, long errorCode, String eventName) {
        writeLog("generateSendVpn(兜底)==>event_name:" + eventName, true);
        Intent intent = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastVpnAction") : "");
        intent.setPackage(getPackageName());
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("IsPureAccelerate") : "", !isVpnAccFlag(profile.accFlag));
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumIndexKey") : "", status.ordinal());
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumNameKey") : "", eventName);
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumCodeKey") : "", errorCode);
        intent.putExtra(moduleService != null ? moduleService.getAccKeyString("VpnEnumExtraKey") : "", msg);
        sendBroadcast(intent);
    }

    /**
     * Returns the gateway address from the thread's connect info for the flag, or null when no
     * thread exists.
     */
    @Override
    public String getStatus(String accFlag) throws RemoteException {
        logProfile(mProxyProfileMap.get(accFlag), "getVpnGw4Address,accFlag:" + accFlag);
        if (mProxyThread != null) {
            return mProxyThread.get_connect_info(accFlag).getVpnGw4Address();
        }
        return null;
    }

    /**
     * Returns the IPv4 address from the thread's connect info, or null without a thread.
     */
    @Override
    public String getServerInfo(String accFlag) throws RemoteException {
        logProfile(mProxyProfileMap.get(accFlag), "getGw4Address,accFlag:" + accFlag);
        if (mProxyThread != null) {
            return mProxyThread.get_connect_info(accFlag).getVpnIpv4Address();
        }
        return null;
    }

    /**
     * Forwards the raw property string to the thread; the thread must exist.
     */
    @Override
    public void setProperty(String accFlag, String prop) throws RemoteException {
        logProfile(mProxyProfileMap.get(accFlag), "setConfigProcessing,accFlag:" + accFlag);
        mProxyThread.setConfigProcessing(prop, accFlag);
    }

    /**
     * Builds <external cache>/<logFolder>/<logFileName>.txt, e.g. folder "acc" and name "run" give
     * <cache>/acc/run.txt. Once that file exists it is reused whatever profile is passed later.
     * Returns true only when an existing file is reused, and both callers ignore the result.
     */
    public final boolean ensureLogFile(AccelerateRequest profile) {
        if (null == profile) {
            return false;
        }
        if (null != logFile && logFile.exists()) {
            return true;
        }
        // Without external storage no file is created, and writeLog then writes only to the
        // console.
        if (getExternalCacheDir() == null) {
            return false;
        }
        File file = new File(getExternalCacheDir().getPath() + File.separator + profile.logFolder);
        logFile = new File(file.getAbsolutePath(), profile.logFileName + ".txt");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            logFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing unless the profile is non-null and in debug mode. The message is prefixed with
     * the flag, e.g. "QyVpnService===>pause, accFlag:QyVpn", sent to the callback or as a
     * broadcast, and appended to the log file without printing to the console.
     */
    public void logProfile(AccelerateRequest profile, String msg) {
        if (null != profile && profile.isDebug) {
            // Only the first additional-node network upload message per service instance gets
            // through; later ones return before any output.
            if (msg.contains("ADDITIONAL_NODE_UPLOAD") && msg.contains("{\"type\":\"network\",\"eventName\":")) {
                if (hasAddNode) {
                    return;
                } else {
                    hasAddNode = true;
                }
            }
            if (msg.contains("SESSION_INFO") && msg.contains("{\"sessionInfo\":")) {
                hasSessionInfo = true;
            }
            msg = profile.accFlag + "Service===>" + msg;
            VpnServiceCallback callback = mCallbackMap.get(profile.accFlag);
            if (null != callback) {
                try {
                    callback.reportMessage(profile.accFlag, msg);
                } catch (Exception e) {
                    writeLog("onCallbackLogActionErr:" + e.getMessage(), true);
                    sendLogBroadcast(profile, msg);
                }
            } else {
                sendLogBroadcast(profile, msg);
            }
            // Creates the log file on first use so the write below has a target.
            ensureLogFile(profile);
            writeLog(msg, false);
        }
    }

    /**
     * Whether to encrypt depends on mProfile, the most recently started profile, not on the
     * session the message is about. The file line is "timestamp message", encrypted as a whole
     * when enabled, and the file is opened in append mode and closed in finally on every call.
     */
    public void writeLog(String msg, boolean isShowSystem) {
        boolean encrypt = null != mProfile && mProfile.isLogEncrypt;
        String baseStr = msg;
        if (isShowSystem) {
            System.out.println("=======QyAccelerator==Log==>" + (encrypt ? AccResourceFiles.getInstance().encrypt(baseStr) : baseStr));
        }
        // Before ensureLogFile has created the file, messages only reach the console, and only
        // when isShowSystem is set.
        if (null == logFile || !logFile.exists()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile, true);
            baseStr = String.format("%s %s", formatTime(new Date().getTime(), null), baseStr);
            baseStr = encrypt ? AccResourceFiles.getInstance().encrypt(baseStr) : baseStr;
            fos.write((baseStr + "\n").getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Allowing both families keeps traffic of a family that has no tun address from being blocked
     * by the VPN.
     */
    @TargetApi(21)
    public final void allowFamilies(VpnService.Builder builder) {
        builder.allowFamily(OsConstants.AF_INET);
        builder.allowFamily(OsConstants.AF_INET6);
    }

    /**
     * Only VPN flags request a cellular network with internet capability. The callback captures
     * the profile for its log lines and records the network in mMobileNetwork, which
     * bindSocketToNetwork uses.
     */
    public final void registerMobileNetwork(AccelerateRequest profile) {
        if (!isVpnAccFlag(profile.accFlag)) {
            return;
        }
        logProfile(profile, "exec registerMobileNetwork");
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest request = builder.build();
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @TargetApi(23)
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Any network passed to onAvailable is taken as the cellular network the
                    // request matched.
                    mMobileNetwork = network;
                    logProfile(profile, "registerMobileNetwork 已根据功能和传输类型找到合适的网络 " + (network != null));
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    logProfile(profile, "registerMobileNetwork onCapabilitiesChanged " + (network != null) + " " + (networkCapabilities != null));
                    // Only validated cellular capabilities replace mMobileNetwork here; validated
                    // Wi-Fi and other transports are only logged.
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            logProfile(profile, "registerMobileNetwork wifi已经连接");
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            logProfile(profile, "registerMobileNetwork 数据流量已经连接");
                            mMobileNetwork = network;
                        } else {
                            logProfile(profile, "registerMobileNetwork 其他网络");
                        }
                    }
                }
            };
            cm.requestNetwork(request, networkCallback);
            logProfile(profile, "exec registerMobileNetwork start");
        } catch (Exception e) {
            logProfile(profile, "exec registerMobileNetwork exception:" + e.getMessage());
        }
    }

    /**
     * Releases the request registered above and forgets the cellular network, so
     * bindSocketToNetwork returns false afterwards.
     */
    public final void unregisterMobileNetwork(AccelerateRequest profile) {
        if (!isVpnAccFlag(profile.accFlag)) {
            return;
        }
        logProfile(profile, "exec unregisterMobileNetwork");
        try {
            if (null != networkCallback) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                cm.unregisterNetworkCallback(networkCallback);
                mMobileNetwork = null;
            }
        } catch (Exception e) {
            logProfile(profile, "exec unregisterMobileNetwork exception:" + e.getMessage());
        }
    }

    /**
     * Returns the first mapped profile whose flag is not QyPure, in HashMap iteration order, so
     * with several such flags which one is chosen is not fixed; returns null when the map is empty
     * or holds only QyPure.
     */
    public final AccelerateRequest findActiveProfile() {
        AccelerateRequest profile = null;
        for (String accFlag : mProxyProfileMap.keySet()) {
            if (profile == null && !TeldaRexTypes.QyPure.name().equals(accFlag)) {
                profile = mProxyProfileMap.get(accFlag);
            }
        }
        return profile;
    }

    /**
     * Binds the socket with the given descriptor number to the recorded cellular network. Returns
     * false when no non-pure profile is active, when no cellular network has been reported, or
     * when binding throws.
     */
    public boolean bindSocketToNetwork(int socketID) {
        AccelerateRequest mProfile = findActiveProfile();
        if (mProfile == null) return false;
        if (mMobileNetwork != null) {
            try {
                mMobileNetwork.bindSocket(ParcelFileDescriptor.fromFd(socketID).getFileDescriptor());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                logProfile(mProfile, "exec bindNetwork exception:" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public void registerCallback(String accFlag, VpnServiceCallback callback) throws RemoteException {
        // Replaces any earlier callback for the flag; setConfig and onDestroy remove it.
        mCallbackMap.put(accFlag, callback);
    }

    /**
     * Calls stopSelf on the stop action; onDestroy then stops every remaining flag.
     */
    public class StopServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            writeLog("AccProxyServiceReceiver==>onReceive:" + action, true);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.renvatec.libsdk.teldarex.STOP_SERVICE")) {
                    stopSelf();
                }
            }
        }
    }

    /**
     * Only VPN flags own the foreground notification. Cancelling all notifications and leaving the
     * foreground state are wrapped separately, so a failure in one still runs the other.
     */
    public void cancelNotification(String accFlag) {
        if (isVpnAccFlag(accFlag)) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty channel id and name default to the class simple name plus a suffix, e.g.
     * "TeldaRexServiceChannelId"; an importance of -1 or less becomes the default, and bubbles are
     * set only from Android Q on. The channel is created, the notification is posted, and the
     * service goes foreground with the same id, which is stored in preferences.
     */
    @Override
    public void showNotification(String accFlag, Notification notification, int notifyNum, String channelId, String channelName,
                                 int nMemory, String channelDescription, boolean bDND, boolean bBubble, boolean bBadge) throws RemoteException {
        if (isVpnAccFlag(accFlag)) {
            //刷新通知栏
            try {
                channelId = TextUtils.isEmpty(channelId) ? this.getClass().getSimpleName() + "ChannelId" : channelId;
                channelName = TextUtils.isEmpty(channelName) ? this.getClass().getSimpleName() + "ChannelName" : channelName;
                nMemory = nMemory <= -1 ? NotificationManager.IMPORTANCE_DEFAULT : nMemory;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, nMemory);
                if (!TextUtils.isEmpty(channelDescription)) {
                    mChannel.setDescription(channelDescription);
                }
                mChannel.setBypassDnd(bDND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mChannel.setAllowBubbles(bBubble);
                }
                mChannel.setShowBadge(bBadge);
                // A zero or negative number is replaced by the channel's hash code, so notify and
                // startForeground still get an id.
                if (notifyNum <= 0) {
                    notifyNum = mChannel.hashCode();
                }

                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
                // A failed notify is only logged, so startForeground still runs with the same
                // notification.
                try {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notifyNum, notification);
                } catch (Exception exception) {
                    writeLog("refreshNotificationBar notify err:" + exception.getMessage(), true);
                }
                startForeground(notifyNum, notification);
                PreferenceStore.saveInt(getApplicationContext(), "lastTeldaRexNotifyId", notifyNum);
            } catch (Exception exception) {
                // Any other failure is only logged, leaving the foreground state as it was.
                writeLog("refreshNotificationBar error:" + exception.getMessage(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Only the library's start action receives the service stub; other intents go to
        // VpnService's own binding.
        if (action != null && action.equals("com.renvatec.libsdk.teldarex.START_SERVICE")) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        writeLog("onUnbind()", true);
        return super.onUnbind(intent);
    }

    /**
     * Called when the system revokes the VPN. For each VPN flag it sets the VPN marker, drops the
     * notification and reports a system revoke; sessions are not removed from the map here.
     */
    @Override
    public void onRevoke() {
        try {
            for (String accFlag : mProxyProfileMap.keySet()) {
                logProfile(mProxyProfileMap.get(accFlag), "====>" + accFlag + " onRevoke:" + getApplicationContext());
                if (!isVpnAccFlag(accFlag)) {
                    continue;
                }

                try {
                    PreferenceStore.putString(getApplicationContext(), PreferenceStore.KEY_VPN_ACC, "YES");
                } catch (Exception e) {
                }
                cancelNotification(accFlag);
                triggerCallBack(mProxyProfileMap.get(accFlag), QyConnectionStatus.LEVEL_VPN_SYS_REVOKE, 0L, 0L, "VPN_REVOKE", 0L, "VPN_REVOKE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The module must be resolved before anything else, since broadcasts and resource lookups
        // depend on it; without it, creation fails with an exception.
        moduleService = (ModuleService) ModuleServiceLocator.getService(ModuleServiceLocator.moduleServiceKey);
        if (moduleService == null) {
            throw new NullPointerException("iModuleService is empty, Please check whether the implementation class existence!");
        }

        mStopReceiver = new StopServiceReceiver();
        IntentFilter filter = new IntentFilter("com.renvatec.libsdk.teldarex.STOP_SERVICE");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // can reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mStopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mStopReceiver, filter);
        }
        super.onCreate();
    }

    /**
     * Stores the active flags as a comma list with a trailing comma, e.g. "QyVpn,TeldaRex,". It is
     * empty when no flag is active.
     */
    public final void updateAccFlags() {
        // Map iteration order is not fixed, so the order of names in the stored string can vary.
        StringBuffer sbStr = new StringBuffer();
        Iterator<String> iterator = mProxyProfileMap.keySet().iterator();
        while (iterator.hasNext()) {
            sbStr.append(iterator.next());
            sbStr.append(",");
        }
        try {
            PreferenceStore.putString(getApplicationContext(), PreferenceStore.KEY_ACC_FLAGS, sbStr.toString());
            // Reads the stored value back, so the log shows what was actually persisted.
            writeLog("updateTeldaRexAccFlags:" + PreferenceStore.getString(getApplicationContext(), PreferenceStore.KEY_ACC_FLAGS), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops every remaining flag and removes it together with its callback, with no exiting event.
     * The thread is destroyed only if at least one profile was present, and all exceptions are
     * swallowed so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            AccelerateRequest profile = null;
            Iterator<String> iterator = mProxyProfileMap.keySet().iterator();
            while (iterator.hasNext()) {
                String accFlag = iterator.next();
                profile = mProxyProfileMap.get(accFlag);
                // A non-empty map implies the thread exists, because onStartCommand creates it
                // before any profile is put.
                mProxyThread.stop(accFlag);
                cancelNotification(accFlag);
                logProfile(profile, "onDestroy,accFlag:" + accFlag);
                // Removing through the iterator avoids modifying the key set while iterating over
                // it.
                iterator.remove();
                mCallbackMap.remove(accFlag);
            }
            updateAccFlags();
            if (mProxyProfileMap.isEmpty() && profile != null) {
                mProxyThread.destroy(profile.accFlag);
                mProxyThread.stopLoop();
                mProxyThread.finalize();
                logProfile(profile, "onDestroy,clear");
            }
            mProxyThread = null;
            if (null != mStopReceiver) {
                unregisterReceiver(mStopReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        writeLog("onLowMemory()", true);
        super.onLowMemory();
    }

    /**
     * A null intent or a missing "profile" extra is ignored and the service is not restarted for
     * it. A valid profile always replaces mProfile, even when its flag is already running, and
     * START_STICKY is returned in that case as well.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            return START_NOT_STICKY;
        }
        mProfile = (AccelerateRequest) intent.getSerializableExtra("profile");
        if (null == mProfile) {
            return START_NOT_STICKY;
        }
        ensureLogFile(mProfile);
        logProfile(mProfile, "===init " + mProfile.accFlag + " profile:" + mProfile.nodeIp);

        // The worker is created and started on its own thread only once; later profiles reuse it.
        if (mProxyThread == null) {
            logProfile(mProfile, "====>初始化ClientThread模块中...");
            mProxyThread = new TeldaRexThread(this);
            Thread mThread = new Thread(mProxyThread);
            mThread.start();
        } else {
            logProfile(mProfile, "====>已经初始化ClientThread模块了:" + mProxyThread);
        }

        AccelerateRequest profile = mProxyProfileMap.get(mProfile.accFlag);
        if (profile == null) {
            // Routes, DNS servers and the notifier are set up only for VPN flags, and before
            // startAccelerate so the pending tun state is already in place.
            if (isVpnAccFlag(mProfile.accFlag)) {
                AccResourceFiles.getInstance().setupForegroundNotifier(getApplicationContext(), mProfile.notifyCustomizedChannelId, mProfile.notifyCustomizedChannelName, this::notifyFromProfile);
                logProfile(mProfile, "addRoute()");
                addRoutes(mProfile);
                logProfile(mProfile, "addDns()");
                addDnsServers(mProfile);
                logProfile(mProfile, "runVpn()");
                // Dual-channel needs a cellular network that bindSocketToNetwork can use;
                // setConfig releases it again.
                if (mProfile.autoDualChannel) {
                    registerMobileNetwork(mProfile);
                }
            }
            // A flag already in the map is not started again; only a log line is written.
            mProxyThread.startAccelerate(mProfile);
            mProxyProfileMap.put(mProfile.accFlag, mProfile);
        } else {
            logProfile(mProfile, "====>已经启动" + mProfile.accFlag + "加速了");
        }
        updateAccFlags();
        return START_STICKY;
    }

    /**
     * Adapts the notifier callback to showNotification, using the flag of mProfile at the time of
     * the call rather than the profile that set the notifier up; returns null as the Unit result.
     */
    public final Unit notifyFromProfile(Notification notification, Integer notifyNum, String channelId, String channelName,
                                                Integer nMemory, String channelDescription, Boolean bDND, Boolean bBubble,
                                                Boolean bBadge) {
        try {
            showNotification(mProfile.accFlag, notification, notifyNum, channelId, channelName, nMemory, channelDescription, bDND, bBubble, bBadge);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the entry as given, without the normalisation addRouteEntry applies.
     */
    public void addRouteEntryMask(IpAddressMask ipAddressMask, boolean isVpnGw) {
        ipv4Routes.add(ipAddressMask, isVpnGw);
    }

    public void addRouteEntry(String ip, String mask, String gw, String tunDeviceName) {
        IpAddressMask ipMask = new IpAddressMask(ip, mask);
        boolean isVpnGw = isTunInterface(tunDeviceName);
        RouteEntry bcEntry = new RouteEntry(new IpAddressMask(gw, 32), false);
        if (tunAddress == null) {
            return;
        }
        RouteEntry tunEntry = new RouteEntry(tunAddress, true);
        if (tunEntry.overlaps(bcEntry)) {
            isVpnGw = true;
        }
        if (gw != null && gw.equals("255.255.255.255")) {
            isVpnGw = true;
        }
        if (ipMask.prefix == 32) {
            mask.equals("255.255.255.255");
        }
        // The address is normalised before it is stored.
        ipMask.normalize();
        ipv4Routes.add(ipMask, isVpnGw);
    }

    public void addIpv6RouteEntry(String ip, String tunDeviceName) {
        addRoute2(ip, isTunInterface(tunDeviceName));
    }

    /**
     * Parses "address/width", e.g. "fd00::/8" gives width 8. An unresolvable host is ignored,
     * while an IPv4 literal fails the cast and a value without "/" fails the index, and both of
     * those exceptions propagate.
     */
    public void addRoute2(String ip, boolean isVpnGw) {
        String[] parts = ip.split("/");
        try {
            Inet6Address addr = (Inet6Address) InetAddress.getAllByName(parts[0])[0];
            int width = Integer.parseInt(parts[1]);
            ipv6Routes.addRoute(addr, width, isVpnGw);
        } catch (UnknownHostException e) {
        }
    }

    public void addDnsServer(String address) {
        dnsServers.add(address);
    }

    /**
     * A null list adds nothing.
     */
    public final void addDnsServers(AccelerateRequest profile) {
        ArrayList<String> dns = profile.dns;
        if (dns != null) {
            for (String server : dns) {
                addDnsServer(server);
            }
        }
    }

    public final void addRoutes(AccelerateRequest profile) {
        ArrayList<AccLogLevel> ipVpnGateway = profile.ipVpnGateway;
        if (ipVpnGateway != null && !ipVpnGateway.isEmpty()) {
            for (AccLogLevel gateway : profile.ipVpnGateway) {
                addRouteEntryMask(new IpAddressMask(gateway.getDest(), gateway.getMask()), true);
            }
        } else {
            addRouteEntryMask(new IpAddressMask("0.0.0.0", "0.0.0.0"), true);
            for (AccLogLevel gateway : profile.ipNetGateway) {
                addRouteEntryMask(new IpAddressMask(gateway.getDest(), gateway.getMask()), false);
            }
        }
    }

    /**
     * Keeps the first domain; later calls are ignored until openTunPort resets it.
     */
    public void setSearchDomain(String searchDomain) {
        if (this.searchDomain == null) {
            this.searchDomain = searchDomain;
        }
    }

    public void setTunAddress(IpAddressMask address) {
        this.tunAddress = address;
    }

    public void setIpv6Address(String address) {
        this.ipv6Address = address;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * With isGlobalProxy the listed packages are excluded from the VPN, otherwise only the listed
     * packages use it; one call never mixes the two kinds. A package the builder rejects is
     * skipped.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void setAllowedApps(AccelerateRequest profile, VpnService.Builder tunBuilder) {
        HashSet<String> allowedAppsVpn = profile.allowedAppsVpn;
        if (null != allowedAppsVpn && !allowedAppsVpn.isEmpty()) {
            logProfile(profile, "setAllowedVpnPackages=====>isGlobalProxy:" + profile.isGlobalProxy + "=====>allowedAppsVpn:" + profile.allowedAppsVpn.size());
            for (String pkgWhiteName : profile.allowedAppsVpn) {
                try {
                    if (profile.isGlobalProxy) {
                        //忽略包
                        tunBuilder.addDisallowedApplication(pkgWhiteName);
                    } else {
                        //允许包
                        tunBuilder.addAllowedApplication(pkgWhiteName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts names starting with "tun", the literal "(null)" and "vpnservice-tun" as the tun
     * interface.
     */
    public final boolean isTunInterface(String ifname) {
        return ifname != null && (ifname.startsWith("tun") || "(null)".equals(ifname) || "vpnservice-tun".equals(ifname));
    }

    /**
     * Builds and establishes the tun from the pending state and the active profile. It closes any
     * previous tun, requires an IPv4 or IPv6 address, adds addresses, DNS servers, routes and app
     * rules, clears the pending state, then retries establish. Returns null on any missing input
     * or failure.
     */
    public ParcelFileDescriptor openTunPort() {
        AccelerateRequest mProfile = findActiveProfile();
        if (null == mProfile) {
            writeLog("openNetCardTunPort() mProfile is empty", true);
            return null;
        }
        //若tun已经存在，构建一个新的tun前先关闭上一个tun
        if (tunDescriptor != null) {
            // If close throws, the old descriptor is kept in the field until the establish loop
            // overwrites it.
            try {
                tunDescriptor.close();
                tunDescriptor = null;
            } catch (Exception e) {
                logProfile(mProfile, "openNetCardTunPort() close tun error:" + e.getMessage());
                e.printStackTrace();
            }
        }

        tunBuilder = new VpnService.Builder();
        allowFamilies(tunBuilder);

        // With neither address family set there is nothing to assign, so no tun is built.
        if ((null == tunAddress) && (null == ipv6Address)) {
            logProfile(mProfile, "openNetCardTunPort() iPv4/iPV6:" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
            return null;
        }
        String mVpnSdkVersion = android.os.Build.VERSION.RELEASE;
        tunBuilder.setMtu(mtu);
        if (tunAddress != null) {
            try {
                tunBuilder.addAddress(tunAddress.address, tunAddress.prefix);
                if (mProfile.hotspot) {
                    String[] nodeLstFit = {"6.6.6.6", "101.110.56.10", "1.33.185.23", "211.129.166.175", "61.125.150.9",
                            "121.152.230.19", "24.159.20.23", "38.88.1.5", "38.116.155.12", "64.13.10.30", "45.32.11.23",
                            "203.127.145.156", "115.42.222.246", "119.73.157.211", "195.146.52.55", "212.57.142.11",
                            "62.105.71.60", "178.161.125.10", "193.169.30.122", "188.18.50.20", "134.75.12.20", "211.115.19.22",
                            "63.105.204.16", "61.153.80.7", "61.139.46.56", "120.78.171.226", "219.141.13.11", "202.106.195.15",
                            "218.85.150.11", "219.147.190.215", "218.30.18.44", "122.154.13.246", "58.137.128.24", "113.53.247.14",
                            "118.174.146.13", "119.192.235.12", "140.143.85.90"
                    };

                    for (String tmpIp : mProfile.stun_ip) {
                        if (!tmpIp.equals("0.0.0.0")) {
                            tunBuilder.addAddress(tmpIp, 32);
                        }
                    }
                    for (int i = 0; i < nodeLstFit.length; i++) {
                        String tmpIp = nodeLstFit[i];
                        if (!tmpIp.equals("0.0.0.0")) {
                            tunBuilder.addAddress(tmpIp, 32);
                        }
                    }
                    for (String tmpIp : mProfile.server_ip.keySet()) {
                        if (!tmpIp.equals("0.0.0.0")) {
                            tunBuilder.addAddress(tmpIp, 32);
                        }
                    }
                    for (String tmpIp : mProfile.tcp_server_ip.keySet()) {
                        if (!tmpIp.equals("0.0.0.0")) {
                            tunBuilder.addAddress(tmpIp, 32);
                        }
                    }

                    for (String mIpEntry : mProfile.virtual_ip) {
                        if (!mIpEntry.equals("0.0.0.0")) {
                            tunBuilder.addAddress(mIpEntry, 32);
                        }
                    }
                    String url = mProfile.http_server_ip;
                    if (url != null && url.length() > 0) {
                        if (!mProfile.http_server_ip.equals("0.0.0.0")) {
                            tunBuilder.addAddress(mProfile.http_server_ip, 32);
                        }
                    }
                }
            } catch (Exception e) {
                logProfile(mProfile, "openNetCardTunPort() iPv4:" + e.getMessage() + "<=>" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
                return null;
            }
        }

        if (ipv6Address != null) {
            // For example "fd00::2/64" gives address "fd00::2" and prefix 64; a malformed value
            // aborts the call.
            String parts[] = ipv6Address.split("/");
            try {
                tunBuilder.addAddress(parts[0], Integer.parseInt(parts[1]));
            } catch (Exception e) {
                logProfile(mProfile, "openNetCardTunPort() iPv6:" + e.getMessage() + "<=>" + getString(moduleService != null ? moduleService.getResourceStr("tun_no_ip") : -1));
                return null;
            }
        }

        if (searchDomain != null) {
            tunBuilder.addSearchDomain(searchDomain);
        }

        // DNS servers from the profile take precedence over queued ones, but only when the profile
        // list is non-empty.
        ArrayList<String> dns = mProfile.dns;
        if (null != dns && !dns.isEmpty()) {
            dnsServers.clear();
            dnsServers.addAll(mProfile.dns);
        }
        for (String server : dnsServers) {
            // Each server is added separately, so one rejected server is only logged.
            try {
                tunBuilder.addDnsServer(server);
            } catch (Exception e) {
                logProfile(mProfile, "openNetCardTunPort() addDns:" + String.format(getString(moduleService != null ? moduleService.getResourceStr("dns_add_error") : -1), server, e.getMessage()));
            }
        }

        Collection<RouteEntry> myRoutes = ipv4Routes.getEntries();
        Collection<RouteEntry> myRoutes6 = ipv6Routes.getEntries();

        if (("samsung").equals(Build.BRAND) && dnsServers.size() >= 1) {
            try {
                //VpnBuilder ignores custom DNS servers outside of the VPN address range on some Samsung devices
                boolean addcustomDNS = true;

                RouteEntry tmpDNSEntry = new RouteEntry(new IpAddressMask(dnsServers.get(0), 32), true);
                for (RouteEntry tmpRouteEntry : myRoutes) {
                    if (tmpRouteEntry.overlaps(tmpDNSEntry)) {
                        addcustomDNS = false;
                    }
                }

                if (addcustomDNS) {
                    logProfile(mProfile, String.format("Warning Samsung Android 5.0+ devices ignore DNS servers outside the VPN range. To enable DNS resolution a route to your DNS Server (%s) has been added.", dnsServers.get(0)));
                    myRoutes.add(tmpDNSEntry);
                }
            } catch (Exception e) {
                logProfile(mProfile, "openNetCardTunPort() samSung:" + e.getMessage());

                // Only log info for ip v4 address here
                if (!dnsServers.get(0).contains(":")) {
                    logProfile(mProfile, "openNetCardTunPort() Error parsing DNS Server IP: " + dnsServers.get(0));
                }
            }
        }

        // Routes inside the multicast range are not added
        RouteEntry multicastRange = new RouteEntry(new IpAddressMask("224.0.0.0", 3), true);

        for (RouteEntry route : myRoutes) {
            try {
                // check if we want the route into the tunnel
                if (multicastRange.overlaps(route)) {
                    logProfile(mProfile, "openNetCardTunPort() iPv4Routes:" + String.format(getString(moduleService != null ? moduleService.getResourceStr("ignore_broadcast_route") : -1), route.toString()));
                } else {
                    tunBuilder.addRoute(route.getIpv4Address(), route.prefixLength);
                }
            } catch (Exception ncea) {
                logProfile(mProfile, "openNetCardTunPort() iPv4RoutesErr:" + getString(moduleService != null ? moduleService.getResourceStr("route_rejected") : -1) + route + " " + ncea.getMessage());
            }
        }

        // IPv6 routes are added without any range filter; a rejected route is only logged.
        for (RouteEntry route : myRoutes6) {
            try {
                tunBuilder.addRoute(route.getIpv6Address(), route.prefixLength);
            } catch (Exception ncea) {
                logProfile(mProfile, "openNetCardTunPort() iPv6RoutesErr:" + getString(moduleService != null ? moduleService.getResourceStr("route_rejected") : -1) + route + " " + ncea.getMessage());
            }
        }

        //allow whitelist or disallow and blacklist
        setAllowedApps(mProfile, tunBuilder);

        // Null lets the system track the default network as the VPN's underlying network.
        tunBuilder.setUnderlyingNetworks(null);

        // The builder already holds these values, so the pending state is reset for the next tun,
        // which will need fresh routes, addresses and DNS.
        dnsServers.clear();
        ipv4Routes.clear();
        ipv6Routes.clear();
        tunAddress = null;
        ipv6Address = null;
        searchDomain = null;
        // Tries up to 10 times and sleeps one second before each retry, so ten null results cost
        // nine seconds of waiting before a null return.
        int currentCount = 0;
        try {
            do {
                if (currentCount > 0) {
                    logProfile(mProfile, "openNetCardTunPort() Android establish() wait sleep, current count:" + currentCount);
                    Thread.sleep(1000L);
                }
                tunDescriptor = establishTun(mProfile, currentCount);             //try to establish the tun device
                currentCount++;
            } while ((tunDescriptor == null) && (currentCount < 10));          //try max 10 times
            // After ten failed attempts the method still returns the null descriptor, only with an
            // extra log line.
            if (tunDescriptor == null) {
                logProfile(mProfile, "openNetCardTunPort() Android establish() method returned null (Really broken network configuration?)");
            }
        } catch (Exception e) {
            logProfile(mProfile, "openNetCardTunPort() Android establish() method returned error:" + e.getMessage());
            return null;
        }
        return tunDescriptor;
    }

    /**
     * Turns exceptions from establish into null so the retry loop in openTunPort keeps going; the
     * log lines include the module's connection state and the attempt number.
     */
    public final ParcelFileDescriptor establishTun(AccelerateRequest mProfile, int currentCount) {
        try {
            logProfile(mProfile, "execEstablishTun() Android establish() executing, tun:" + (moduleService != null && moduleService.isVpnPortConnected()) + " curCount:" + currentCount);
            ParcelFileDescriptor tun = tunBuilder.establish();
            if (tun == null) {
                logProfile(mProfile, "execEstablishTun() Android establish() method returned null (Really broken network configuration?), tun:" + (moduleService != null && moduleService.isVpnPortConnected()) + " curCount:" + currentCount);
            }
            return tun;
        } catch (Exception e) {
            logProfile(mProfile, "execEstablishTun() Android establish() method returned error:" + e.getMessage() + ", curCount:" + currentCount);
            return null;
        }
    }

    /**
     * Created in onCreate and unregistered in onDestroy.
     */
    public StopServiceReceiver mStopReceiver = null;
    /**
     * Each method of the stub forwards to the method of the same name on this service, so remote
     * clients reach the same code as local callers.
     */
    public IBinder binder = new VpnServiceInternal.Stub() {
        @Override
        public void stopVpn(String accFlag, boolean isSendVpnExiting, String stopAccForReason) throws RemoteException {
            TeldaRexService.this.stopVpn(accFlag, isSendVpnExiting, stopAccForReason);
        }

        @Override
        public void startVpn(String accFlag) throws RemoteException {
            TeldaRexService.this.startVpn(accFlag);
        }

        @Override
        public void pauseVpn(String accFlag) throws RemoteException {
            TeldaRexService.this.pauseVpn(accFlag);
        }

        @Override
        public void resumeVpn(String accFlag) throws RemoteException {
            TeldaRexService.this.resumeVpn(accFlag);
        }

        @Override
        public void registerCallback(String accFlag, VpnServiceCallback callback) throws RemoteException {
            TeldaRexService.this.registerCallback(accFlag, callback);
        }

        @Override
        public String getStatus(String accFlag) throws RemoteException {
            return TeldaRexService.this.getStatus(accFlag);
        }

        @Override
        public void setConfig(String accFlag, boolean isSendVpnExiting, String stopAccForReason, boolean isTimeOut) throws RemoteException {
            TeldaRexService.this.setConfig(accFlag, isSendVpnExiting, stopAccForReason, isTimeOut);
        }

        @Override
        public String getServerInfo(String accFlag) throws RemoteException {
            return TeldaRexService.this.getServerInfo(accFlag);
        }

        @Override
        public void setProperty(String accFlag, String prop) throws RemoteException {
            TeldaRexService.this.setProperty(accFlag, prop);
        }

        @Override
        public void showNotification(String accFlag, Notification notification, int notifyNum, String channelId, String channelName, int nMemory, String channelDescription, boolean bDND, boolean bBubble, boolean bBadge) throws RemoteException {
            TeldaRexService.this.showNotification(accFlag, notification, notifyNum, channelId, channelName, nMemory, channelDescription, bDND, bBubble, bBadge);
        }
    };
}
