/*
 * Groups ResultHook subclasses that rewrite results of libcore Os calls, replacing values equal to
 * the host uid with virtual ids from ClientCore. Four of them read and write a field, named by a
 * decoded string, on the returned object through ReflectionUtils. IntFieldReplaceHook instead
 * resolves a single Field once in a static block and uses it directly. GetUidHook passes the
 * integer result to NativeEngine.onGetUid. Each class names its target method through
 * getMethodName. ProcessIdHook and ProcessGidHook extend IntFieldReplaceHook but override both
 * afterCall and getMethodName, so of the parent class only the static field lookup applies to
 * them.
 */
package com.velvidex.raybox.client.hook.libcore.io;

import com.velvidex.raybox.core.ClientCore;
import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.utils.hook.java.ResultHook;
import com.velvidex.raybox.utils.hook.jni.NativeEngine;
import com.velvidex.raybox.utils.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import StringDecryptor.ByteDecoder;

public class LibcoreIoHook {

    static class ProcessIdHook extends IntFieldReplaceHook {

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            // A null result is returned unchanged, with no reflective read.
            if (result != null) {
                int pid = (int) ReflectionUtils.getField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}));
                // The value is compared against the host uid. On a match, the field is overwritten
                // with the virtual base uid, and any other value passes through untouched.
                if (pid == HostCore.get().getHostUid()) {
                    ReflectionUtils.setField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}),
                            ClientCore.get().getVirtualBaseUid());
                }
            }
            return result;
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    static class ProcessUidHook extends ResultHook {

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            if (result != null) {
                int uid = (int) ReflectionUtils.getField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}));
                // Unlike the pid and gid hooks, this one substitutes getVirtualUid rather than
                // getVirtualBaseUid.
                if (uid == HostCore.get().getHostUid()) {
                    ReflectionUtils.setField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}),
                            ClientCore.get().getVirtualUid());
                }
            }
            return result;
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    static class ProcessGidHook extends IntFieldReplaceHook {

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            if (result != null) {
                int gid = (int) ReflectionUtils.getField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}));
                // Like the pid hook, the gid is compared with the host uid and replaced by the
                // virtual base uid.
                if (gid == HostCore.get().getHostUid()) {
                    ReflectionUtils.setField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}),
                            ClientCore.get().getVirtualBaseUid());
                }
            }
            return result;
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    static class UidReplaceHook extends ResultHook {

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            if (result != null) {
                int uid = (int) ReflectionUtils.getField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}));
                // Uses the same host-uid test as the others, but maps a match to the virtual base
                // uid, not to getVirtualUid as ProcessUidHook does.
                if (uid == HostCore.get().getHostUid()) {
                    ReflectionUtils.setField(result, ByteDecoder.decode(new byte[]{}, new byte[]{}),
                            ClientCore.get().getVirtualBaseUid());
                }
            }
            return result;
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    static class GetUidHook extends ResultHook {

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            // The result is cast to Integer and handed to NativeEngine.onGetUid, and whatever that
            // returns becomes the call's result.
            return NativeEngine.onGetUid((Integer) result);
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    static class IntFieldReplaceHook extends ResultHook {

        // Field of the return type of a String-taking method, resolved once by reflection
        private static Field targetField;

        static {
            // Runs once when the class is first loaded, and also when ProcessIdHook or
            // ProcessGidHook loads. Any failure is printed and swallowed, which leaves targetField
            // null.
            try {
                // Looks up a public Os method that takes one String, then a declared field on that
                // method's return type. setAccessible lets afterCall read and write the field even
                // when it is not public.
                targetField = libcoremirror.Os.CLASS.getMethod(ByteDecoder.decode(new byte[]{}, new byte[]{}), String.class)
                        .getReturnType().getDeclaredField(ByteDecoder.decode(new byte[]{}, new byte[]{}));
                targetField.setAccessible(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            // The field value is unboxed to int. Only a value equal to the host uid is replaced,
            // and it is replaced with the virtual uid.
            int targetFieldValue = (int) targetField.get(result);
            if (targetFieldValue == HostCore.get().getHostUid()) {
                targetField.set(result, ClientCore.get().getVirtualUid());
            }
            return result;
        }

        @Override
        public String getMethodName() {
            return ByteDecoder.decode(new byte[]{}, new byte[]{});
        }
    }
}
