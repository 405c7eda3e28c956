package com.velvidex.raybox.core.server;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.util.SparseArray;

import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.core.vo.RxJobWorkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Server of the "job" service: the jobs each guest uid scheduled, with their queued work.
 */
public class RxJobSchedulerService extends RxJobService.Stub {
    public static final Lazy<RxJobSchedulerService> INSTANCE_HOLDER = new Lazy<RxJobSchedulerService>() {
        @Override
        public RxJobSchedulerService create() {
            return new RxJobSchedulerService();
        }
    };

    public static class ScheduledJob {
        public JobInfo info;
        public final List<RxJobWorkItem> work = new ArrayList<>();
    }

    /**
     * Jobs of each uid by job id.
     */
    public final SparseArray<SparseArray<ScheduledJob>> jobs = new SparseArray<>();

    public static RxJobSchedulerService get() {
        return INSTANCE_HOLDER.getValue();
    }

    public SparseArray<ScheduledJob> jobsOf(int uid) {
        SparseArray<ScheduledJob> list = jobs.get(uid);
        if (list == null) {
            list = new SparseArray<>();
            jobs.put(uid, list);
        }
        return list;
    }

    @Override
    public synchronized int scheduleJob(int uid, JobInfo job) {
        ScheduledJob scheduled = new ScheduledJob();
        scheduled.info = job;
        jobsOf(uid).put(job.getId(), scheduled);
        return JobScheduler.RESULT_SUCCESS;
    }

    @Override
    public synchronized int enqueueWork(int uid, JobInfo job, RxJobWorkItem work) {
        ScheduledJob scheduled = jobsOf(uid).get(job.getId());
        if (scheduled == null) {
            scheduleJob(uid, job);
            scheduled = jobsOf(uid).get(job.getId());
        }
        scheduled.work.add(work);
        return JobScheduler.RESULT_SUCCESS;
    }

    @Override
    public synchronized JobInfo getJobInfo(int uid, int jobId) {
        ScheduledJob scheduled = jobsOf(uid).get(jobId);
        return scheduled == null ? null : scheduled.info;
    }

    /**
     * Cancels every job of the uid.
     */
    @Override
    public synchronized void cancelJob(int uid) {
        jobs.remove(uid);
    }

    @Override
    public synchronized void stopJob(int uid, int jobId) {
        jobsOf(uid).remove(jobId);
    }

    @Override
    public synchronized List<JobInfo> getPendingJobs(int uid) {
        SparseArray<ScheduledJob> list = jobsOf(uid);
        List<JobInfo> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            result.add(list.valueAt(i).info);
        }
        return result;
    }
}
