package com.velvidex.raybox;

import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.RemoteCallbackList;
import android.util.SparseArray;

import com.velvidex.raybox.core.server.pm.installer.RxSessionInfo;
import com.velvidex.raybox.core.server.pm.installer.RxSessionParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Server of the installer binder PackageManagerService hands out (getServiceBinder): the guest
 * apps' PackageInstaller sessions. Sessions are recorded and listed; no session binder is opened
 * for writing, so guest installs go through the host (AppRequestListener.onRequestThirdInstall).
 */
public class RxPackageManagerBinder extends RxPackageInstaller.Stub {
    public static final Lazy<RxPackageManagerBinder> INSTANCE_HOLDER = new Lazy<RxPackageManagerBinder>() {
        @Override
        public RxPackageManagerBinder create() {
            return new RxPackageManagerBinder();
        }
    };

    public static class Session {
        public int sessionId;
        public int userId;
        public String installerPackageName;
        public RxSessionParams params;
    }

    public final SparseArray<Session> sessions = new SparseArray<>();
    public final RemoteCallbackList<IPackageInstallerCallback> callbacks = new RemoteCallbackList<>();
    public int nextSessionId = 1;

    @Override
    public int createSession(RxSessionParams params, String installerPackageName, int userId) {
        synchronized (sessions) {
            Session session = new Session();
            session.sessionId = nextSessionId++;
            session.userId = userId;
            session.installerPackageName = installerPackageName;
            session.params = params;
            sessions.put(session.sessionId, session);
            return session.sessionId;
        }
    }

    @Override
    public void setAppIcon(int sessionId, Bitmap appIcon) {
        synchronized (sessions) {
            Session session = sessions.get(sessionId);
            if (session != null) {
                session.params.appIcon = appIcon;
            }
        }
    }

    @Override
    public void setInstallerPackage(int sessionId, String installerPackageName) {
        synchronized (sessions) {
            Session session = sessions.get(sessionId);
            if (session != null) {
                session.installerPackageName = installerPackageName;
            }
        }
    }

    @Override
    public void abandonSession(int sessionId) {
        synchronized (sessions) {
            sessions.remove(sessionId);
        }
    }

    @Override
    public IPackageInstallerSession openSession(int sessionId) {
        return null;
    }

    @Override
    public RxSessionInfo getSessionInfo(int sessionId) {
        synchronized (sessions) {
            Session session = sessions.get(sessionId);
            return session == null ? null : toInfo(session);
        }
    }

    public RxSessionInfo toInfo(Session session) {
        RxSessionInfo info = new RxSessionInfo();
        info.sessionId = session.sessionId;
        info.installerPackageName = session.installerPackageName;
        info.mode = session.params.mode;
        info.sizeBytes = session.params.sizeBytes;
        info.appPackageName = session.params.appPackageName;
        info.appIcon = session.params.appIcon;
        info.appLabel = session.params.appLabel;
        return info;
    }

    @Override
    public List getSessionList(int userId) {
        List<RxSessionInfo> list = new ArrayList<>();
        synchronized (sessions) {
            for (int i = 0; i < sessions.size(); i++) {
                if (sessions.valueAt(i).userId == userId) {
                    list.add(toInfo(sessions.valueAt(i)));
                }
            }
        }
        return list;
    }

    @Override
    public List getSessionsForPackage(String packageName, int userId) {
        List<RxSessionInfo> list = new ArrayList<>();
        synchronized (sessions) {
            for (int i = 0; i < sessions.size(); i++) {
                Session session = sessions.valueAt(i);
                if (session.userId == userId && packageName != null && packageName.equals(session.installerPackageName)) {
                    list.add(toInfo(session));
                }
            }
        }
        return list;
    }

    @Override
    public void registerCallback(IPackageInstallerCallback callback, int userId) {
        callbacks.register(callback, userId);
    }

    @Override
    public void unregisterCallback(IPackageInstallerCallback callback) {
        callbacks.unregister(callback);
    }

    @Override
    public void setSessionFlag(int sessionId, boolean accept) {
    }
}
