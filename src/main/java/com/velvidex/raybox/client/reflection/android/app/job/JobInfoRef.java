/*
 * Declares reflective handles to JobInfo's job id, target service component and network request.
 * The TYPE initializer passes this holder and JobInfo to StaticFieldInitializer.
 */
package com.velvidex.raybox.client.reflection.android.app.job;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.net.NetworkRequest;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class JobInfoRef {

    public static Class<?> TYPE = StaticFieldInitializer.initStaticFields(JobInfoRef.class, JobInfo.class);

    public static ReflectField<Integer> jobId;
    public static ReflectField<ComponentName> service;
    public static ReflectField<NetworkRequest> networkRequest;

}
