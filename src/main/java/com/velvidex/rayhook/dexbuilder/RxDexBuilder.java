package com.velvidex.rayhook.dexbuilder;

import strdecode.RxStringDecoder;

import typedesc.DescriptorPair;
import typedesc.TypeDescriptors;

import com.velvidex.rayhook.xposedcompat.hookstub.HookStubManager;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Member;
import java.lang.reflect.Method;

public class RxDexBuilder {
    public native Class<?> loadRxHookerClass(ClassLoader parent, String apkPath, String appDataDir);

    public native Class<?> generateRxHooker(ClassLoader parent, String[] classNames,
                                            boolean skipStubs, Member targetMethod, String rxClass, String[] hookInfo, String[] method, String[] member, String bridgeClass, String bridgeMethod);

    private final Method hookStubMethod;

    private final DescriptorPair hookInfoRef;
    private final DescriptorPair methodRef;
    private final DescriptorPair memberRef;
    public static final String stringKeyA = RxStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringKeyB = RxStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringKeyC = RxStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringKeyD = RxStringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String stringKeyE = RxStringDecoder.decode(new byte[]{}, new byte[]{});

    // Return type descriptor first, followed by one descriptor per parameter type
    public static String[] buildTypeNames(Class<?>[] types, Class<?> returnType) {
        String[] descs = new String[types.length + 1];
        descs[0] = TypeDescriptors.getCastDescriptor(returnType);
        for (int i = 0; i < types.length; ++i) {
            descs[i + 1] = TypeDescriptors.getDescriptor(types[i]);
        }
        return descs;
    }

    public RxDexBuilder() {
        Class<?> clazz = HookStubManager.class;
        hookStubMethod = clazz.getDeclaredMethods()[0];
        hookInfoRef = new DescriptorPair(XposedBridge.AdditionalHookInfo.class,
                RxStringDecoder.decode(new byte[]{}, new byte[]{}));
        methodRef = new DescriptorPair(Method.class, RxStringDecoder.decode(new byte[]{}, new byte[]{}));
        memberRef = new DescriptorPair(Member.class, RxStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public Class<?> generateHooker(ClassLoader parent, String[] classNames, boolean skipStubs, Member targetMethod, String rxClass) {
        return generateRxHooker(parent, classNames, skipStubs, targetMethod, rxClass, hookInfoRef.toArray(), methodRef.toArray(), memberRef.toArray(), hookStubMethod.getDeclaringClass().getName(), hookStubMethod.getName());
    }

}
