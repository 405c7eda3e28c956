/*
 * Holds the records for running services and the request objects that cross process boundaries
 * inside Intents. Each request class has a field constructor, a writeToIntent that stores the
 * fields under extras keys beginning with _RX_|_, and an Intent constructor that reads them back,
 * so the keys and the FeatureFlags choices must match on both sides. Start and stop requests also
 * set the Intent action and put the flattened component in the Intent type. A ServiceRecord groups
 * its bindings by intent, and each binding keeps the set of tokens bound through it.
 */
package com.velvidex.raybox;

import android.app.IServiceConnection;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceStateHolder {

    public static class StartServiceParams {

        public ComponentName component;
        public ServiceInfo serviceInfo;
        public Intent intent;
        public int userId;

        public StartServiceParams(ComponentName component, ServiceInfo serviceInfo, Intent intent, int userId) {
            this.component = component;
            this.serviceInfo = serviceInfo;
            this.intent = intent;
            this.userId = userId;
        }

        public StartServiceParams(Intent intent) {
            // The component travels in the Intent type as a flattened string; an absent or
            // unparsable type leaves it null.
            String target = intent.getType();
            if (target != null) {
                component = ComponentName.unflattenFromString(target);
            }
            serviceInfo = intent.getParcelableExtra("_RX_|_service_info_");
            this.intent = intent.getParcelableExtra("_RX_|_intent_");
            // Missing extras come back as null, or as 0 for the user id.
            userId = intent.getIntExtra("_RX_|_user_id_", 0);
            // The inner intent gets the component only when all three parts were restored and it
            // names no component of its own.
            if (serviceInfo != null && this.intent != null && component != null) {
                if (this.intent.getComponent() == null) {
                    this.intent.setComponent(component);
                }
            }
        }

        public Intent writeToIntent(Intent intent) {
            // The action marks this as a start request; the Intent constructor above does not read
            // it.
            intent.setAction("start_service");
            if (component != null) {
                intent.setType(component.flattenToString());
            }
            intent.putExtra("_RX_|_service_info_", serviceInfo);
            intent.putExtra("_RX_|_intent_", this.intent);
            intent.putExtra("_RX_|_user_id_", userId);
            return intent;
        }

    }

    public static class ServiceRecord extends Binder {

        public ComponentName component;
        public Service service;
        public Intent intent;
        public final List<IntentBinding> bindings = new ArrayList<>();

        public boolean foreground;
        public long lastActivityTime;
        public long createTime;
        public int startId;

        /**
         * This sums tokens over all bindings: two bindings holding 3 and 1 tokens give 4, while
         * getConnectionCount gives 2, the number of bindings.
         */
        public int getTotalBindingCount() {
            int count = 0;
            for (IntentBinding binding : bindings) {
                count += binding.getTokenCount();
            }
            return count;
        }

        public int getConnectionCount() {
            return bindings.size();
        }
    }

    public static class IntentBinding {

        public Intent intent;
        public IBinder binder;
        public BindState bindState;
        /**
         * Because this is a HashSet, adding the same token twice counts it once.
         */
        public final Set<IBinder> bindTokens = new HashSet<>();

        public int getTokenCount() {
            return bindTokens.size();
        }
    }

    public enum BindState {

        NotYetBound,
        Rebind,
        NotRebind

    }

    public static class ServiceBindParams {

        public ComponentName component;
        public ServiceInfo serviceInfo;
        public Intent intent;
        public int flags;
        public long flagsLong;
        public int userId;
        public IServiceConnection connection;
        public int pid;
        public int uid;

        public ServiceBindParams(ComponentName component, ServiceInfo serviceInfo, Intent intent, long flags, int userId, IServiceConnection connection) {
            this.component = component;
            this.serviceInfo = serviceInfo;
            this.intent = intent;
            // Flags are kept in flagsLong or in flags depending on FeatureFlags.useLongFlags, and
            // the other field stays 0. writeToIntent and the Intent constructor branch on the same
            // check, so the stored extra type matches the one read back.
            if (FeatureFlags.useLongFlags()) {
                flagsLong = flags;
            } else {
                // Outside long-flag mode the value must fit an int: 1L << 32 becomes "4294967296",
                // which parseInt rejects with NumberFormatException.
                this.flags = Integer.parseInt(String.valueOf(flags));
            }
            this.userId = userId;
            this.connection = connection;
        }

        public ServiceBindParams(Intent intent) {
            serviceInfo = intent.getParcelableExtra("_RX_|_service_info_");
            if (serviceInfo != null) {
                // The component is rebuilt from the service info's package and class name rather
                // than stored separately, so it is null when there is no service info.
                component = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            }
            this.intent = intent.getParcelableExtra("_RX_|_intent_");
            if (FeatureFlags.useLongFlags()) {
                flagsLong = intent.getLongExtra("_RX_|_flags_", 0);
            } else {
                flags = intent.getIntExtra("_RX_|_flags_", 0);
            }
            userId = intent.getIntExtra("_RX_|_user_id_", 0);
            // The connection crosses as a raw binder and is turned back into an IServiceConnection
            // through asInterface; without a binder it stays null.
            IBinder remoteBinder = BundleRestorer.getBinder(intent, "_RX_|_connection_");
            if (remoteBinder != null) {
                connection = IServiceConnection.Stub.asInterface(remoteBinder);
            }
            // pid and uid have no field-constructor parameter; they stay 0 unless set directly
            // before writeToIntent.
            pid = intent.getIntExtra("_RX_|_pid_", 0);
            uid = intent.getIntExtra("_RX_|_uid_", 0);
        }

        public Intent writeToIntent(Intent intent) {
            intent.putExtra("_RX_|_service_info_", serviceInfo);
            intent.putExtra("_RX_|_intent_", this.intent);
            if (FeatureFlags.useLongFlags()) {
                intent.putExtra("_RX_|_flags_", flagsLong);
            } else {
                intent.putExtra("_RX_|_flags_", flags);
            }
            intent.putExtra("_RX_|_user_id_", userId);
            IInterface remote = connection;
            if (remote != null) {
                // Only a non-null connection is written, so the reading side gets no binder back
                // and leaves connection null.
                BundleRestorer.putBinder(intent, "_RX_|_connection_", remote.asBinder());
            }
            intent.putExtra("_RX_|_pid_", pid);
            intent.putExtra("_RX_|_uid_", uid);
            return intent;
        }
    }

    public static class StopServiceParams {

        public ComponentName component;
        public int startId;
        public IBinder token;
        public int userId;

        public StopServiceParams(ComponentName component, int startId, IBinder token, int userId) {
            this.component = component;
            this.startId = startId;
            this.token = token;
            this.userId = userId;
        }

        public StopServiceParams(Intent intent) {
            String target = intent.getType();
            if (target != null) {
                component = ComponentName.unflattenFromString(target);
            }
            userId = intent.getIntExtra("_RX_|_user_id_", 0);
            // Token and start id travel as extras and the component in the type, as in
            // writeToIntent below.
            token = BundleRestorer.getBinder(intent, "_RX_|_token_");
            startId = intent.getIntExtra("_RX_|_start_id_", 0);
        }

        public Intent writeToIntent(Intent intent) {
            intent.setAction("stop_service");
            if (component != null) {
                intent.setType(component.flattenToString());
            }
            intent.putExtra("_RX_|_user_id_", userId);
            BundleRestorer.putBinder(intent, "_RX_|_token_", token);
            intent.putExtra("_RX_|_start_id_", startId);
            return intent;
        }
    }

}
