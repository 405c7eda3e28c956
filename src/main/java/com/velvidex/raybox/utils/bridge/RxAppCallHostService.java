/*
 * Bound service that returns a HostCallBinder and records two values from the binding Intent on
 * one static AppCallHandler. invokeMethod uses reflection to call a method of that handler that
 * takes one Bundle, and returns its Bundle result. The handler is static, so every service
 * instance and every bind share it, and each bind overwrites its fields.
 */
package com.velvidex.raybox.utils.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.velvidex.raybox.DebugLog;
import com.velvidex.raybox.HostCallBinder;
import com.velvidex.raybox.HostCallBridge;
import com.velvidex.raybox.Lazy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RxAppCallHostService extends Service {

    public static class AppCallHandler extends AppCallHost.AppCallHostStub {

        public int requestCode = 0;
        public String methodName = "";

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }



    }

    public HostCallBinder binder = new HostCallBinder();
    public static AppCallHandler callHost = new AppCallHandler();

    /**
     * create() builds the service with new, outside Android's service lifecycle. The object behind
     * getInstance is therefore not the instance the system binds.
     */
    public static final Lazy<RxAppCallHostService> factory = new Lazy<RxAppCallHostService>() {
        @Override
        public RxAppCallHostService create() {
            return new RxAppCallHostService();
        }
    };

    public static RxAppCallHostService getInstance() {
        return factory.getValue();
    }

    public Bundle invokeMethod(String methodName, Bundle argv){
        try {
            // getDeclaredMethod only sees methods declared on AppCallHandler itself that take a
            // single Bundle. An unknown name throws NoSuchMethodException, which, like a failure
            // inside the invoked method, ends in a null result.
            Method method = callHost.getClass().getDeclaredMethod(methodName, Bundle.class);
            if(method != null){
                method.setAccessible(true);
                return (Bundle) method.invoke(callHost, argv);
            }else{
                DebugLog.info("RxAppCallHostService","non-existent method: " + methodName);
            }
        }catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle mBundle = intent.getExtras();
        // The string under packageNameKey is stored as the method name and the int under userIdKey
        // as the request code. Absent keys leave the earlier values. The Intent must carry extras,
        // since mBundle is used without a null check.
        if(mBundle.containsKey(HostCallBridge.packageNameKey)){
            callHost.setMethodName( mBundle.getString(HostCallBridge.packageNameKey));
        }
        if(mBundle.containsKey(HostCallBridge.userIdKey)){
            callHost.setRequestCode(mBundle.getInt(HostCallBridge.userIdKey));
        }
        // Clients receive the HostCallBinder, not callHost.
        return binder;
    }
}
