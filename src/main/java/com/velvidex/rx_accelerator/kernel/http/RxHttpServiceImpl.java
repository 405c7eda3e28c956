/*
 * Runs a device-wide VPN tunnel whose packets are handled by a native library addressed through
 * the tunnel's file descriptor, with routing rules held in IpDomainStore. startTunnel configures
 * the builder, loads the domain, IP and direct-IP rules into IpDomainStore, establishes the
 * interface and hands its descriptor to jni_start. closeTunnel clears the store, stops the native
 * side for that descriptor and closes the interface. The inherited vpnInterface and running flag
 * are the state these paths share; stop also calls jni_done, while cleanup only closes the tunnel.
 */
package com.velvidex.rx_accelerator.kernel.http;

import android.content.Context;
import android.net.VpnService;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.rx_accelerator.kernel.AcceleratorService;
import com.velvidex.rx_accelerator.kernel.http.utils.IpDomainStore;
import com.velvidex.rx_accelerator.kernel.http.utils.Util;
import com.velvidex.rx_accelerator.models.AcceleratorInfo;
import com.velvidex.rx_accelerator.models.AccelerationConfig;

import java.util.List;

public class RxHttpServiceImpl extends AcceleratorService {

    private static final String LOG_TAG = "RxHttpServiceImpl";

    static {
        // The native methods below resolve only after this library is loaded, so loading happens
        // once, when the class is initialised.
        System.loadLibrary("rayhttp");
    }

    private native void jni_init();
    private native void jni_start(int tun, boolean fwd53, int rcode, String proxyIp, int proxyPort, String username, String password);
    private native void jni_stop(int tun);
    private native void jni_done();
    private native int jni_get_mtu();

    public RxHttpServiceImpl(Context context) {
        super(context);
    }

    private void closeTunnel() {
        try {
            IpDomainStore.clear();
            if (vpnInterface != null) {
                jni_stop(vpnInterface.getFd());
                vpnInterface.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            vpnInterface = null;
            setRunning(false);
        }
    }

    @Override
    public int startTunnel(AcceleratorInfo accelerationInfo, VpnService.Builder builder) {
        builder.setSession("Kuyo");// VPN描述信息
        builder.addAddress("100.100.100.100", 30);
        builder.addRoute("0.0.0.0", 0);
        // getDnsServers always returns two entries, so the interface always gets two DNS servers.
        List<String> dnsList = Util.getDnsServers(context.getApplicationContext());
        for (String dns : dnsList) {
            Log.i(LOG_TAG, "default DNS:" + dns);
            builder.addDnsServer(dns);
        }

        try {
            if (accelerationInfo.allowedPackages != null) {
                for (int i = 0; i < accelerationInfo.allowedPackages.size(); ++i) {
                    String packageName = accelerationInfo.allowedPackages.get(i);
                    if (!TextUtils.isEmpty(packageName)) {
                        // Each package has its own try, so a failure skips only that package and
                        // the loop goes on.
                        try {
                            builder.addAllowedApplication(packageName);
                        } catch (Exception e) {
                            e.printStackTrace(); // 有可能未安装的包名，直接忽略
                        }
                    }
                }
            }
            // always me
            builder.addAllowedApplication(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace(); // 有可能未安装的包名，直接忽略
        }

        IpDomainStore.setRules(accelerationInfo.domainRules, accelerationInfo.ipRules);
        IpDomainStore.setDirectIps(accelerationInfo.directIps);

        // The MTU comes from the native library and must be on the builder before establish fixes
        // the interface settings.
        int mtu = jni_get_mtu();
        builder.setMtu(mtu);

        // establish returns null when the app is not prepared as a VPN, which leads to the stop
        // branch below.
        vpnInterface = builder.establish();

        // Choose a line
        AccelerationConfig.SelectedLine selectedLine = accelerationInfo.accelerationConfig.pickLine();
        if (selectedLine != null && vpnInterface != null) {
            // The line's sni and uid go into the username and password parameters, with false and
            // 3 for fwd53 and rcode.
            jni_start(vpnInterface.getFd(), false, 3, selectedLine.ip, selectedLine.port, selectedLine.sni, selectedLine.uid);
            setRunning(true);
        }
        else {
            // With no line picked or no interface established, the interface and the native state
            // are torn down; 0 is returned either way.
            stop();
        }
        return 0;
    }

    @Override
    public void init() {
        jni_init();
    }

    @Override
    public void stop() {
        closeTunnel();
        jni_done();
    }

    public String getDomainByIp(String ip) {
        return IpDomainStore.getDomainByIp(ip);
    }

    public boolean isDirectIp(String ip) {
        return IpDomainStore.isDirectIp(ip);
    }

    @Override
    public void cleanup() {
        closeTunnel();
    }

    /**
     * The context must be a VpnService, or this cast throws ClassCastException.
     */
    public boolean protect(int socket) {
        return ((VpnService)context).protect(socket);
    }

    public void recordIpDomain(String domainName, String ip) {
        IpDomainStore.recordIpDomain(domainName, ip);
    }
}
