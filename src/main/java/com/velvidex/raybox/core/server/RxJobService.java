package com.velvidex.raybox.core.server;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velvidex.raybox.BinderStub;
import com.velvidex.raybox.core.vo.RxJobWorkItem;

import java.util.List;

/**
 * The sandbox job scheduler service ("job"): RxJobSchedulerService serves it, JobSchedulerManager
 * calls it. The first argument is the calling guest's uid.
 */
public interface RxJobService extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.server.IRxJobService";

    int scheduleJob(int uid, JobInfo job) throws RemoteException;

    int enqueueWork(int uid, JobInfo job, RxJobWorkItem work) throws RemoteException;

    JobInfo getJobInfo(int uid, int jobId) throws RemoteException;

    void cancelJob(int uid) throws RemoteException;

    void stopJob(int uid, int jobId) throws RemoteException;

    List<JobInfo> getPendingJobs(int uid) throws RemoteException;

    abstract class Stub extends BinderStub implements RxJobService {
        public Stub() {
            super(DESCRIPTOR, RxJobService.class);
        }

        public static RxJobService asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, RxJobService.class);
        }
    }
}
