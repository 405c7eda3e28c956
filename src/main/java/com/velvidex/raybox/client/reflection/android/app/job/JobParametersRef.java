/*
 * Declares reflective handles to the extras bundle, job id and callback binder inside
 * JobParameters. The TYPE initializer hands this class and JobParameters to
 * StaticFieldInitializer.
 */
package com.velvidex.raybox.client.reflection.android.app.job;

import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class JobParametersRef {
    public static Class<?> TYPE = StaticFieldInitializer.initStaticFields(JobParametersRef.class, JobParameters.class);

    public static ReflectField<PersistableBundle> extras;
    public static ReflectField<Integer> jobId;
    public static ReflectField<IBinder> callback;
}
