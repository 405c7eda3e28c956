/*
 * Forwards the client's job-scheduling calls to a remote "job" service fetched from
 * RxServiceManager, passing the client uid from RxController with each call. Every public method
 * first goes through getJobScheduler, which caches a proxy in jobScheduler and rebuilds it when it
 * is missing or no longer valid. A RemoteException is handled differently per method: schedule and
 * enqueue end in a NullPointerException via throw null, the two queries return null, and the two
 * cancellations only print it.
 */
package com.velvidex.raybox;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.Build;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxJobWorkItem;

import java.util.List;

public class JobSchedulerManager {
    /**
     * Eagerly created shared instance; getInstance returns this same object.
     */
    public static final JobSchedulerManager instance = new JobSchedulerManager();

    /**
     * Cached proxy, reassigned by getJobScheduler whenever it is null or fails
     * BinderProxyFactory.isValid.
     */
    public com.velvidex.raybox.core.server.RxJobService jobScheduler;

    public static JobSchedulerManager getInstance() {
        return instance;
    }

    public final com.velvidex.raybox.core.server.RxJobService fetchJobSchedulerService() {
        return com.velvidex.raybox.core.server.RxJobService.Stub
                .asInterface(RxServiceManager.getInstance().getService("job"));
    }

    // Re-creates the proxy when the cached one is missing or no longer valid.
    public com.velvidex.raybox.core.server.RxJobService getJobScheduler() {
        // The null/validity test runs outside the lock and is not repeated inside it, so each
        // caller that sees a stale proxy builds a new one.
        if (jobScheduler == null
                || !BinderProxyFactory.isValid(jobScheduler)) {
            synchronized (JobSchedulerManager.class) {
                jobScheduler = BinderProxyFactory.createProxy(
                        com.velvidex.raybox.core.server.RxJobService.class,
                        fetchJobSchedulerService());
            }
        }
        return jobScheduler;
    }

    public int schedule(JobInfo job) {
        try {
            return getJobScheduler().scheduleJob(RxController.getInstance().getClientUid(), job);
        } catch (RemoteException e) {
            e.printStackTrace();
            // throw null raises a NullPointerException, so callers never receive a return value
            // after a remote failure.
            throw null;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public int enqueue(JobInfo job, JobWorkItem work) {
        // A null work item returns -1 without contacting the service.
        if (work == null) {
            return -1;
        }
        int result = -1;
        // When JobWorkItem support is reported absent, nothing is sent and -1 is returned.
        if (FeatureFlags.supportsJobWorkItem()) {
            try {
                RxJobWorkItem rxJobWorkItem = new RxJobWorkItem();
                // The platform work item is set into an RxJobWorkItem before being passed across
                // to enqueueWork.
                rxJobWorkItem.set(work);
                result = getJobScheduler().enqueueWork(RxController.getInstance().getClientUid(),
                        job,
                        rxJobWorkItem);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw null;
            }
        }
        return result;
    }

    public JobInfo getPendingJob(int jobId) {
        try {
            return getJobScheduler().getJobInfo(RxController.getInstance().getClientUid(), jobId);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure returns null, the same value a caller would get for an unknown job.
            return null;
        }
    }

    public void cancelAll() {
        try {
            // Passes only the client uid, so the whole client's jobs are targeted rather than one
            // id.
            getJobScheduler().cancelJob(RxController.getInstance().getClientUid());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancel(int jobId) {
        try {
            getJobScheduler().stopJob(RxController.getInstance().getClientUid(), jobId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<JobInfo> getAllPendingJobs() {
        try {
            return getJobScheduler().getPendingJobs(RxController.getInstance().getClientUid());
        } catch (RemoteException e) {
            e.printStackTrace();
            // Failure yields null rather than an empty list, so callers must null-check.
            return null;
        }
    }
}
