/*
 * Hosts guest services inside an Android service: onBind, onStartCommand and onUnbind each unpack
 * a wrapper intent into ServiceRecords data, check it against this process's client settings and
 * the current user, then look up or create the target's ServiceRecord through ClientServiceManager
 * and forward the call to the guest instance. The record's service field is the shared state: bind
 * and start may create it, while unbind and stop only look for an existing record. Instances
 * register in a static map keyed by runtime class, so each empty subclass below holds its own
 * entry.
 */
package com.velvidex.raybox.client.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.velvidex.raybox.BuildCompat;
import com.velvidex.raybox.CallerIdentityBinder;
import com.velvidex.raybox.ClientServiceManager;
import com.velvidex.raybox.IBinderProxyService;
import com.velvidex.raybox.IRxServiceStubImpl;
import com.velvidex.raybox.IntentUtils;
import com.velvidex.raybox.RxClient;
import com.velvidex.raybox.RxLog;
import com.velvidex.raybox.ServiceRecords;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.vo.RxClientSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc Service Proxy Class
 */
public class ServiceProxy extends Service {
    public static final String TAG = "ServiceProxy";

    /**
     * Intent type that marks a host call; onBind answers it with the local stub before any
     * process, user or connection check.
     */
    public static final String HOST_CALL = "host_call";

    /**
     * Created lazily by getLocalBinder, then handed to every later host-call bind on this
     * instance.
     */
    public IRxServiceStubImpl binder;

    /**
     * Keyed by getClass().getName(), so the base class and each subclass use different keys;
     * onCreate adds the entry and onDestroy removes it.
     */
    public static final Map<String, ServiceProxy> proxies = new HashMap<>();

    /**
     * Returns null to refuse the bind at any failed check; on success it returns a ComponentBinder
     * carrying the guest's binder together with its component.
     */
    @Override
    public IBinder onBind(Intent service) {
        Intent intent = service;
        ServiceRecords.BindData br = new ServiceRecords.BindData(intent);
        RxClientSettings settings = RxClient.get().getClientSettings();
        // Without client settings no bind is served, not even a host call, because this check
        // comes first.
        if (settings == null) {
            RxLog.log(TAG, "service process has not init: " + br.serviceInfo.processName);
            return null;
        }
        if (HOST_CALL.equals(intent.getType())) {
            return getLocalBinder(intent);
        }
        // A bind for a guest declared in another process is refused here instead of creating the
        // guest in this one.
        if (!settings.processName.equals(br.serviceInfo.processName)) {
            return null;
        }
        // A missing inner intent, a different user id or a null connection each ends the bind with
        // null.
        if (br.intent == null) {
            return null;
        }
        if (br.userId != RxUserHandle.getCurrentUserId()) {
            return null;
        }
        if (br.connection == null) {
            return null;
        }
        ServiceRecords.ServiceRecord cr = ClientServiceManager.get().getServiceRecord(br.component, true);
        if (cr.service == null) {
            // A guest is only created for a bind carrying BIND_AUTO_CREATE; when BuildCompat.isU()
            // holds the long flag field is tested, otherwise the int one. Example: flags 0 gives 0
            // & BIND_AUTO_CREATE == 0, so null is returned and nothing is created.
            if (BuildCompat.isU()) {
                if ((br.flagsLong & Context.BIND_AUTO_CREATE) == 0) {
                    return null;
                }
            } else {
                if ((br.flags & Context.BIND_AUTO_CREATE) == 0) {
                    return null;
                }
            }
            // The new instance is stored straight into the record, so later binds and starts reuse
            // it; a null result refuses the bind.
            if ((cr.service = RxClient.ServiceLoader.get().createService(br.serviceInfo, cr)) == null) {
                return null;
            }
        }
        // The guest's class loader must be set before the intent reaches it, or Parcelable extras
        // of guest classes could fail to unmarshal with the host's loader.
        br.intent.setExtrasClassLoader(cr.service.getClassLoader());
        IBinder binder = ClientServiceManager.Bindings.get().bindComponent(cr, br.intent, br.connection, br.pid, br.uid);
        // Only in-process Binder objects are inspected; any other IBinder passes through
        // unchanged.
        if (binder instanceof Binder) {
            try {
                String interfaceDescriptor = binder.getInterfaceDescriptor();
                // An account authenticator binder is wrapped in CallerIdentityBinder with the
                // fixed value 1000 and this process's pid; any other descriptor, or a
                // RemoteException while reading it, leaves the binder as bindComponent returned
                // it.
                if ("android.accounts.IAccountAuthenticator".equals(interfaceDescriptor)) {
                    binder = new CallerIdentityBinder((Binder) binder, 1000, android.os.Process.myPid());
                    RxLog.log(TAG, "binder proxy " + interfaceDescriptor + ", service: " + br.component);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new ComponentBinder(br.component, binder);
    }

    /**
     * Caches one stub in the binder field, so repeated host-call binds to the same instance get
     * the same object; the intent is not read.
     */
    public final IBinder getLocalBinder(Intent service) {
        if (binder == null) {
            binder = new IRxServiceStubImpl();
        }
        return binder;
    }

    /**
     * Registers this instance with ClientServiceManager and in proxies under its runtime class
     * name.
     */
    @Override
    public void onCreate() {
        ClientServiceManager.get().setProxyService(this);
        proxies.put(getClass().getName(), this);
    }

    /**
     * setProxyService(null) clears the manager's reference unconditionally, while remove(key,
     * value) drops the map entry only if it still points at this instance.
     */
    @Override
    public void onDestroy() {
        ClientServiceManager.get().setProxyService(null);
        proxies.remove(getClass().getName(), this);
    }

    /**
     * Dispatches on the wrapper intent's action; a null intent, a null or unknown action, any
     * failed check and every stop_service return START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (action == null) {
            return Service.START_NOT_STICKY;
        }
        if ("start_service".equals(action)) {
            // Unlike bind, the inner intent is checked before the settings, and a missing guest is
            // created without any flag test.
            ServiceRecords.StartData br = new ServiceRecords.StartData(intent);
            if (br.intent == null) {
                RxLog.log(TAG, "can not find start service intent: " + intent);
                return Service.START_NOT_STICKY;
            }
            RxClientSettings settings = RxClient.get().getClientSettings();
            if (settings == null) {
                RxLog.log(TAG, "service process has not init: " + br.serviceInfo.processName);
                return Service.START_NOT_STICKY;
            }
            if (!settings.processName.equals(br.serviceInfo.processName)) {
                return Service.START_NOT_STICKY;
            }
            if (br.userId != RxUserHandle.getCurrentUserId()) {
                return Service.START_NOT_STICKY;
            }
            ServiceRecords.ServiceRecord cr = ClientServiceManager.get().getServiceRecord(br.component, true);
            if (cr.service == null) {
                cr.service = RxClient.ServiceLoader.get().createService(br.serviceInfo, cr);
                if (cr.service == null) {
                    return Service.START_NOT_STICKY;
                }
            }
            // Bookkeeping is updated before the guest runs: startId counts starts per record, so a
            // record at 2 passes 3 to the guest's onStartCommand.
            cr.lastActivityTime = SystemClock.uptimeMillis();
            cr.foreground = true;
            cr.startId += 1;
            br.intent.setExtrasClassLoader(cr.service.getClassLoader());
            IntentUtils.attachClassLoader(br.intent, cr.service.getClassLoader());
            int type = cr.service.onStartCommand(br.intent, flags, cr.startId);
            // START_STICKY becomes START_REDELIVER_INTENT because a sticky restart brings a null
            // intent, which the first check drops; redelivery brings back the wrapper intent that
            // names the guest. Other results pass through.
            if (type == Service.START_STICKY) {
                return Service.START_REDELIVER_INTENT;
            }
            return type;
        } else if ("stop_service".equals(action)) {
            // The token serves as the record when it is one; otherwise the record is looked up by
            // component with false, and a null result leaves nothing to stop.
            ServiceRecords.StopData br = new ServiceRecords.StopData(intent);
            ServiceRecords.ServiceRecord cr = br.token instanceof ServiceRecords.ServiceRecord ? (ServiceRecords.ServiceRecord) br.token : null;
            if (cr == null) {
                cr = ClientServiceManager.get().getServiceRecord(br.component, false);
            }
            if (cr == null) {
                return Service.START_NOT_STICKY;
            }
            ClientServiceManager.get().stopServiceRecord(cr, br.startId, true);
            return Service.START_NOT_STICKY;
        }
        RxLog.log(TAG, "unkonw action: " + action);
        return Service.START_NOT_STICKY;
    }

    /**
     * Repeats the bind checks except for settings and process; the record is only looked up, never
     * created, and a missing record or guest ends with false.
     */
    @Override
    public boolean onUnbind(Intent service) {
        Intent intent = service;
        ServiceRecords.BindData br = new ServiceRecords.BindData(intent);
        if (br.intent == null) {
            return false;
        }
        if (br.userId != RxUserHandle.getCurrentUserId()) {
            return false;
        }
        if (br.connection == null) {
            return false;
        }
        ServiceRecords.ServiceRecord cr = ClientServiceManager.get().getServiceRecord(br.component, false);
        if (cr == null || cr.service == null) {
            return false;
        }
        br.intent.setExtrasClassLoader(cr.service.getClassLoader());
        ClientServiceManager.Bindings.get().unbindRecord(cr, br.connection, br.intent);
        // false on every path means the system will not call onRebind on this proxy.
        return false;
    }

    /**
     * Pairs a guest's binder with its component so the receiver can tell which guest answered;
     * both fields are set once in the constructor.
     */
    public static class ComponentBinder extends IBinderProxyService.BinderProxyServiceStub {
        public ComponentName componentName;
        public IBinder binder;

        public ComponentBinder(ComponentName componentName, IBinder binder) {
            this.componentName = componentName;
            this.binder = binder;
        }

        @Override
        public ComponentName getComponent() {
            return componentName;
        }

        @Override
        public IBinder getBinder() {
            return binder;
        }
    }

    /**
     * P0 to P99 are empty subclasses that add only distinct class names, each getting its own
     * entry in proxies.
     */
    public static class P0 extends ServiceProxy {
    }

    public static class P1 extends ServiceProxy {
    }

    public static class P2 extends ServiceProxy {
    }

    public static class P3 extends ServiceProxy {
    }

    public static class P4 extends ServiceProxy {
    }

    public static class P5 extends ServiceProxy {
    }

    public static class P6 extends ServiceProxy {
    }

    public static class P7 extends ServiceProxy {
    }

    public static class P8 extends ServiceProxy {
    }

    public static class P9 extends ServiceProxy {
    }
    public static class P10 extends ServiceProxy {
    }

    public static class P11 extends ServiceProxy {
    }

    public static class P12 extends ServiceProxy {
    }

    public static class P13 extends ServiceProxy {
    }

    public static class P14 extends ServiceProxy {
    }

    public static class P15 extends ServiceProxy {
    }

    public static class P16 extends ServiceProxy {
    }

    public static class P17 extends ServiceProxy {
    }

    public static class P18 extends ServiceProxy {
    }

    public static class P19 extends ServiceProxy {
    }
    public static class P20 extends ServiceProxy {
    }

    public static class P21 extends ServiceProxy {
    }

    public static class P22 extends ServiceProxy {
    }

    public static class P23 extends ServiceProxy {
    }

    public static class P24 extends ServiceProxy {
    }

    public static class P25 extends ServiceProxy {
    }

    public static class P26 extends ServiceProxy {
    }

    public static class P27 extends ServiceProxy {
    }

    public static class P28 extends ServiceProxy {
    }

    public static class P29 extends ServiceProxy {
    }
    public static class P30 extends ServiceProxy {
    }

    public static class P31 extends ServiceProxy {
    }

    public static class P32 extends ServiceProxy {
    }

    public static class P33 extends ServiceProxy {
    }

    public static class P34 extends ServiceProxy {
    }

    public static class P35 extends ServiceProxy {
    }

    public static class P36 extends ServiceProxy {
    }

    public static class P37 extends ServiceProxy {
    }

    public static class P38 extends ServiceProxy {
    }

    public static class P39 extends ServiceProxy {
    }
    public static class P40 extends ServiceProxy {
    }

    public static class P41 extends ServiceProxy {
    }

    public static class P42 extends ServiceProxy {
    }

    public static class P43 extends ServiceProxy {
    }

    public static class P44 extends ServiceProxy {
    }

    public static class P45 extends ServiceProxy {
    }

    public static class P46 extends ServiceProxy {
    }

    public static class P47 extends ServiceProxy {
    }

    public static class P48 extends ServiceProxy {
    }

    public static class P49 extends ServiceProxy {
    }

    public static class P50 extends ServiceProxy {
    }
    public static class P51 extends ServiceProxy {
    }

    public static class P52 extends ServiceProxy {
    }

    public static class P53 extends ServiceProxy {
    }

    public static class P54 extends ServiceProxy {
    }

    public static class P55 extends ServiceProxy {
    }

    public static class P56 extends ServiceProxy {
    }

    public static class P57 extends ServiceProxy {
    }

    public static class P58 extends ServiceProxy {
    }

    public static class P59 extends ServiceProxy {
    }
    public static class P60 extends ServiceProxy {
    }

    public static class P61 extends ServiceProxy {
    }

    public static class P62 extends ServiceProxy {
    }

    public static class P63 extends ServiceProxy {
    }

    public static class P64 extends ServiceProxy {
    }

    public static class P65 extends ServiceProxy {
    }

    public static class P66 extends ServiceProxy {
    }

    public static class P67 extends ServiceProxy {
    }

    public static class P68 extends ServiceProxy {
    }

    public static class P69 extends ServiceProxy {
    }
    public static class P70 extends ServiceProxy {
    }

    public static class P71 extends ServiceProxy {
    }

    public static class P72 extends ServiceProxy {
    }

    public static class P73 extends ServiceProxy {
    }

    public static class P74 extends ServiceProxy {
    }

    public static class P75 extends ServiceProxy {
    }

    public static class P76 extends ServiceProxy {
    }

    public static class P77 extends ServiceProxy {
    }

    public static class P78 extends ServiceProxy {
    }

    public static class P79 extends ServiceProxy {
    }

    public static class P80 extends ServiceProxy {
    }

    public static class P81 extends ServiceProxy {
    }

    public static class P82 extends ServiceProxy {
    }

    public static class P83 extends ServiceProxy {
    }

    public static class P84 extends ServiceProxy {
    }

    public static class P85 extends ServiceProxy {
    }

    public static class P86 extends ServiceProxy {
    }

    public static class P87 extends ServiceProxy {
    }

    public static class P88 extends ServiceProxy {
    }

    public static class P89 extends ServiceProxy {
    }

    public static class P90 extends ServiceProxy {
    }

    public static class P91 extends ServiceProxy {
    }

    public static class P92 extends ServiceProxy {
    }

    public static class P93 extends ServiceProxy {
    }

    public static class P94 extends ServiceProxy {
    }

    public static class P95 extends ServiceProxy {
    }

    public static class P96 extends ServiceProxy {
    }

    public static class P97 extends ServiceProxy {
    }

    public static class P98 extends ServiceProxy {
    }

    /**
     * No subclass overrides anything, so each runs the bind, start and unbind logic above
     * unchanged.
     */
    public static class P99 extends ServiceProxy {
    }

}
