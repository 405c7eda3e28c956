/*
 * Bridges an Android VPN interface to the Latte engine and rebroadcasts the engine's events to the
 * rest of the app. The constructor registers two engine callbacks that turn engine notices into
 * broadcasts on one shared action, with a method extra naming the event. Most other methods push
 * small JSON fragments through Latte.updateConfig. startVpn builds the interface, adds relay host
 * addresses from latteCfg, limits the tunnel to listed apps, then hands the descriptor to the
 * engine and connects. The stopping flag pairs each startVpn with at most one effective
 * stopTunnel, and failures are turned into integer result codes by getErrorCode.
 */
package app.vpn;

import app.network.DebugLog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.rx_accelerator.models.AcceleratorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import latte.FindUnplugFeatureService;
import latte.Latte;
import latte.TenXListener;

import com.velvidex.rx_accelerator.kernel.AcceleratorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * startVpn casts context to VpnService so it can call protect, so a service built with any other
 * Context fails at that cast once the engine invokes the callback.
 */
public class ZipStreamReader extends AcceleratorService {
    public static final String TAG = "OoOoo";
    /**
     * Stays null until a config carrying enable_mux arrives, and goes back to null on an empty
     * config string. The key is kept here instead of being sent, because updateConfig removes it
     * before forwarding.
     */
    public Boolean enableMux = null;
    /**
     * Holds the last config that parsed. A malformed string leaves the previous object in place,
     * and that previous object is sent to the engine again.
     */
    public JSONObject config = null;
    /**
     * Set by the first stopTunnel after a start and cleared at the top of startVpn, so only one
     * stop does work per start.
     */
    public final AtomicBoolean stopping = new AtomicBoolean(false);

    public ZipStreamReader(Context context) {
        super(context);
        // This broadcast carries only method=sendFindUnplugFeature and no other extras.
        Latte.registerFindUnplugFeatureService(new FindUnplugFeatureService() {
            @Override
            public void onFound() {
                Intent intent = new Intent("rx.android.intent.action.RxAccelerator");
                intent.putExtra("method", "sendFindUnplugFeature");
                context.sendBroadcast(intent);
            }
        });
        // Messages are JSON objects keyed by event. Only 10X_CIRCUIT_BREAK is forwarded. Missing
        // fields arrive as empty strings or 0, because optString and optLong supply those
        // defaults.
        Latte.registerTenXCallback(new TenXListener() {
            @Override
            public void onTenXEvent(String message) {
                DebugLog.info(getTag(), "onTenXEvent:" + message);
                try {
                    JSONObject json = new JSONObject(message);
                    String event = json.optString("event");
                    switch (event) {
                        case "10X_CIRCUIT_BREAK":
                            String fakeServerIp = json.optString("fake_server_ip");
                            String triggerType = json.optString("trigger_type");
                            long timestamp = json.optLong("timestamp");

                            Intent intent = new Intent("rx.android.intent.action.RxAccelerator");
                            intent.putExtra("method", "sendTenXBreak");
                            intent.putExtra("fakeServerIp", fakeServerIp);
                            intent.putExtra("triggerType", triggerType);
                            intent.putExtra("timestamp", timestamp);
                            context.sendBroadcast(intent);
                            break;
                        default:
                            DebugLog.info(getTag(), String.format("onTenXEvent: 无事件处理[%s]", message));
                            break;
                    }
                } catch (JSONException e) {
                    // A message that is not JSON is logged and dropped rather than rethrown into
                    // the engine's callback.
                    DebugLog.info(getTag(), String.format("onTenXEvent: 解析失败[%s]", message));
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Only the tun_ttr key is sent. Failures are swallowed without a log line, so the caller
     * cannot tell whether the flag reached the engine.
     */
    @Override
    public void updateTunTtr(boolean enabled) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tun_ttr", enabled);
            Latte.updateConfig(jsonObject.toString());
        } catch (Exception e) {
        }
    }


    /**
     * Copies in 1 KB chunks until read returns -1. Errors are logged and reported but not thrown,
     * so the caller gets no failure signal.
     */
    public final void copyAssetFile(String srcName, File savePath) {
        try {
            InputStream inputStream = context.getAssets().open(srcName);
            OutputStream outputStream = new FileOutputStream(savePath);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) >= 0) {

                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            DebugLog.warn(TAG, "copyAssetFile --->>> e ");
            reportError("copyAssetFile fail", e);
            e.printStackTrace();
        }
    }

    /**
     * Turns a start failure into a code. An exception named proxyerror whose message is JSON
     * yields its code field, or -1 if that field is absent. An empty message or non-JSON message
     * yields -3. Any other exception yields -2.
     */
    public final int getErrorCode(Exception e) {
        int errorCode = 2;
        // The match is on the simple class name only, so a class named exactly proxyerror in any
        // package qualifies.
        if (e.getClass().getSimpleName().equals("proxyerror")) {
            try {
                String err = e.getMessage();
                if (err == null || err.isEmpty()) {
                    return -3;
                }
                JSONObject errorCodeJson = new JSONObject(err);
                errorCode = errorCodeJson.optInt("code", -1);
            } catch (JSONException ex) {
                return -3;
            }
        } else {
            return -2;
        }
        return errorCode;
    }

    /**
     * Sends the app_name key alone. prepareConfig calls it before the route settings.
     */
    public final void configureAppName() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_name", "Velora");
            Latte.updateConfig(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTunnel() {
        // Repeated or concurrent calls after the first return at once. This includes calls
        // arriving through stopVpn.
        if (!stopping.compareAndSet(false, true)) {
            DebugLog.info(TAG, "duplicate latte stop skip");
            return;
        }

        final long startedAt = System.currentTimeMillis();
        try {
            // The field is cleared before the close, so later readers of tunDescriptor see null
            // rather than a closed descriptor. A failed close is reported, and disconnect still
            // runs.
            ParcelFileDescriptor localTunFd = tunDescriptor;
            tunDescriptor = null;

            if (localTunFd != null) {
                try {
                    localTunFd.close();
                } catch (Exception e) {
                    DebugLog.warn(TAG, "latte pfd close fail", e);
                    reportError("latte pfd close fail", e);
                }
            }

            Latte.disconnect();
            DebugLog.info(TAG, "latte disconnect finish");
        } catch (Exception e) {
            DebugLog.warn(TAG, "latte disconnect fail", e);
            reportError("latte stop fail", e);
            e.printStackTrace();
        } finally {
            // Running is cleared in finally, so even a failed disconnect leaves the service marked
            // stopped. stopping stays true until the next startVpn.
            setRunning(false);
            DebugLog.info(TAG, "latte stop finish duration=" + (System.currentTimeMillis() - startedAt) + "ms");
        }
    }

    /**
     * configureAppName and createRouteConfig each catch their own exceptions, so a failure in the
     * first does not skip the second.
     */
    public void prepareConfig() {
        configureAppName();
        createRouteConfig();
    }

    @Override
    public void stopVpn() {
        stopTunnel();
    }

    /**
     * Example: the input {"line":"a","enable_mux":true,"x":1} sets enableMux to true and sends
     * {"x":1}. An empty string clears both fields and sends nothing. If getBoolean cannot read
     * enable_mux, line has already been removed, the error is reported, and nothing is sent.
     */
    @Override
    public void updateConfig(String liteJson) {
        if (TextUtils.isEmpty(liteJson)) {
            config = null;
            enableMux = null;
        } else {
            try {
                config = new JSONObject(liteJson);
            } catch (Exception e) {
                DebugLog.info(TAG, "update latte config fail");
            }
        }
        if (config != null) {
            try {
                config.remove("line");
                if (config.has("enable_mux")) {
                    this.enableMux = config.getBoolean("enable_mux");
                    config.remove("enable_mux");
                }
                Latte.updateConfig(config.toString());
            } catch (Exception e) {
                reportError("update latte simple config fail", e);
            }
        }
    }

    /**
     * 验证 IP 地址格式和可路由性
     * 过滤私有地址和无效地址，只允许公网地址
     */
    public final boolean isPublicIpv4(String ip) {
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            // 仅接受 IPv4
            if (!(inetAddress instanceof Inet4Address)) {
                return false;
            }
            // 拒绝私有地址、回环、链路本地、未指定地址、组播地址
            if (inetAddress.isLoopbackAddress()
                    || inetAddress.isSiteLocalAddress()
                    || inetAddress.isLinkLocalAddress()
                    || inetAddress.isAnyLocalAddress()
                    || inetAddress.isMulticastAddress()) {
                DebugLog.warn(TAG, "拒绝私网/特殊地址作为接口地址: " + ip);
                return false;
            }
            return true;
        } catch (Exception e) {
            DebugLog.warn(TAG, "IP 地址不合法: " + ip);
            return false;
        }
    }

    @Override
    public boolean unplugLatte() {
        // Returns false without calling the engine when no tunnel is marked running. It also
        // returns false when unplug throws. Otherwise it returns the engine's own result.
        if (!isRunning()) {
            return false;
        }
        try {
            return Latte.unplug();
        } catch (Exception e) {
            reportError("latte unplug fail", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 on success and 2000 when establish gives null. Any other failure returns a code
     * mapped in the catch from getErrorCode.
     */
    @Override
    public int startVpn(AcceleratorInfo acceleratorInfo, VpnService.Builder builder) {
        try {
            // This re-arms stopTunnel so that the next stop after this start is not skipped as a
            // duplicate.
            stopping.set(false);

            // The engine starts before the builder is touched, so a failure here returns a mapped
            // code with no interface built.
            Latte.start();
            Log.i(TAG, "[Latte] " + Latte.version());

            builder.setSession("Velora")
                    .setMtu(1400)
                    .addAddress("100.100.100.100", 30)
                    .addRoute("0.0.0.0", 0)
                    .addDnsServer("8.8.8.8")
                    .addDnsServer("210.21.4.130")
                    .addDnsServer("221.5.88.88")
                    .addDnsServer("114.114.114.114");

            // 从 latteCfg 解析 nintendo_relay.ip_ranges 并绑定到内核接口
            List<String> relayIps = collectRelayAddresses(acceleratorInfo);
            int bound = 0;
            int skipped = 0;
            for (String ip : relayIps) {
                try {
                    // Each relay address is added as a /32 next to the fixed address. An address
                    // the builder refuses throws IllegalArgumentException, which skips just that
                    // entry and counts it in skipped.
                    builder.addAddress(ip, 32);
                    bound++;
                } catch (IllegalArgumentException e) {
                    skipped++;
                    DebugLog.warn(TAG, "接口地址不合法，跳过: " + ip, e);
                }
            }
            DebugLog.info(TAG, "addAddress: bound=" + bound + " skipped=" + skipped);

            // A null list is ignored. Empty names are skipped, and uninstalled packages are logged
            // and skipped, so one bad entry does not abort the start.
            if (null != acceleratorInfo.proxyPackages) {
                for (int i = 0; i < acceleratorInfo.proxyPackages.size(); i++) {
                    String app = acceleratorInfo.proxyPackages.get(i);
                    if (!TextUtils.isEmpty(app)) {
                        try {
                            builder.addAllowedApplication(app);
                        } catch (PackageManager.NameNotFoundException e) {
                            DebugLog.warn(TAG, "应用未安装，跳过: " + app, e);
                        }
                    }
                }
            }

            // 本应用自身也加入允许列表
            builder.addAllowedApplication(context.getPackageName());

            // The own package is always added, so the allowed list is never empty. Per VpnService
            // rules, apps not listed therefore bypass the tunnel.
            tunDescriptor = builder.establish();
            if (null == tunDescriptor) {
                // establish() 失败时返回错误码
                DebugLog.error(TAG, "establish() 返回 null，接口地址数=" + bound);
                // Mapped engine codes 1 to 10 become 2001 to 2010, so 2000 always means establish
                // returned null.
                return 2000;
            }
            DebugLog.info(TAG, "VPN established, interface addresses=" + bound);

            // This local object shadows the config field, and the field is left untouched.
            JSONObject config = new JSONObject();
            config.put("proxy_type", "vpn");
            config.put("tun_ttr", acceleratorInfo.ttrEnable);
            // This fragment is sent before latteCfg, so any proxy_type or tun_ttr inside latteCfg
            // reaches the engine last.
            Latte.updateConfig(config.toString());

            String cfg = acceleratorInfo.latteCfg;
            // This check runs after the tunnel is established, so an empty latteCfg still leaves
            // tunDescriptor open when the exception reaches the catch. That exception is not a
            // "proxyerror", so the result is 998.
            if (!TextUtils.isEmpty(cfg)) {
                Latte.updateConfig(cfg);
            } else {
                throw new IllegalArgumentException("latteCfg is empty");
            }

            final Context ctx = this.context;
            // Each descriptor the engine hands back is narrowed to int and protected, so those
            // sockets route outside the tunnel instead of looping into it.
            Latte.registerVPNService(tunDescriptor.getFd(), fd -> ((VpnService) ctx).protect((int) fd));
            Latte.connect();
            // Running is set only after connect returns, so an exception from connect leaves the
            // service not running.
            setRunning(true);
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            reportError("start latte exception", ex);
            // Examples: proxyerror code 4 gives 2004, and code 15 gives 1015. A missing code (-1)
            // gives 999. An empty message (-3) gives 997. Any other exception (-2) gives 998. Code
            // 0 gives 1000.
            int errorCode = getErrorCode(ex);
            switch (errorCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    return errorCode + 2000;
                default:
                    return 1000 + errorCode;
            }
        }
    }

    @Override
    public void onReset() {
        // Reset applies the app name and route configuration. It does not stop the tunnel.
        prepareConfig();
    }

    /**
     * 从 acceleratorInfo.latteCfg 中解析 nintendo_relay.ip_ranges，提取公网 IPv4 地址列表。
     */
    public final List<String> collectRelayAddresses(AcceleratorInfo acceleratorInfo) {
        LinkedHashSet<String> ips = new LinkedHashSet<>();
        if (acceleratorInfo == null || TextUtils.isEmpty(acceleratorInfo.latteCfg)) {
            DebugLog.warn(TAG, "latteCfg 为空，跳过接口地址绑定");
            return new ArrayList<>(ips);
        }
        try {
            JSONObject cfg = new JSONObject(acceleratorInfo.latteCfg);
            JSONObject relay = cfg.optJSONObject("nintendo_relay");
            // The relay object must exist and have enabled set to true. A missing or false flag
            // returns an empty list.
            if (relay == null || !relay.optBoolean("enabled", false)) {
                DebugLog.info(TAG, "nintendo_relay 未启用，跳过接口地址绑定");
                return new ArrayList<>(ips);
            }
            JSONArray ranges = relay.optJSONArray("ip_ranges");
            if (ranges == null || ranges.length() == 0) {
                DebugLog.warn(TAG, "nintendo_relay.ip_ranges 为空");
                return new ArrayList<>(ips);
            }
            int total = ranges.length();
            int rejected = 0;
            for (int i = 0; i < total; i++) {
                JSONObject range = ranges.optJSONObject(i);
                // Non-object entries and entries with an empty ip are skipped without counting as
                // rejected, and so are repeats.
                if (range == null) {
                    continue;
                }
                String ip = range.optString("ip", "");
                if (!TextUtils.isEmpty(ip)) {
                    if (isPublicIpv4(ip)) {
                        ips.add(ip);
                    } else {
                        rejected++;
                    }
                }
            }
            DebugLog.info(TAG, "ip_ranges 解析完成: total=" + total + " accepted=" + ips.size() + " rejected=" + rejected);
        } catch (Exception e) {
            // A parse failure is reported and returns what was gathered so far, which is empty
            // when the top-level parse fails.
            DebugLog.warn(TAG, "解析 nintendo_relay.ip_ranges 失败", e);
            reportError("parse ip_ranges fail", e);
        }
        return new ArrayList<>(ips);
    }

    public final void createRouteConfig() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The directory is <filesDir>/latte, but the dir key sends its parent, which is
            // filesDir itself. route_list_file sends the full path of route.json.
            File dir = new File(context.getFilesDir(), "latte");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "route.json");
            // The asset is copied only when route.json is first created, so an existing file is
            // never overwritten.
            if (!file.exists()) {
                file.createNewFile();
                copyAssetFile("route.json", file);
            }
            jsonObject.put("dir", dir.getParent());
            jsonObject.put("route_list_file", file.getPath());
            Latte.updateConfig(jsonObject.toString());
        } catch (Exception e) {
            DebugLog.warn(TAG, "createDir --->>> e ");
            reportError("update latte route fail", e);
            e.printStackTrace();
        }
    }

    /**
     * Sends level=debug. Nothing in this class sends a lower level afterwards.
     */
    public void setDebugLevel() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", "debug");
            Latte.updateConfig(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
