package com.velvidex.raybox;

import android.database.IContentObserver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Server of the "content" service: content observers of the guest apps and the changes sent to
 * them.
 */
public class ContentManager extends RxContentManager.RxContentManagerStub {
    public static final Lazy<ContentManager> INSTANCE_HOLDER = new Lazy<ContentManager>() {
        @Override
        public ContentManager create() {
            return new ContentManager();
        }
    };

    public static class Registration {
        public Uri uri;
        public boolean notifyForDescendants;
        public IContentObserver observer;
        public int userId;
    }

    public final List<Registration> registrations = new ArrayList<>();

    public static ContentManager get() {
        return INSTANCE_HOLDER.getValue();
    }

    public void init() {
    }

    @Override
    public synchronized void registerObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer, int userId) {
        Registration r = new Registration();
        r.uri = uri;
        r.notifyForDescendants = notifyForDescendants;
        r.observer = observer;
        r.userId = userId;
        registrations.add(r);
    }

    /**
     * Tells every observer of the user that watches the uri (or an ancestor, when it asked for
     * descendants), except the sender.
     */
    @Override
    public void notifyChange(Uri uri, IContentObserver sender, boolean notifyForDescendants, boolean syncToNetwork, int userId) {
        List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            String changed = uri.toString();
            for (Registration r : registrations) {
                if (r.userId != userId || r.observer == sender) {
                    continue;
                }
                String watched = r.uri.toString();
                if (changed.equals(watched) || r.notifyForDescendants && changed.startsWith(watched)
                        || notifyForDescendants && watched.startsWith(changed)) {
                    targets.add(r);
                }
            }
        }
        for (Registration r : targets) {
            try {
                r.observer.onChange(false, uri, userId);
            } catch (Exception e) {
                DebugLog.logException("ContentManager", e);
            }
        }
    }

    @Override
    public synchronized void unregisterObserver(IContentObserver observer) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).observer.asBinder() == observer.asBinder()) {
                registrations.remove(i);
            }
        }
    }
}
