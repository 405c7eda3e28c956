/*
 * Hosts a job service binder that takes job start and stop calls and passes them to
 * JobWorkServiceProxy. On start it looks up the job by id in RxJobSchedulerService and keeps that
 * job's key. When the service is destroyed, a non-empty key is unregistered from
 * RxJobSchedulerService.
 */
package com.velvidex.raybox.client.proxy;

import android.app.Service;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velvidex.raybox.core.server.RxJobSchedulerService;

import java.util.Map;

public class JobServiceProxy extends Service {
    /**
     * Stays empty until startJob finds a matching job or setJobKey is called, and while empty
     * onDestroy unregisters nothing.
     */
    public String jobKey = "";
    /**
     * Created once per service instance, and onBind returns its binder for every intent.
     */
    public final IJobService serviceStub = new JobServiceStub();

    /**
     * Returns the key it stores so a caller can set and use it in one expression.
     */
    public static String setJobKey(JobServiceProxy proxy, String jobKey) {
        proxy.jobKey = jobKey;
        return jobKey;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceStub.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!TextUtils.isEmpty(jobKey)){
            RxJobSchedulerService.unregisterJobKey(this,jobKey);
        }
    }


    public class JobServiceStub extends IJobService.Stub{

        @Override
        public void startJob(JobParameters jobParams) {
            // A null entry means the job id is unknown, and then jobKey keeps its previous value.
            Map.Entry<RxJobSchedulerService.JobId, RxJobSchedulerService.JobConfig> entry = RxJobSchedulerService.getInstance().findJob(jobParams.getJobId());
            if (entry != null) {
                // Remember the job's key so it can be released on destroy.
                RxJobSchedulerService.JobId jobId = entry.getKey();
                jobKey = jobId.key;
            }
            // The work is forwarded whether or not the lookup found a job.
            JobWorkServiceProxy.startWork(JobServiceProxy.this,jobParams);
        }

        @Override
        public void stopJob(JobParameters jobParams) {
            // Stopping does not clear jobKey; the key is released only in onDestroy.
            JobWorkServiceProxy.stopWork(JobServiceProxy.this,jobParams);
        }

        public void onNetworkChanged(JobParameters params){

        }

        public void getTransferredUploadBytes(JobParameters jobParams, JobWorkItem item){

        }

        public void getTransferredDownloadBytes(JobParameters jobParams, JobWorkItem item){

        }
    }
}
