/*
 * Registers hooks on the audio system service binder, which is found through the AUDIO_SERVICE
 * name and the stub's asInterface accessor. The hooks are added after the superclass loads its
 * annotated hooks. Most methods get a plain ServiceMethodHook, a few get PassThroughHook or
 * ArgumentHook, and two get their own invoke bodies: one hands the host uid to replaceUid before
 * calling through, and the other forwards startBluetoothSco only when an RxApi check on the
 * current package allows it.
 */
package com.velvidex.raybox;

import android.content.Context;

import com.velvidex.raybox.client.reflection.android.media.IAudioServiceRef;
import com.velvidex.raybox.utils.RxApi;

import java.lang.reflect.Method;

public class AudioServiceHook extends BinderServiceHook {

    public AudioServiceHook() {
        super(Context.AUDIO_SERVICE, IAudioServiceRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        // Calling super first keeps the annotation-driven hooks, and the explicit addHook calls
        // below are added on top of them.
        super.loadAnnotatedHooks();
        addHook(new ServiceMethodHook("adjustVolume"));
        addHook(new ServiceMethodHook("adjustLocalOrRemoteStreamVolume"));
        addHook(new PassThroughHook("adjustSuggestedStreamVolume"));
        addHook(new ServiceMethodHook("adjustStreamVolume"));
        addHook(new ServiceMethodHook("adjustMasterVolume"));
        addHook(new ArgumentHook("setStreamVolume"));
        addHook(new ServiceMethodHook("setMasterVolume"));
        addHook(new ArgumentHook("setMicrophoneMute"));
        addHook(new ServiceMethodHook("setRingerModeExternal"));
        addHook(new ServiceMethodHook("setRingerModeInternal"));
        addHook(new ServiceMethodHook("setMode"));
        addHook(new ServiceMethodHook("avrcpSupportsAbsoluteVolume"));
        addHook(new ServiceMethodHook("abandonAudioFocus"));
        addHook(new ServiceMethodHook("requestAudioFocus"));
        addHook(new ServiceMethodHook("setWiredDeviceConnectionState"));
        addHook(new ServiceMethodHook("setSpeakerphoneOn") {
            @Override
            public Object invoke(Object who, Method method, Object... args) throws Throwable {
                // replaceUid gets the same args array that is then passed to the real method, so
                // any change it makes to the array reaches the service.
                replaceUid(args, RayboxCore.getInstance().getHostUid());
                return method.invoke(who, args);
            }
        });
        addHook(new ServiceMethodHook("setBluetoothScoOn"));
        addHook(new ServiceMethodHook("startBluetoothSco") {
            @Override
            public Object invoke(Object who, Method method, Object... args) throws Throwable {
                if(RxApi.get().checkIsStartBluetoothSco(AppProcess.getInstance().getCurrentPackageName())) {
                    return method.invoke(who, args);
                }
                // When the check fails, the real service is not called and the caller receives
                // null.
                return null;
            }
        });
        addHook(new ServiceMethodHook("stopBluetoothSco"));
        addHook(new ServiceMethodHook("disableSafeMediaVolume"));
        addHook(new ServiceMethodHook("registerRemoteControlClient"));
        addHook(new ServiceMethodHook("unregisterAudioFocusClient"));
    }

    @Override
    public void afterHook() {

    }

}
