package netutil;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessUtils {
    public static String readCmdline(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            return reader.readLine().replace('\u0000', ' ').trim();
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String getProcessNameFromPid(Context context) {
        if (context == null) {
            return null;
        }
        return readCmdline(android.os.Process.myPid());
    }

    public static String getApplicationProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return context.getPackageName().equals(processName);
    }

    public static String getProcessName(Context context) {
        String applicationProcessName = getApplicationProcessName();
        if (!TextUtils.isEmpty(applicationProcessName)) {
            return applicationProcessName;
        }
        String currentProcessNameReflect = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(currentProcessNameReflect)) {
            return currentProcessNameReflect;
        }
        return getProcessNameFromPid(context);
    }

    public static String getCurrentProcessNameReflect() {
        try {
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                return (String) invoke;
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
