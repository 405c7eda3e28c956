/*
 * Runs one package-install session for the virtual environment behind the platform
 * installer-session binder interface. A client calls openSession, writes files into the session
 * directory through openWrite (each backed by its own writer thread), and then calls commit.
 * Commit posts a message to the handler, whose callback runs the install on the looper thread and
 * reports the outcome to the install observer and to the service callback. One lock guards the
 * shared flags, the writer list and the progress values. destroyInternal ends the session by
 * marking it committed and destroyed, cancelling writers and deleting the session directory.
 */
package com.velvidex.raybox.core.server.pm.installer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.Checksum;
import android.content.pm.DataLoaderParamsParcel;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.IPackageInstallerSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import com.velvidex.raybox.core.RxCore;
import com.velvidex.raybox.core.client.RxClient;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.server.pm.RxPackageParser;
import com.velvidex.raybox.core.server.pm.RxPackageManagerService;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxPackage;
import com.velvidex.raybox.utils.RxLog;
import com.velvidex.raybox.utils.FileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

/**
 * The binder stub is driven by remote clients on binder threads, while the install itself runs on
 * the looper passed to the constructor, so every flag read on both sides is touched under the
 * lock.
 */
@TargetApi(21)
public class RxPackageInstallerSession extends IPackageInstallerSession.Stub {
    private static final String LOG_TAG = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Appended to a split name by markSplitRemoved to form the marker file name.
     */
    private static final String MARKER_SUFFIX = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final int NO_RESULT = 0;
    /**
     * Handles message 0 from commit and onCommitDecision, holding the lock for the whole install.
     * When the message carries an observer binder (commit), it replaces the stored observer;
     * onCommitDecision posts no object, so the observer from an earlier commit stays. A
     * SessionException is logged with its full cause chain, the session is destroyed, and the
     * exception's error code goes to the observer.
     */
    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (RxPackageInstallerSession.this.lock) {
                if (msg.obj != null) {
                    RxPackageInstallerSession.this.observer = (IPackageInstallObserver2) msg.obj;
                }
                try {
                    RxPackageInstallerSession.this.runInstall();
                } catch (SessionException e) {
                    String completeMessage = RxPackageInstallerSession.getCompleteMessage(e);
                    RxLog.e(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}) + RxPackageInstallerSession.this.sessionId + StringDecoder.decode(new byte[] {}, new byte[] {}) + completeMessage);
                    RxPackageInstallerSession.this.destroyInternal();
                    RxPackageInstallerSession.this.dispatchSessionFinished(e.error, completeMessage, null);
                }
            }
            return true;
        }
    };
    private final Context context;
    private final Handler handler;
    private final RxPackageInstallerService.SessionCallback serviceCallback;
    final String installerPackage;
    final RxSessionParams sessionParams;
    final File sessionDir;
    /**
     * Guards sealed, committed, destroyed, the writer list, progress fields and stageDir; Java
     * monitors are reentrant, so methods holding it may call others that take it again.
     */
    private final Object lock = new Object();
    final int sessionId;
    final int userId;
    private File apkFile;
    private IPackageInstallObserver2 observer;
    private String packageName;
    private File stageDir;
    private String sourcePath;
    /**
     * Set by openSession. assertMutable throws while it is false, so file reads, writes and
     * getNames need openSession first.
     */
    private boolean sealed = false;
    /**
     * Set by commit and also by destroyInternal; once true, assertMutable rejects further file
     * access and commit skips its writer check and service notification.
     */
    private boolean committed = false;
    private boolean commitRequested;
    private boolean destroyed = false;
    /**
     * Refilled by resolveApkFiles from the staging directory on each install run.
     */
    private final List<File> stagedFiles = new ArrayList<>();
    /**
     * Progress inputs in the range 0 to 1; reportProgress weights them into totalProgress, and
     * lastReportedProgress starts at -1 so the first comparison always differs.
     */
    private float verifyProgress = 0.0f;
    private float clientProgress = 0.0f;
    private float totalProgress = 0.0f;
    private float lastReportedProgress = -1.0f;
    /**
     * Counts openSession and commit calls minus close calls; the service is told the session
     * became active on the 0 to 1 step and inactive when close brings it back to 0.
     */
    private final AtomicInteger activeCount = new AtomicInteger();
    /**
     * Every writer opened by openFileForWrite; commit refuses while any is not done, and
     * destroyInternal cancels all of them.
     */
    private ArrayList<DataWriterThread> fileWriters = new ArrayList<>();
    final int callingUid;

    public RxPackageInstallerSession(
            RxPackageInstallerService.SessionCallback serviceCallback,
            Context context, Looper looper, String installerPackage,
            int sessionId, int userId, int callingUid,
            RxSessionParams params, File sessionDir) {
        this.serviceCallback = serviceCallback;
        this.context = context;
        // Messages are delivered to the callback on the given looper, not on the calling binder
        // thread.
        this.handler = new Handler(looper, this.callback);
        this.installerPackage = installerPackage;
        this.sessionId = sessionId;
        this.userId = userId;
        this.callingUid = callingUid;
        this.packageName = params.appPackageName;
        this.sessionParams = params;
        this.sessionDir = sessionDir;
        this.sourcePath = params.sourcePath;
    }

    /**
     * Opens a staged file read-only and returns a duplicated descriptor. Names rejected by
     * FileUtils.isValidFilename raise IllegalArgumentException, and an ErrnoException from open is
     * rethrown as IOException.
     */
    private ParcelFileDescriptor openFileForRead(String name) throws IOException {
        assertMutable(StringDecoder.decode(new byte[] {}, new byte[] {}));
        try {
            if (FileUtils.isValidFilename(name)) {
                return ParcelFileDescriptor.dup(
                        Os.open(
                                new File(getStagingDir(), name).getAbsolutePath(),
                                OsConstants.O_RDONLY,
                                0
                        )
                );
            }
            throw new IllegalArgumentException(
                StringDecoder.decode(
                    new byte[] {},
                    new byte[] {}
                ) + name
            );
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * The lock covers only the state check and the writer registration, so opening and sizing the
     * file happen outside it. The writer is registered before the file exists; if open fails
     * afterwards, the unstarted writer stays in the list.
     */
    private ParcelFileDescriptor openFileForWrite(String name, long offset, long length) throws IOException {
        DataWriterThread dataWriterThread;
        synchronized (this.lock) {
            assertMutable(StringDecoder.decode(new byte[] {}, new byte[] {}));
            if (!FileUtils.isValidFilename(name)) {
                throw new IllegalArgumentException(
                    StringDecoder.decode(
                        new byte[] {},
                        new byte[] {}
                    ) + name
                );
            }
            dataWriterThread = new DataWriterThread();
            this.fileWriters.add(dataWriterThread);
        }
        try {
            // Creates the file if needed, write-only, with mode 420 (octal 0644, owner read/write,
            // others read).
            FileDescriptor open = Os.open(new File(getStagingDir(), name).getAbsolutePath(), OsConstants.O_CREAT | OsConstants.O_WRONLY, 420);
            // Reserves length bytes starting at 0, not at offset; a length of 0 or less skips the
            // reservation.
            if (length > 0) {
                Os.posix_fallocate(open, 0L, length);
            }
            // Moves the write position so data arriving through the writer lands at offset; for
            // example offset 4096 starts writing at byte 4096.
            if (offset > 0) {
                Os.lseek(open, offset, OsConstants.SEEK_SET);
            }
            // The thread owns the target descriptor; the caller receives a duplicate of the
            // thread's client descriptor.
            dataWriterThread.setTargetFd(open);
            dataWriterThread.start();
            return ParcelFileDescriptor.dup(dataWriterThread.getClientFd());
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Sets committed as well as destroyed so no later commit or file access proceeds. The
     * directory is deleted after the lock is released, so the lock is not held during file-system
     * work.
     */
    private void destroyInternal() {
        synchronized (this.lock) {
            this.committed = true;
            this.destroyed = true;
            Iterator<DataWriterThread> it =
                    this.fileWriters.iterator();
            while (it.hasNext()) {
                it.next().cancel();
            }
        }
        File file = this.sessionDir;
        if (file != null) {
            FileUtils.deleteDir(file);
        }
    }

    /**
     * Joins the message of the throwable and of each cause in turn with a separator; for example
     * IOException("a") caused by ErrnoException("b") yields "a", separator, "b". A null message is
     * appended as the text "null".
     */
    public static String getCompleteMessage(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append(throwable.getMessage());
        while (true) {
            throwable = throwable.getCause();
            if (throwable == null) {
                return sb.toString();
            }
            sb.append(StringDecoder.decode(new byte[] {}, new byte[] {}));
            sb.append(throwable.getMessage());
        }
    }

    /**
     * The cookie names the calling operation in the exception text. An unopened session gives
     * IllegalStateException; a committed or destroyed one gives SecurityException.
     */
    private void assertMutable(String cookie) {
        synchronized (this.lock) {
            if (!this.sealed) {
                throw new IllegalStateException(
                    cookie + StringDecoder.decode(new byte[] {}, new byte[] {})
                );
            } else if (this.committed) {
                throw new SecurityException(cookie + StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        }
    }

    /**
     * A RemoteException from the observer is ignored so the service callback still runs. Only
     * return code 1 counts as success there.
     */
    private void dispatchSessionFinished(int returnCode, String message, Bundle extras) {
        IPackageInstallObserver2 installObserver = this.observer;
        if (installObserver != null) {
            try {
                installObserver.onPackageInstalled(this.packageName, returnCode, message, extras);
            } catch (RemoteException ignored) {
            }
        }
        this.serviceCallback.onSessionFinished(this, returnCode == 1);
    }

    /**
     * Carries the install return code; the handler callback passes error straight to
     * dispatchSessionFinished.
     */
    private class SessionException extends Exception {
        public final int error;

        SessionException(int error, String message) {
            super(message);
            this.error = error;
        }
    }

    /**
     * With several directory entries, every non-directory file is staged and the first one
     * listFiles returns becomes apkFile. With exactly one entry, it is renamed to the base apk
     * name unless already named so. If that single entry is a directory, or every entry is,
     * apkFile stays null and code -2 is thrown; an empty or unreadable directory also gives -2.
     */
    private void resolveApkFiles() throws SessionException {
        this.apkFile = null;
        this.stagedFiles.clear();
        File[] listFiles = this.stageDir.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            throw new SessionException(-2, StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        if (1 < listFiles.length) {
            for (File file : listFiles) {
                if (!file.isDirectory()) {
                    if (this.apkFile == null) {
                        this.apkFile = file;
                    }
                    this.stagedFiles.add(file);
                }
            }
        } else {
            // A single staged file is renamed to the base apk name
            for (File stagedFile : listFiles) {
                if (!stagedFile.isDirectory()) {
                    StringDecoder.decode(new byte[] {}, new byte[] {});
                    File baseFile = new File(this.stageDir, StringDecoder.decode(new byte[] {}, new byte[] {}));
                    if (!stagedFile.equals(baseFile)) {
                        stagedFile.renameTo(baseFile);
                    }
                    this.apkFile = baseFile;
                    this.stagedFiles.add(baseFile);
                }
            }
        }
        if (this.apkFile == null) {
            throw new SessionException(-2, StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
    }

    /**
     * The staging directory is the session directory itself, created on first use; when sessionDir
     * is null, stageDir stays null and null is returned.
     */
    private File getStagingDir() throws IOException {
        synchronized (this.lock) {
            if (this.stageDir == null && this.sessionDir != null) {
                File file = this.sessionDir;
                this.stageDir = file;
                if (!file.exists()) {
                    this.sessionDir.mkdirs();
                }
            }
            return this.stageDir;
        }
    }

    /**
     * Both checks use -110; destroyed is tested first because destroyInternal also sets committed.
     */
    private void runInstall() throws SessionException {
        if (destroyed) {
            throw new SessionException(
                    -110,
                    StringDecoder.decode(new byte[] {}, new byte[] {})
            );
        }
        if (!committed) {
            throw new SessionException(-110, StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        try {
            // An IOException here is only printed; resolveApkFiles then works with whatever
            // stageDir holds.
            getStagingDir();
        } catch (IOException e) {
            e.printStackTrace();
        }
        resolveApkFiles();
        // Half-done verification plus full client progress from commit reports 0.8 + 0.1 = 0.9.
        this.verifyProgress = 0.5f;
        reportProgress(true);
        boolean success = false;
        // The base apk path comes from the installer service for this session directory, not from
        // apkFile.
        File baseApk = RxPackageManagerService.get().getInstallerService().getBaseApkFile(sessionDir.getPath());
        try {
            RxPackage rxPackage = RxPackageParser.parsePackage(baseApk, 0);
            RxCoreInterface.AppRequestListener listener = RxCore.get().getAppRequestListener();
            // When the listener is set and third-party install checking is on, the install is
            // handed to the listener and the session finishes with -115. This return happens
            // before destroyInternal, so the directory whose path the listener received is not
            // deleted here.
            if (listener != null && RxCore.get().getConfig().checkThirdInstall()) {
                listener.onRequestThirdInstall(rxPackage.packageName, this.installerPackage, this.sessionDir.getPath());
                dispatchSessionFinished(-115, null, null);
                return;
            }
            RxInstallResult installResult = RxClient.get().installPackage(this.sessionDir.getPath());
            // A null result, a nonzero result, or any Throwable from parsing or installing all
            // leave success false and finish with -115.
            if (installResult != null && installResult.result() == 0) {
                success = true;
            }
        } catch (Throwable ignored) {
        }
        destroyInternal();
        dispatchSessionFinished(success ? 1 : -115, null, null);
    }

    private void reportProgress(boolean force) {
        // Client progress counts for 80 %, verification for 20 %
        this.totalProgress = clampFloat(0.8f * this.clientProgress, 0.0f, 0.8f) + clampFloat(0.2f * this.verifyProgress, 0.0f, 0.2f);
        // Updates are sent only when forced or when the total moved by at least 0.01; for example
        // going from 0.500 to 0.505 is not reported, while going to 0.51 is.
        if (force || Math.abs(this.totalProgress - this.lastReportedProgress) >= 0.01d) {
            this.lastReportedProgress = this.totalProgress;
            this.serviceCallback.onSessionProgressChanged(this, this.lastReportedProgress);
        }
    }

    private static float clampFloat(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Creates an empty marker file with mode 0 in the staging directory. If the file already
     * exists, createNewFile leaves it as is and no error is raised.
     */
    private void markSplitRemoved(String splitName) throws IOException {
        try {
            String markerName = splitName + MARKER_SUFFIX;
            if (FileUtils.isValidFilename(markerName)) {
                File file = new File(getStagingDir(), markerName);
                file.createNewFile();
                Os.chmod(file.getAbsolutePath(), 0);
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}) + markerName);
            }
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Only valid after commit; otherwise it throws SecurityException. Acceptance posts message 0
     * with no observer, so the one stored by commit is used. Rejection destroys the session and
     * reports -115.
     */
    void onCommitDecision(boolean accepted) {
        if (this.committed) {
            if (accepted) {
                synchronized (this.lock) {
                    this.commitRequested = true;
                }
                this.handler.obtainMessage(0).sendToTarget();
                return;
            }
            destroyInternal();
            dispatchSessionFinished(-115, StringDecoder.decode(new byte[] {}, new byte[] {}), null);
            return;
        }
        throw new SecurityException(StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * The info's sealed field takes committed, not sealed, and active is true while activeCount is
     * above zero.
     */
    public RxSessionInfo getSessionInfo() {
        RxSessionInfo info = new RxSessionInfo();
        synchronized (this.lock) {
            info.sessionId = this.sessionId;
            info.installerPackageName = this.installerPackage;
            info.resolvedBaseCodePath = this.apkFile != null ? this.apkFile.getAbsolutePath() : null;
            info.progress = this.totalProgress;
            info.sealed = this.committed;
            info.active = this.activeCount.get() > 0;
            info.mode = this.sessionParams.mode;
            info.sizeBytes = this.sessionParams.sizeBytes;
            info.appPackageName = this.sessionParams.appPackageName;
            info.appIcon = this.sessionParams.appIcon;
            info.appLabel = this.sessionParams.appLabel;
        }
        return info;
    }

    /**
     * forTransfer is ignored; this behaves exactly like commit.
     */
    @TargetApi(value = 26)
    public void commitWithFlags(IntentSender intentSender, boolean forTransfer) throws RemoteException {
        commit(intentSender);
    }

    @Override // android.content.pm.IPackageInstallerSession
    public void abandon() throws RemoteException {
        destroyInternal();
        dispatchSessionFinished(-115, StringDecoder.decode(new byte[] {}, new byte[] {}), null);
    }

    @Override // android.content.pm.IPackageInstallerSession
    public void addClientProgress(float progress) throws RemoteException {
        synchronized (this.lock) {
            setClientProgress(this.clientProgress + progress);
        }
    }

    @Override // android.content.pm.IPackageInstallerSession
    public void close() throws RemoteException {
        // Each close should match an earlier openSession or commit, since both increment the
        // counter.
        if (this.activeCount.decrementAndGet() == 0) {
            this.serviceCallback.onSessionActiveChanged(this, false);
        }
    }

    @Override // android.content.pm.IPackageInstallerSession
    public void commit(IntentSender intentSender) throws RemoteException {
        boolean wasCommitted;
        synchronized (this.lock) {
            wasCommitted = this.committed;
            if (!wasCommitted) {
                for (DataWriterThread dataWriterThread : this.fileWriters) {
                    if (!dataWriterThread.isDone()) {
                        throw new SecurityException(StringDecoder.decode(new byte[] {}, new byte[] {}));
                    }
                }
                this.committed = true;
            }
            // Client progress is set to 1 whatever the client reported, which contributes the full
            // 0.8 share.
            this.clientProgress = 1.0f;
            reportProgress(true);
        }
        if (!wasCommitted) {
            this.serviceCallback.onSessionCommitted(this);
        }
        this.activeCount.incrementAndGet();
        InstallObserverAdapter observerAdapter = new RxPackageInstallerService.IntentSenderObserver(this.context, intentSender, this.sessionId);
        // The install runs on the looper thread; runInstall and the callback then receive this
        // observer.
        this.handler.obtainMessage(0, observerAdapter.getBinder()).sendToTarget();
    }

    @Override // android.content.pm.IPackageInstallerSession
    public DataLoaderParamsParcel getDataLoaderParams() throws RemoteException {
        return null;
    }

    @Override
    public String[] getNames() throws RemoteException {
        // Lists names only while the session is open and not committed; an IOException becomes
        // IllegalStateException.
        assertMutable(StringDecoder.decode(new byte[] {}, new byte[] {}));
        try {
            return getStagingDir().list();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override // android.content.pm.IPackageInstallerSession
    public boolean isMultiPackage() throws RemoteException {
        return false;
    }

    /**
     * Marks the session active on the first call. Only the first call with a session directory
     * sets sealed and notifies the service, and a missing directory throws before any state
     * changes, though the active count has already been raised.
     */
    public void openSession() throws IOException {
        if (this.activeCount.getAndIncrement() == 0) {
            this.serviceCallback.onSessionActiveChanged(this, true);
        }
        synchronized (this.lock) {
            if (this.sealed) {
                return;
            }
            if (this.sessionDir == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
            this.sealed = true;
            this.serviceCallback.onSessionOpened(this);
        }
    }

    @Override
    public ParcelFileDescriptor openRead(String name) throws RemoteException {
        try {
            return openFileForRead(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openWrite(String name, long offset, long length) throws RemoteException {
        try {
            return openFileForWrite(name, offset, length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requires the params to name the app package. Unlike file reads and writes, it does not call
     * assertMutable.
     */
    @Override
    public void removeSplit(String splitName) throws RemoteException {
        if (TextUtils.isEmpty(this.sessionParams.appPackageName)) {
            throw new IllegalStateException(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        try {
            markSplitRemoved(splitName);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setChecksums(String name, Checksum[] checksums, byte[] signature) throws RemoteException {
    }

    @Override
    public void setClientProgress(float progress) throws RemoteException {
        synchronized (this.lock) {
            // Forces a report when client progress was exactly 0, so the first client update
            // reaches the service even if it is small.
            boolean force = this.clientProgress == 0.0f;
            this.clientProgress = progress;
            reportProgress(force);
        }
    }
}
