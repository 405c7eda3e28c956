/*
 * Sets up an accelerator VPN on top of AcceleratorService. startVpn fills a VpnService.Builder
 * with an address, MTU, DNS server, default routes and a per-app allow list. establishTunnel then
 * opens the TUN descriptor, hands it to the bridge with a socket-protect callback, initializes and
 * starts the bridge, and passes the descriptor to tun2SocksService. Each failing step reports a
 * ResultCode, unwinds whatever was already started and returns that code. On success the
 * descriptor lives in the inherited tunDescriptor until stopTunnel tears everything down and posts
 * a process kill.
 */
package vpnservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.yunluo.core.TProxyService;
import com.yunluo.core.android.Bridge;
import com.velvidex.rx_accelerator.models.AcceleratorInfo;
import com.velvidex.rx_accelerator.service.RxAcceleratorService;

import com.velvidex.rx_accelerator.kernel.AcceleratorService;

/**
 * 基于云洛 Bridge 与 tun2socks 建立加速 VPN 隧道。
 */
public class ProxyVpnService extends AcceleratorService {
    /// 日志标签
    public static String logTag = "OOooOOoOOooO";

    /// 自变量 - VPN配置
    public VpnService.Builder builder;
    /// 自变量 - 给到的加速器模型
    public AcceleratorInfo acceleratorInfo;

    /// 创建对应载体
    public Bridge bridge = new Bridge();
    /**
     * Stopped at the start of every startVpn so a previous run is cleared. It is started only
     * after the bridge has started successfully.
     */
    public final TProxyService tun2SocksService = new TProxyService();

    /// 创建成功编码
    public int successCode = 0;
    /**
     * Expected return of bridge.initConfig, while successCode is the expected return of
     * bridge.start. Any other value from either aborts setup and is reported as ext.
     */
    public int initSuccessCode = 0;

    /// 主线程Handler，用于投递结束进程的任务。
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /// 缓存停止状态，避免重复退出。
    public boolean stopping = false;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public ProxyVpnService(Context context) {
        // The inherited context must be a VpnService, because establishTunnel casts it to one for
        // protect().
        super(context);
    }

    /**
     * 增加可转发应用，并在目标应用不存在时跳过而不是中断整次启动。
     */
    public final void addAllowedPackage(VpnService.Builder builder, String packageName) {
        // TextUtils.isEmpty is true for null too, so null and empty names are skipped without
        // touching the builder.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // addAllowedApplication throws NameNotFoundException for an uninstalled package. It is
        // logged and skipped so one missing app does not fail the whole start.
        try {
            builder.addAllowedApplication(packageName);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.w(logTag, "skip addAllowedApplication for missing package: " + packageName, exception);
        }
    }

    /**
     * 针对分应用加速配置 Allowed applications。
     */
    public final void configureAllowedApps(VpnService.Builder builder, AcceleratorInfo info) {
        // Order is the target app, then each proxy package, then this app's own package, which is
        // always added. Once any allowed app is set, only allowed apps are routed through the VPN.
        addAllowedPackage(builder, info.packageName);
        // A null proxyPackages leaves only the target app and this app allowed.
        if (info.proxyPackages != null) {
            for (String proxyPackage : info.proxyPackages) {
                addAllowedPackage(builder, proxyPackage);
            }
        }
        addAllowedPackage(builder, context.getPackageName());
    }

    /**
     * 关闭 VPN 服务对应进程。
     */
    public final void exitProcess() {
        // The flag is set before posting, so only the first call schedules a kill and later calls
        // return at once.
        if (stopping) {
            return;
        }
        stopping = true;
        // The kill runs later on the main looper rather than inside the caller, so stopTunnel's
        // cleanup finishes first.
        mainHandler.post(() -> {
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    @Override
    public void onReset() {

    }

    @Override
    public int startVpn(AcceleratorInfo acceleratorInfo, VpnService.Builder builder) {
        try {
            this.acceleratorInfo = acceleratorInfo;
            // Stops any tun2socks instance left from an earlier start before the builder is
            // reconfigured.
            tun2SocksService.stop();
            builder.setSession("YunLuo")
                    .addAddress("26.26.26.1", 24)
                    .setMtu(8500)
                    .addDnsServer("8.8.8.8")
                    .addRoute("0.0.0.0", 0)
                    .addRoute("::", 0);
            configureAllowedApps(builder, acceleratorInfo);
            // setMetered exists only from API 29 (Q). Passing false keeps the VPN from being
            // reported as a metered network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setMetered(false);
            }
            // Stored because establishTunnel reads this.builder, not the parameter.
            this.builder = builder;
            return establishTunnel();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while configuring the builder returns 4001 (START_EXCEPTION) without
            // calling establishTunnel.
            return reportFailureCode(ResultCode.START_EXCEPTION, "Yunluo start fail", e);
        }
    }

    /**
     * 停止一次加速。
     */
    @Override
    public void stopTunnel() {
        // Teardown order is bridge, TUN descriptor, RxAcceleratorService, then tun2socks. Each
        // step has its own catch, so one failure does not skip the rest.
        try {
            try {
                bridge.stop();
            } catch (Exception e) {
                e.printStackTrace();
                reportError("Yunluo stop fail", e);
            }
            closeQuietly(tunDescriptor);
            // Nulling the field makes a repeated stopTunnel harmless, since closeQuietly ignores
            // null.
            tunDescriptor = null;
            try {
                context.stopService(new Intent(context, RxAcceleratorService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tun2SocksService.stop();
            } catch (Exception e) {
                e.printStackTrace();
                reportError("Yunluo tun2socks stop fail", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("Yunluo stop fail", e);
        } finally {
            // Runs even if teardown threw, so the service is always marked not running and the
            // process exit is always requested.
            setRunning(false);
            exitProcess();
        }
    }

    @Override
    public void stopVpn() {
        stopTunnel();
    }

    /// 上报直加速失败结果
    public final int reportFailureCode(ResultCode resultCode, String message, Throwable throwable) {
        return reportError(resultCode, message, throwable, null);
    }

    /// 上报直加速异常结果
    public final int reportError(ResultCode resultCode, String detail, Throwable error, Integer ext) {
        StringBuilder message = new StringBuilder();
        // For example START_FAIL, "x" and ext 7 produce "[4003] x, ext=7". With a null ext the ",
        // ext=" suffix is omitted.
        message.append("[").append(resultCode.code()).append("] ").append(detail);
        if (ext != null) {
            message.append(", ext=").append(ext);
        }
        reportError(message.toString(), error);
        // Returns the numeric code so callers can return the report result directly.
        return resultCode.code();
    }

    /**
     * 关闭 parcelFileDescriptor，吞掉 close 异常避免影响主流程。
     */
    public final void closeQuietly(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (Exception ignored) {
                // Ignore close failures in cleanup paths.
            }
        }
    }

    /**
     * 确认并配置加速网络环境。
     */
    public final int establishTunnel() {
        // The local variable owns the descriptor until it is moved into tunDescriptor. Every
        // failure path closes it and sets it to null.
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = builder.establish();
            // VpnService.establish can return null instead of throwing, for example when the app
            // is not prepared. This returns 4005 after stopping the accelerator service.
            if (parcelFileDescriptor == null) {
                int result = reportFailureCode(ResultCode.VPN_ESTABLISH_NULL, "Yunluo establish fail", new Exception("vpn establish returned null"));
                try {
                    context.stopService(new Intent(context, RxAcceleratorService.class));
                } catch (Exception ignored) {
                    // Ignore service stop failure during cleanup.
                }
                setRunning(false);
                return result;
            }
            // Registers the TUN fd together with a callback that calls VpnService.protect.
            // Protected sockets bypass the VPN, which keeps the bridge's own traffic from looping
            // back into the tunnel.
            bridge.register(parcelFileDescriptor.getFd(), fd -> ((VpnService) context).protect(fd));
            Log.i(logTag, "Yunluo收到配置：" + acceleratorInfo.yunluoCfg);
            int initResult = bridge.initConfig(acceleratorInfo.yunluoCfg);
            // A nonzero init result is reported as INIT_CONFIG_FAIL (4002) with the raw code as
            // ext. The bridge, descriptor, tun2socks and service are then released in turn.
            if (initResult != initSuccessCode) {
                int result = reportError(ResultCode.INIT_CONFIG_FAIL, "云洛初始化失败", new Exception("云洛初始化失败，错误码：" + initResult), initResult);
                try {
                    bridge.stop();
                } catch (Exception ignored) {
                    // Ignore stop failure during cleanup after init failure.
                }
                closeQuietly(parcelFileDescriptor);
                parcelFileDescriptor = null;
                try {
                    tun2SocksService.stop();
                } catch (Exception ignored) {
                    // Ignore tun2socks stop failure during cleanup.
                }
                try {
                    context.stopService(new Intent(context, RxAcceleratorService.class));
                } catch (Exception ignored) {
                    // Ignore service stop failure during cleanup.
                }
                setRunning(false);
                return result;
            }
            int startResult = bridge.start();
            // A start failure is reported as START_FAIL (4003) with the raw code as ext. The
            // bridge is stopped before the report and the other cleanup steps.
            if (startResult != successCode) {
                try {
                    bridge.stop();
                } catch (Exception ignored) {
                    // Ignore stop failure during cleanup after start failure.
                }
                int result = reportError(ResultCode.START_FAIL, "云洛启动失败", new Exception("云洛启动失败，错误码：" + startResult), startResult);
                closeQuietly(parcelFileDescriptor);
                parcelFileDescriptor = null;
                try {
                    tun2SocksService.stop();
                } catch (Exception ignored) {
                    // Ignore tun2socks stop failure during cleanup.
                }
                try {
                    context.stopService(new Intent(context, RxAcceleratorService.class));
                } catch (Exception ignored) {
                    // Ignore service stop failure during cleanup.
                }
                setRunning(false);
                return result;
            }
            // Ownership moves to the field, and the local is cleared so the finally block does not
            // close the live tunnel.
            tunDescriptor = parcelFileDescriptor;
            parcelFileDescriptor = null;
            // tun2socks reads from the same fd the bridge was registered with, and it is started
            // only after bridge.start succeeded.
            tun2SocksService.start(context, tunDescriptor.getFd());
            setRunning(true);
            // Registered last, so it fires only for a running tunnel. Any reported state, whatever
            // its value, triggers a full stopTunnel and therefore the process exit.
            bridge.registerStateCallback(state -> stopTunnel());
            return ResultCode.SUCCESS.code();
        } catch (Exception e) {
            int result = reportFailureCode(ResultCode.SETUP_EXCEPTION, "Yunluo setup fail", e);
            try {
                bridge.stop();
            } catch (Exception ignored) {
                // Ignore cleanup stop failure after setup exception.
            }
            closeQuietly(parcelFileDescriptor);
            parcelFileDescriptor = null;
            // The exception may come after the ownership transfer, for example from
            // tun2SocksService.start, so the field descriptor is closed as well.
            closeQuietly(tunDescriptor);
            tunDescriptor = null;
            try {
                tun2SocksService.stop();
            } catch (Exception ignored) {
                // Ignore tun2socks stop failure during cleanup.
            }

            try {
                context.stopService(new Intent(context, RxAcceleratorService.class));
            } catch (Exception ignored) {
                // Ignore service stop failure during cleanup.
            }

            setRunning(false);
            return result;
        } finally {
            // Closes the local descriptor only if some path left it non-null. Every path above has
            // already nulled it.
            closeQuietly(parcelFileDescriptor);
        }
    }
}
