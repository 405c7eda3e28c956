/*
 * Names for tasks and loggers as string constants, plus two mutable booleans.
 */
package config;

public class TaskNames {
    public static final String logInfoTaskName = "LogInfoShanYanTask";
    public static final String networkLoggerName = "NetworkShanYanLogger";
    public static final String activityLifecycleTaskName = "ActivityLifecycleShanYanTask";
    public static final String preFetchDnsTaskName = "PreFetchDnsShanYanTask";
    public static final String checkPermissionTaskName = "CheckPermissionShanYanTask";
    public static final String exceptionTaskName = "ExceptionShanYanTask";
    public static final String processLoggerName = "ProcessShanYanLogger";
    public static final String checkAuthEnableTaskName = "CheckAuthEnableShanYanTask";
    /**
     * Both booleans have no initializer, so they start false until some code sets them.
     */
    public static boolean isLogged;
    public static boolean isEnabled;
}
