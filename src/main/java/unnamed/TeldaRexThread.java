/*
 * Connects a native VPN client to the Android service that owns the tunnel. `startAccelerate`
 * calls `initial` and then `start`, passing a JSON config built by `buildConfigJson` from the
 * request plus config files read from disk. The native side reports state through
 * `event_callback`. That method turns the event mode into an acceleration flag and forwards a
 * matching `QyConnectionStatus` level to the service. On `CONNECTED` it may also start traffic
 * diversion from a split-flow file, at most once per flag until cleared. The `tun_builder_*`
 * callbacks pass addresses, routes, DNS and MTU to the service, and `run` only keeps the thread
 * alive until `stopLoop`.
 */
package unnamed;

import android.text.TextUtils;

import com.renvatec.teldarex.core.TeldaRexService;
import com.qy.library.common.QyConnectionStatus;
import com.qy.library.common.model.CustomProfile;
import com.qy.library.common.model.MultiNetLink;
import com.qy.library.common.model.TeldaRexConfig;
import com.qy.library.common.model.VpnConfigClientModel;
import com.qy.library.common.model.VpnConfigGameInfoModel;
import com.qy.library.common.model.VpnConfigModel;
import com.qy.library.common.model.VpnConfigNsP2pModel;
import com.qy.library.common.model.VpnConfigNsServer;
import com.qy.library.common.model.VpnConfigProductLine;
import com.qy.library.common.model.VpnConfigServerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.teldarex.vpn.TeldaRexClient;
import net.teldarex.vpn.SWIGTYPE_p_std__vectorT_std__string_t;
import net.teldarex.vpn.VpnEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回调JNI层事件通知数据处理
 */
public class TeldaRexThread extends TeldaRexClient implements Runnable {

    /**
     * Target of every callback. `socket_protect` checks it for null, but `log_hook` and the other
     * builder callbacks dereference it directly, so it must be set before the native client calls
     * back.
     */
    public TeldaRexService service;
    /**
     * Read by the loop in `run` and cleared only by `stopLoop`. The loop notices the change on its
     * next one-second wake-up.
     */
    public boolean running = true;
    /**
     * Maps each acceleration flag to the result of its last `startDivert` call. A true entry
     * suppresses diversion on later `CONNECTED` events for that flag until `clearDivertState`
     * removes it. A false entry lets the next `CONNECTED` retry.
     */
    public Map<String, Boolean> divertResults = new HashMap<>();
    /**
     * Set by `startAccelerate` just before `start`. It supplies the flag for a `CONFIG_VPN_FAILED`
     * event whose mode matches no known type.
     */
    public String lastAccFlag;

    public TeldaRexThread(TeldaRexService service) {
        super();
        this.service = service;
    }

    @Override
    public void event_callback(VpnEvent eventObj) {
        // Stays null when the mode is none of the three types. The only rescue is the
        // `CONFIG_VPN_FAILED` fallback below.
        String accFlag = null;
        if (TeldaRexConstants.TeldaRexTypes.QyVpn.mode == eventObj.getMode()) {
            accFlag = TeldaRexConstants.TeldaRexTypes.QyVpn.name();
        } else if (TeldaRexConstants.TeldaRexTypes.TeldaRex.mode == eventObj.getMode()) {
            accFlag = TeldaRexConstants.TeldaRexTypes.TeldaRex.name();
        } else if (TeldaRexConstants.TeldaRexTypes.QyPure.mode == eventObj.getMode()) {
            accFlag = TeldaRexConstants.TeldaRexTypes.QyPure.name();
        }

        // config_vpn_failed 时无法从模式得出 accFlag，使用上次启动的值
        if ("CONFIG_VPN_FAILED".equals(eventObj.getEventName()) && TextUtils.isEmpty(accFlag)) {
            // If no acceleration has been started yet this is still null, so the failure event is
            // dropped by the check below.
            accFlag = lastAccFlag;
        }
        // The event is logged before the flag check, so dropped events still show in the log with
        // `AccFlag:null`.
        log_hook("TeldaRexThread EventName: " + eventObj.getEventName() + " ErrorCode:" + eventObj.getErrorCode()
                + " ServerIp:" + eventObj.getServerIp() + " Message:" + eventObj.getMessage() + " Mode:" + eventObj.getMode()
                + " AccFlag:" + accFlag);

        // Events whose mode matches none of QyVpn, TeldaRex or QyPure are dropped here, and event
        // names not listed in the switch are ignored silently.
        if (!TextUtils.isEmpty(accFlag)) {
            // Several event names share one status level. `AUTHING_TIMEOUT`, `CONNECT_FAILED` and
            // `AUTHING-CONNECT_FAILED` all report `LEVEL_VPN_NOT_CONNECTED`; `DISCONNECTED` and
            // `STOPPED` both report `LEVEL_VPN_DISCONNECTED`.
            switch (eventObj.getEventName()) {
                case "CONFIG_VPN"://开始
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_TUN, eventObj);
                    break;
                case "CONFIG_VPN_TIMEOUT"://开始—超时
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_TIMEOUT, eventObj);
                    break;
                case "CONFIG_VPN_FAILED"://开始—失败
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONFIG_VPN_FAILED, eventObj);
                    break;
                case "AUTHING"://认证
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_AUTH, eventObj);
                    break;
                case "AUTHING_TIMEOUT"://认证—超时
                    // Unlike the other timeouts, the authentication timeout has no dedicated level
                    // and is reported as not connected.
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NOT_CONNECTED, eventObj);
                    break;
                case "AUTH_FAILED"://认证—失败
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_AUTH_FAILED, eventObj);
                    break;
                case "CONNECTING"://连接中
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_START, eventObj);
                    break;
                case "CONNECTING_TIMEOUT"://连接超时
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTING_TIMEOUT, eventObj);
                    break;
                case "CONNECTED":
                    // The service is told about the connection before diversion is attempted, so
                    // it sees `CONNECTED` even when diversion later fails or is skipped.
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTED, eventObj);
                    String accSplitFlowConfigPath;
                    // VPN模式
                    if (service.isVpnAccFlag(accFlag)) {
                        accSplitFlowConfigPath = AccResourceFiles.getInstance().getVpnSplitFlowConfigPath(service.getApplicationContext());
                    } else {
                        accSplitFlowConfigPath = AccResourceFiles.getInstance().getProxySplitFlowConfigPath(service.getApplicationContext());
                    }

                    String readAccSplitFlowConfigJson = AccResourceFiles.getInstance().readFile(accSplitFlowConfigPath);
                    // A missing key or a stored false both count as not yet diverted.
                    boolean curDivertSuccess = divertResults.containsKey(accFlag) && Boolean.TRUE.equals(divertResults.get(accFlag));
                    log_hook(accFlag + "==curDivertSuccess:" + curDivertSuccess + "==accSplitFlowConfigPath:"
                            + accSplitFlowConfigPath + "==readAccSplitFlowConfigJson:" + readAccSplitFlowConfigJson);

                    // Example: on the first `CONNECTED` for QyVpn, a non-empty file and a true
                    // `startDivert` result store true, so a reconnect's `CONNECTED` skips
                    // diversion. A false result stores false and the next `CONNECTED` tries again.
                    // An empty file adds no entry at all.
                    if (!TextUtils.isEmpty(readAccSplitFlowConfigJson) && !curDivertSuccess) {
                        boolean isDivertSuccess = startDivert(readAccSplitFlowConfigJson, accFlag);
                        log_hook(accFlag + "==isDivertSuccess:" + isDivertSuccess);
                        divertResults.put(accFlag, isDivertSuccess);
                    }
                    break;
                case "CONNECTED_TIMEOUT"://已连接超时
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_CONNECTED_TIMEOUT, eventObj);
                    break;
                case "DISCONNECTED": //连接断开
                case "STOPPED": //正常停止
                    // The divert state is not reset here. A later reconnect for the same flag will
                    // not divert again unless `clearDivertState` was called.
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DISCONNECTED, eventObj);
                    break;
                case "IDLE"://空闲
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_FINAL_IDLE, eventObj);
                    break;
                case "PAUSE"://暂停
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_PAUSE, eventObj);
                    break;
                case "RESUME"://恢复
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_RESUME, eventObj);
                    break;
                case "CONNECT_FAILED"://连接失败
                case "AUTHING-CONNECT_FAILED"://连接失败
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NOT_CONNECTED, eventObj);
                    break;
                case "NETWOR_CORRUPT"://卡顿
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NETWOR_CORRUPT, eventObj);
                    break;
                case "COVERAGE_FLUSH"://覆盖刷新
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_COVERAGE_FLUSH, eventObj);
                    break;
                case "LOGOUT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_LOGOUT, eventObj);
                    break;
                case "LOGOUT_TIMEOUT"://logout超时
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_LOGOUT_TIMEOUT, eventObj);
                    break;
                case "REPORT_USE_TLS":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS, eventObj);
                    break;
                case "REPORT_USE_TLS_FAILED":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_REPORT_USE_TLS_FAILED, eventObj);
                    break;
                case "UNRECONGNISE_STATE"://未识别状态
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_UNRECONGNISE_STATE, eventObj);
                    break;
                case "SESSION_SPEED":
                    // 会话速度上报
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_SESSION_SPEED_UPLOAD, eventObj);
                    break;
                case "SESSION_INFO":
                    // 会话信息上报
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_SESSION_INFO_UPLOAD, eventObj);
                    break;
                case "GAME_START_EVENT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_GAME_START_EVENT, eventObj);
                    break;
                case "ADDITIONAL_NODE_UPLOAD":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_ADDITIONAL_NODE_UPLOAD, eventObj);
                    break;
                case "MULTI_LINK_AREA_QUALITY_EVENT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_QUALITY_EVENT, eventObj);
                    break;
                case "MULTI_LINK_AREA_TRYACC_EVENT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT, eventObj);
                    break;
                case "MULTI_AREA_TRYACC_EVENT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_AREA_TRYACC_EVENT, eventObj);
                    break;
                case "MULTI_AREA_QUALITY_EVENT":
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_MULTI_AREA_QUALITY_EVENT, eventObj);
                    break;
                case "NS_UPLOAD":
                    //NS切换上报
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_NS_SWITCH_UPLOAD, eventObj);
                    break;
                case "UPLOAD_SWITCH":
                    //切换通道上报
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DUAL_CHANNEL_SWITCH, eventObj);
                    break;
                case "DELAY_DETECTION_INFO":
                    //延迟检测
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DELAY_DETECTION_INFO, eventObj);
                    break;
                case "DELAY_DETECTION_RES":
                    //延迟检测
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_DELAY_DETECTION_RES, eventObj);
                    break;
                case "HOTSPOT_LISTEN_ADDRESS":
                    //热点上报地址
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_HOTSPOT_LISTEN_ADDRESS, eventObj);
                    break;
                case "FORCE_OFFLINE":
                // Both spellings of the event name, with underscore and with space, are treated
                // alike.
                case "FORCE OFFLINE":
                    //踢人
                    service.onConnectionEvent(accFlag, QyConnectionStatus.LEVEL_VPN_FORCE_OFFLINE, eventObj);
                    break;
            }
        }
    }

    /**
     * Routes text to `log_hook` and returns the Kotlin `Unit` type, which fits the callback
     * lambdas handed to `JsonUtils2.toJson` in `buildConfigJson`.
     */
    public final kotlin.Unit onLinkLog(String s) {
        log_hook(s);
        return null;
    }

    /**
     * Same as `onLinkLog`, but used as the log callback for `JsonUtils2.fromJson` when the
     * multi-tunnel config is parsed.
     */
    public final kotlin.Unit onConfigLog(String s) {
        log_hook(s);
        return null;
    }

    /**
     * 停止循环
     */
    public void stopLoop() {
        log_hook("====>停止QyProxyThread循环运行");
        // Only ends the keep-alive loop in `run`. It does not stop or release the native client.
        this.running = false;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public void run() {
        // An interrupt during the sleep is logged and the loop keeps going, so only clearing
        // `running` ends it.
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                log_hook("====>QyProxyThread中断异常:" + e.getMessage());
            }
        }
        log_hook("====>TeldaRexThread循环运行finished");
    }

    /**********
     * 启动加速流程
     ******/
    public void startAccelerate(AccelerateContainer.AccelerateRequest vpnConfigModel) {
        // Besides the flag, the whole request is passed to `buildConfigJson` and, on failure, to
        // the service.
        String accFlag = vpnConfigModel.accFlag;
        log_hook("====>初始化启动" + accFlag + "加速");
        log_hook(accFlag + " initial()");
        // `initial` is called with the flag before `start`, so every start is preceded by a fresh
        // initialisation for that flag.
        initial(accFlag);
        log_hook(accFlag + " start()");
        // Set before `start` so that a `CONFIG_VPN_FAILED` event raised during the start can still
        // be matched to this flag.
        lastAccFlag = accFlag;
        boolean accResult = start(buildConfigJson(vpnConfigModel), accFlag);
        // A false return from `start` is reported as a config failure with the original request.
        // After a true return, progress is reported through `event_callback`.
        if (!accResult) {
            service.notifyConfigFailed(vpnConfigModel);
        }
    }

    /**
     * 获取tvpn访问服务器配置文件
     */
    public final String buildConfigJson(AccelerateContainer.AccelerateRequest accConfigInfo) {
        // Builds the model step by step (server, client, game info, optional delay detection,
        // custom profile, optional hotspot servers) and serializes it. For VPN flags it then
        // merges multi-link arrays read from disk into the JSON. Parts of the request, such as
        // `autoDualChannel`, may be changed on the way.
        VpnConfigModel configModel = new VpnConfigModel();
        configModel.setSNI(accConfigInfo.tls_sni_list);

        VpnConfigServerModel serverModel = new VpnConfigServerModel();
        serverModel.setAddress(accConfigInfo.nodeIp);
        serverModel.setPort(accConfigInfo.port);
        configModel.setServer(serverModel);

        // Dual channel needs both the flag and a non-empty multi-tunnel config. A null parse
        // result is still set on the model but leaves `autoDualChannel` unchanged.
        if (accConfigInfo.autoDualChannel && !TextUtils.isEmpty(accConfigInfo.mutiTunnelConfig)) {
            MultiNetLink downModel = JsonUtils2.INSTANCE.fromJson(accConfigInfo.mutiTunnelConfig, MultiNetLink.class, s -> onConfigLog(s));
            configModel.setMultiNetLink(downModel);
            if (downModel != null) {
                downModel.setNodeAddress(accConfigInfo.nodeIp);
                // The parsed enable flag overwrites the request's own value. Example: request true
                // but config enable false gives false, so the reachable port below is kept and
                // multi-tunnel is off.
                accConfigInfo.autoDualChannel = downModel.getEnable();
            }
        }

        VpnConfigClientModel clientModel = new VpnConfigClientModel();
        // With dual channel on, the reachable port is sent as 0. Otherwise the request's port is
        // used.
        clientModel.setNetworkReachablePort(accConfigInfo.autoDualChannel ? 0 : accConfigInfo.networkReachablePort);
        clientModel.setUseMultiTunnel(accConfigInfo.autoDualChannel);
        clientModel.setProtocol("UDP");
        clientModel.setVpn_mode(accConfigInfo.hotspot ? "HOTSPOT" : "TUN");
        clientModel.setGroupId(accConfigInfo.groupId);
        clientModel.setLoginToken(accConfigInfo.loginToken);
        clientModel.setUsername(accConfigInfo.username);
        clientModel.setPassword(accConfigInfo.password);
        clientModel.setClient_type(accConfigInfo.clientType);
        // `nextInt(10000000)` yields 0 to 9999999, so the event id always lies between 10000000
        // and 19999999.
        clientModel.setEventId(10000000 + new Random().nextInt(10000000));
        clientModel.setSn(accConfigInfo.uuid);
        clientModel.setLog_level("info");
        clientModel.setDns_server_list(accConfigInfo.dns);
        // The black list, the white list and the service list are always sent as empty lists.
        clientModel.setIp_black(new ArrayList<>());
        clientModel.setIp_white(new ArrayList<>());
        // Maps the flag name back to its numeric mode, the reverse of the lookup in
        // `event_callback`. An unknown flag gives -1, which `event_callback` would not map back to
        // any flag.
        int mode = accConfigInfo.accFlag.equals(TeldaRexConstants.TeldaRexTypes.QyVpn.name()) ? TeldaRexConstants.TeldaRexTypes.QyVpn.mode : (accConfigInfo.accFlag.equals(TeldaRexConstants.TeldaRexTypes.TeldaRex.name()) ? TeldaRexConstants.TeldaRexTypes.TeldaRex.mode : (accConfigInfo.accFlag.equals(TeldaRexConstants.TeldaRexTypes.QyPure.name()) ? TeldaRexConstants.TeldaRexTypes.QyPure.mode : -1));
        clientModel.setMode(mode);
        clientModel.setService(new ArrayList<>());
        clientModel.setServerid(accConfigInfo.zoneId);
        // 产品信息
        VpnConfigProductLine productLineModel = new VpnConfigProductLine();
        productLineModel.setType(accConfigInfo.productLineType);
        productLineModel.setVersion(accConfigInfo.productLineVersion);
        clientModel.setProduct_line(productLineModel);
        // 选择特定区域
        clientModel.setSelect_zone_flag(accConfigInfo.selectZoneFlag);
        // 会话上报大小
        clientModel.setSessionSize(accConfigInfo.sessionUploadSize);
        // 实时速度统计
        clientModel.setEnableSpeedCounter(accConfigInfo.enableSpeedCounter);
        // 全链路ping
        clientModel.setPing_full_link(accConfigInfo.isPingFullLink);
        configModel.setClient(clientModel);

        // 游戏信息
        VpnConfigGameInfoModel gameInfoModel = new VpnConfigGameInfoModel();
        gameInfoModel.setGame_id(accConfigInfo.gameId);
        // Strategy and platform are fixed at 0. Only the game id comes from the request.
        gameInfoModel.setGame_strategy(0);
        gameInfoModel.setPlatform_id(0);
        configModel.setGameinfo(gameInfoModel);

        // 延迟检测
        try {
            // The delay-detection JSON is parsed into a map and the report URL, if any, is added
            // as `report_url`. A parse error is logged and leaves `delay_detection` unset without
            // stopping the build.
            if (!TextUtils.isEmpty(accConfigInfo.startDelayDetectionJson)) {
                Map<String, Object> delayDetectionMap = JsonParser.jsonToMap(accConfigInfo.startDelayDetectionJson);
                if (!TextUtils.isEmpty(accConfigInfo.reportRequestUrl)) {
                    delayDetectionMap.put("report_url", accConfigInfo.reportRequestUrl);
                }
                configModel.setDelay_detection(delayDetectionMap);
            }
        } catch (Exception e) {
            log_hook("====setDelay_detection==exception:" + e.getMessage());
        }
        // 自定义配置参数
        CustomProfile customProfile = new CustomProfile();
        // A parse failure leaves teldarex_game_config unset while the rest of the custom profile is
        // still filled.
        try {
            customProfile.setTeldarex_game_config(JsonParser.jsonToMap(accConfigInfo.teldaRexGameConfigJson));
        } catch (Exception e) {
            log_hook("====setTeldaRex_game_config==exception:" + e.getMessage());
        }
        // The game-area channel is always wrapped into the config, whether or not the game config
        // above parsed.
        customProfile.setTeldarex_config(new TeldaRexConfig(accConfigInfo.qyGameAreaChannel));
        configModel.setCustomProfile(customProfile);

        // 热点相关参数
        if (accConfigInfo.hotspot && accConfigInfo.http_server_port > 0) {
            VpnConfigNsP2pModel nsP2pModel = new VpnConfigNsP2pModel();
            nsP2pModel.setStun_ip(new ArrayList<>());
            nsP2pModel.setStun_port(new ArrayList<>());
            if (accConfigInfo.stun_ip != null) {
                nsP2pModel.getStun_ip().addAll(accConfigInfo.stun_ip);
            }
            if (accConfigInfo.stun_port != null) {
                nsP2pModel.getStun_port().addAll(accConfigInfo.stun_port);
            }
            configModel.setNs_p2p(nsP2pModel);

            VpnConfigNsServer nsServerModel = new VpnConfigNsServer();
            nsServerModel.setTcp_server_ip(new HashMap<>());
            nsServerModel.setServer_ip(new HashMap<>());
            nsServerModel.setVirtual_ip(new ArrayList<>());
            nsServerModel.setServer_port(new HashMap<>());
            if (accConfigInfo.server_ip != null) {
                nsServerModel.getServer_ip().putAll(accConfigInfo.server_ip);
            }
            if (accConfigInfo.tcp_server_ip != null) {
                nsServerModel.getTcp_server_ip().putAll(accConfigInfo.tcp_server_ip);
            }
            if (accConfigInfo.virtual_ip != null) {
                nsServerModel.getVirtual_ip().addAll(accConfigInfo.virtual_ip);
            }
            if (accConfigInfo.server_port != null) {
                nsServerModel.getServer_port().putAll(accConfigInfo.server_port);
            }
            nsServerModel.setHttp_server_ip(accConfigInfo.http_server_ip);
            nsServerModel.setHttp_server_port(accConfigInfo.http_server_port);
            configModel.setNs_server(nsServerModel);
        }

        // Serialization output goes through `onLinkLog`. An empty result skips the multi-link
        // merge below and is returned as is.
        String configJson = JsonUtils2.INSTANCE.toJson(configModel, s -> onLinkLog(s));

        // Multi-link merging applies only to VPN flags. The other-areas file is added under
        // `multiAreaLinks` only when the main file is non-empty too.
        if (service.isVpnAccFlag(accConfigInfo.accFlag) && !TextUtils.isEmpty(configJson)) {
            String mainMultiLinkConfigJsonPath = AccResourceFiles.getInstance().getMainMultiLinkConfigPath(service.getApplicationContext());
            String mainMultiLinkConfigJson = AccResourceFiles.getInstance().readFile(mainMultiLinkConfigJsonPath);

            String otherMultiLinkConfigJsonPath = AccResourceFiles.getInstance().getOtherMultiLinkConfigPath(service.getApplicationContext());
            String otherMultiLinkConfigJson = AccResourceFiles.getInstance().readFile(otherMultiLinkConfigJsonPath);

            log_hook("====readMainMultiLinkConfigJson:" + mainMultiLinkConfigJson + "==readOtherMultiLinkConfigJson:" + otherMultiLinkConfigJson);
            if (!TextUtils.isEmpty(mainMultiLinkConfigJson)) {
                try {
                    // All changes go to a copy and `configJson` is reassigned only at the end. If
                    // either file fails to parse as a JSON array, the plain serialized config is
                    // returned unchanged.
                    JSONObject jsonObject = new JSONObject(configJson);
                    JSONArray multiLink = new JSONArray(mainMultiLinkConfigJson);
                    jsonObject.put("multiLink", multiLink);
                    // 其他区域多链路配置
                    if (!TextUtils.isEmpty(otherMultiLinkConfigJson)) {
                        jsonObject.put("multiAreaLinks", new JSONArray(otherMultiLinkConfigJson));
                    }
                    configJson = jsonObject.toString();
                } catch (Exception e) {
                    log_hook("====readMainMultiLinkConfigJson==err:" + e.getMessage());
                }
            }
        }
        log_hook("prepareConfigStr:" + configJson);
        return configJson;
    }

    /*****************************teldarex callback methon start**********************************/
    @Override
    public long get_client_type() {
        // Client type is fixed at -1 for every instance.
        return -1L;
    }

    @Override
    public boolean log_hook(String msg) {
        // Every native and Java log line goes to the service log. The method always reports
        // success.
        service.writeLog(msg, true);
        return true;
    }

    @Override
    public boolean socket_protect(int socket, boolean ipv6) {
        // Without a service no socket can be protected, so false is returned.
        if (service != null) {
            if (ipv6) {
                // For IPv6 the socket is bound to the network first. Because of short-circuit
                // evaluation, `protect` is skipped when binding fails and the result is false.
                return service.bindSocketToNetwork(socket) && service.protect(socket);
            }
            return service.protect(socket);
        }
        return false;
    }

    @Override
    public boolean tun_builder_new() {
        return true;
    }

    @Override
    public boolean tun_builder_set_remote_address(String address, boolean ipv6) {
        // The address is ignored and only a default MTU of 1500 is set. A later
        // `tun_builder_set_mtu` call replaces it.
        service.setMtu(1500);
        return true;
    }

    @Override
    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        if (!ipv6) {
            // IPv4 goes in as an address-and-mask object, IPv6 as an `address/prefix` string. The
            // gateway and `net30` arguments are not used.
            service.setTunAddress(new IpAddressMask(address, prefix_length));
        } else {
            service.setIpv6Address(address + "/" + prefix_length);
        }
        return true;
    }

    @Override
    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        // When bit 16 of `flags` (value 65536) is set, success is returned without adding any
        // default route.
        if ((flags & (1 << 16)) != 0){
            return true;
        }
        if (ipv4) {
            service.addRouteEntry("0.0.0.0", "0.0.0.0", "127.0.0.1", "vpnservice-tun");
        }
        if (ipv6) {
            service.addIpv6RouteEntry("::/0", "vpnservice-tun");
        }
        return true;
    }

    @Override
    public boolean tun_builder_set_mtu(int mtu) {
        service.setMtu(mtu);
        return true;
    }

    @Override
    public boolean tun_builder_set_session_name(String name) {
        return true;
    }

    @Override
    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        // The `ipv6` flag is ignored, so both address families go to the same DNS list.
        service.addDnsServer(address);
        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefix, int metric, boolean ipv6) {
        // The literal address `remote_host` is refused with false and adds no route. The metric
        // argument is never used.
        if (address.equals("remote_host")) return false;
        if (ipv6) {
            // Included IPv6 routes name the device `tun`. The default route above uses
            // `vpnservice-tun`.
            service.addIpv6RouteEntry(address + "/" + prefix, "tun");
        } else {
            // The true flag marks an included IPv4 route. `tun_builder_exclude_route` passes false
            // for the same call.
            service.addRouteEntryMask(new IpAddressMask(address, prefix), true);
        }
        return true;
    }

    @Override
    public boolean tun_builder_set_layer(int layer) {
        return true;
    }

    @Override
    public SWIGTYPE_p_std__vectorT_std__string_t tun_builder_get_local_networks(boolean ipv6) {
        // Behaviour is left to the base client.
        return super.tun_builder_get_local_networks(ipv6);
    }

    @Override
    public boolean tun_builder_exclude_route(String address, int prefix, int metric, boolean ipv6) {
        if (ipv6) {
            // Excluded IPv6 routes are tied to `wifi0`. Excluded IPv4 routes use the same mask
            // call as included ones, with the include flag set to false.
            service.addIpv6RouteEntry(address + "/" + prefix, "wifi0");
        } else {
            IpAddressMask address0 = new IpAddressMask(address, prefix);
            service.addRouteEntryMask(address0, false);
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_search_domain(String domain) {
        service.setSearchDomain(domain);
        return true;
    }

    @Override
    public boolean tun_builder_persist() {
        // Always false, so the native side is told the tun is not kept across restarts.
        return false;
    }

    @Override
    public int tun_builder_establish() {
        // detachFd hands ownership of the descriptor to the native caller, so the Java side must
        // not close it afterwards. Without a tun the native side gets -1.
        android.os.ParcelFileDescriptor tun = service.openTunPort();
        return tun == null ? -1 : tun.detachFd();
    }


    @Override
    public boolean tun_config(String config) {
        // The config text is accepted and ignored.
        return true;
    }

    /**
     * Returns true only when an entry existed for the flag. Removing it lets the next `CONNECTED`
     * event for that flag run `startDivert` again.
     */
    public boolean clearDivertState(String accFlag) {
        if (divertResults.containsKey(accFlag)) {
            divertResults.remove(accFlag);
            return true;
        }
        return false;
    }

    /*****************************teldarex callback methon end**********************************/

}
