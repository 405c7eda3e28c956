package com.renvatec.teldarex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import AccelerateContainer.AccelerateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.VpnServiceCallback;
import unnamed.VpnServiceInternal;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeldaRexServiceTest {
    private final List<String> reported = new CopyOnWriteArrayList<>();

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !reported.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(event + " not in " + reported, reported.contains(event));
    }

    @Test
    public void binderStartsAndStopsTheVpnThroughTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccelerateRequest profile = new AccelerateRequest();
        profile.accFlag = "TeldaRex";
        profile.nodeIp = "127.0.0.1";
        profile.port = 4433;
        profile.dns.add("8.8.8.8");
        TeldaRexService service = Robolectric.buildService(TeldaRexService.class,
                new Intent(app, TeldaRexService.class).putExtra("profile", profile)).create().get();
        VpnServiceInternal binder = VpnServiceInternal.Stub.asInterface(
                service.onBind(new Intent("com.renvatec.libsdk.teldarex.START_SERVICE")));
        binder.registerCallback("TeldaRex", new VpnServiceCallback.Stub() {
            @Override
            public void reportConnection(String accFlag, boolean pure, int status, String name, long code, String msg) {
                reported.add(name);
            }

            @Override
            public void reportState(String vpnState, boolean state, int errno, String type) {
            }

            @Override
            public void reportMessage(String accFlag, String message) {
            }
        });
        service.onStartCommand(new Intent().putExtra("profile", profile), 0, 1);
        await("CONNECTED");
        assertTrue(service.tunDescriptor != null);

        binder.startVpn("TeldaRex");
        await("RESUME");
        binder.stopVpn("TeldaRex", true, "user");
        await("STOPPED");
        await("VPN_CLOSE_TIMEOUT");
    }

    @Test
    public void stopAndPauseWithNoFlagRunningDoNotThrow() throws Exception {
        TeldaRexService service = Robolectric.buildService(TeldaRexService.class).create().get();
        VpnServiceInternal binder = VpnServiceInternal.Stub.asInterface(
                service.onBind(new Intent("com.renvatec.libsdk.teldarex.START_SERVICE")));
        binder.stopVpn("TeldaRex", true, "user");
        binder.pauseVpn("TeldaRex");
    }
}
