package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binder plumbing shared by the sandbox's service interfaces: a server Stub extends this class
 * and implements its interface; asInterface gives the Stub itself in its own process and a proxy
 * in others. A call travels as the method name and its arguments (Parcel values; interfaces as
 * their binders), so client and server always meet on the interface's own method names.
 */
public abstract class BinderStub extends Binder implements IInterface {
    public static final int TRANSACTION_CALL = IBinder.FIRST_CALL_TRANSACTION;

    public final String descriptor;
    public final Class<? extends IInterface> contract;

    public BinderStub(String descriptor, Class<? extends IInterface> contract) {
        this.descriptor = descriptor;
        this.contract = contract;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IInterface> T asInterface(IBinder binder, String descriptor, final Class<T> contract) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(descriptor);
        if (contract.isInstance(local)) {
            return (T) local;
        }
        return (T) Proxy.newProxyInstance(contract.getClassLoader(), new Class[]{contract}, new RemoteCall(binder, descriptor));
    }

    /**
     * The client side of a remote call.
     */
    public static class RemoteCall implements InvocationHandler {
        public final IBinder remote;
        public final String descriptor;

        public RemoteCall(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("asBinder") && method.getParameterCount() == 0) {
                return remote;
            }
            if (method.getDeclaringClass() == Object.class) {
                if (name.equals("equals")) {
                    return proxy == args[0];
                }
                if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                return "Proxy[" + descriptor + "]";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                data.writeString(name);
                int count = args == null ? 0 : args.length;
                data.writeInt(count);
                for (int i = 0; i < count; i++) {
                    data.writeValue(toParcelValue(args[i]));
                }
                remote.transact(TRANSACTION_CALL, data, reply, 0);
                reply.readException();
                Object result = reply.readValue(method.getDeclaringClass().getClassLoader());
                return fromParcelValue(result, method.getReturnType());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    public static Object toParcelValue(Object value) {
        if (value instanceof IInterface) {
            return ((IInterface) value).asBinder();
        }
        return value;
    }

    /**
     * Turns a received binder back into the expected interface (through its Stub.asInterface).
     */
    public static Object fromParcelValue(Object value, Class<?> type) {
        if (value instanceof IBinder && IInterface.class.isAssignableFrom(type)) {
            for (Class<?> nested : type.getDeclaredClasses()) {
                try {
                    Method asInterface = nested.getDeclaredMethod("asInterface", IBinder.class);
                    return asInterface.invoke(null, value);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        return value;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_CALL) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        String name = data.readString();
        int count = data.readInt();
        Object[] args = new Object[count];
        for (int i = 0; i < count; i++) {
            args[i] = data.readValue(contract.getClassLoader());
        }
        Method target = null;
        for (Method m : contract.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count) {
                target = m;
                break;
            }
        }
        if (target == null) {
            reply.writeException(new UnsupportedOperationException(name));
            return true;
        }
        Class<?>[] types = target.getParameterTypes();
        for (int i = 0; i < count; i++) {
            args[i] = fromParcelValue(args[i], types[i]);
        }
        try {
            Object result = target.invoke(this, args);
            reply.writeNoException();
            reply.writeValue(toParcelValue(result));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            reply.writeException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
        } catch (IllegalAccessException e) {
            reply.writeException(new IllegalStateException(e));
        }
        return true;
    }
}
