/*
 * Builds a dynamic proxy over a wrapped object so that chosen interface methods can be intercepted
 * by method name. A subclass supplies the target through setHookedObject and registers
 * HookParamHelper entries in buildHooks. start runs onInstall, which builds hooks, adds nested
 * hook classes named by @TargetClass, and then creates the proxy over every interface found on the
 * target's class chain. Calls on the proxy reach HookInvocationHandler, which reads hookedMethods,
 * globalHook and logEnabled on each call, so changes to them after start still take effect.
 */
package com.velvidex.raybox;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class HookManager<T> implements ServiceHookable {
    public static final String logTag;
    public static final int FLAG_ENABLED = 1;
    /**
     * 打印所有hook的方法名
     */
    public static final int FLAG_LOG_CALLS = 256;
    /**
     * 允许hook映射为空
     */
    public static final int FLAG_ALLOW_EMPTY = 0x10;
    /**
     * 允许重复hook
     */
    public static final int FLAG_ALLOW_REHOOK = 0x1000;

    /**
     * Stays null until applyHooks succeeds; a later applyHooks keeps the existing proxy rather
     * than building a new one.
     */
    public T hookedProxy;
    /**
     * Keyed by HookParamHelper.getName(), which is compared with Method.getName() at call time, so
     * all overloads of a name share one entry.
     */
    public Map<String, HookParamHelper> hookedMethods = new HashMap<>();
    public T hookedObject;
    /**
     * Filled lazily by collectInterfaces; being a set, an interface reached through several
     * classes is stored once.
     */
    public Set<Class<?>> hookInterfaces = new HashSet<>();
    /**
     * Bit set of FLAG_* values; addFlags only ORs bits in and nothing here clears them, and
     * applyHooks tests FLAG_ALLOW_EMPTY, FLAG_LOG_CALLS and FLAG_ALLOW_REHOOK.
     */
    public int flags = 0;
    /**
     * Turned on by onInstall when the subclass carries RetainedTypeMarker; it makes the handler
     * log one line per proxied call.
     */
    public boolean logEnabled = false;
    /**
     * Fallback used only for calls that have no enabled named hook.
     */
    public HookParamHelper globalHook = null;

    static {
        logTag = "O0OOo";
    }

    /**
     * Runs after applyHooks, so a subclass override can already read hookedProxy when proxy
     * creation succeeded.
     */
    public void onPrepare() {

    }

    /**
     * True keeps this hook from being installed.
     */
    public boolean shouldSkipHook() {
        return false;
    }

    @Override
    public boolean isServiceAvailable() {
        return !shouldSkipHook();
    }

    /**
     * 添加flags
     *
     * @param flag flag数值
     */
    public void addFlags(int flag) {
        this.flags = this.flags | flag;
    }

    /**
     * 设置被 hook 的对象
     *
     * @param hookedObject hook对象
     */
    public void setHookedObject(T hookedObject) {
        // Only the first non-null value is kept and later calls are ignored, so the target cannot
        // be swapped once set; passing null leaves it open for a later call.
        if (this.hookedObject == null) {
            this.hookedObject = hookedObject;
        }
    }

    /**
     * 移除一个HOOK项
     *
     * @param hookMethod hook方法
     */
    public void removeHook(HookParamHelper hookMethod) {
        // Removes by name, so it drops whatever entry currently holds that name, even if it is a
        // different helper instance.
        hookedMethods.remove(hookMethod.getName());
    }

    /**
     * 获取待hook的类集合
     *
     * @return 类集合
     */
    public Class<?>[] getHookInterfaces() {
        // Collects only while the set is empty, so once it is filled, a later change of
        // hookedObject does not refresh it.
        if (hookInterfaces.size() < 1) {
            collectInterfaces(null);
        }
        Class<?>[] interfaces = new Class<?>[hookInterfaces.size()];
        hookInterfaces.toArray(interfaces);

        return interfaces;
    }

    /**
     * 获取hook代理对象
     *
     * @return hook代理
     */
    public T getHookedProxy() {
        return hookedProxy;
    }

    /**
     * 递归收集接口
     *
     * @param clazz : 待收集的类
     */
    public final void collectInterfaces(Class<?> clazz) {
        if (clazz == null) {
            // A null argument starts the walk at the target's class, so hookedObject must be set
            // first.
            clazz = hookedObject.getClass();
        }
        // getInterfaces returns only the interfaces a class declares itself, which is why the walk
        // climbs superclasses to gather inherited ones.
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces.length > 0) {
            hookInterfaces.addAll(Arrays.asList(interfaces));
        }
        if (clazz.getSuperclass() != Object.class) {
            collectInterfaces(clazz.getSuperclass());
        }
    }

    /**
     * 设置全局hook实现
     */
    public void setGlobalHook(HookParamHelper globalHook) {
        this.globalHook = globalHook;
    }

    public void clearHooks() {
        hookedMethods.clear();
    }

    @Override
    public void onInstall() {
        if (getClass().getAnnotation(RetainedTypeMarker.class) != null) {
            logEnabled = true;
        }
        try {
            // Order matters: addHook keeps the first entry for a name, so hooks from buildHooks
            // win over annotated ones with the same name; applyHooks needs the map filled;
            // afterHook sees the final state.
            buildHooks();
            loadAnnotatedHooks();
            applyHooks();
            onPrepare();
            afterHook();
        } catch (Throwable err) {
        }
    }

    /**
     * 根据方法名获取hookmethod
     *
     * @param methodName 要获取的hookmethod关联的方法名
     * @return hookmethod
     */
    public HookParamHelper getHookByName(String methodName) {
        // Returns null when no hook is registered under that name, which the handler treats as
        // "forward the call".
        return hookedMethods.get(methodName);
    }

    /**
     * 添加hook项
     *
     * @param hookParamHelper hook项
     */
    public void addHook(final HookParamHelper hookParamHelper) {
        if (hookParamHelper != null) {
            String methodName = hookParamHelper.getName();
            // Null or empty names are dropped, and a second helper with an existing name is
            // silently ignored rather than replacing the first.
            if (!TextUtils.isEmpty(methodName) && !hookedMethods.containsKey(methodName)) {
                hookedMethods.put(methodName, hookParamHelper);
            }
        }
    }

    /**
     * hook结束以后做的操作
     */
    public abstract void afterHook();

    /**
     * 生成所有hook方法
     */
    public abstract void buildHooks();

    /**
     * 加载标注过的钩子
     */
    public void loadAnnotatedHooks() {
        TargetClass targetClass = getClass().getAnnotation(TargetClass.class);
        if (targetClass != null) {
            // The annotation names a class whose declared nested classes are scanned; only those
            // that are HookParamHelper or ReplacementHook types get registered.
            Class<?> clazz = targetClass.value();
            Class<?>[] subClasses = clazz.getDeclaredClasses();
            for (Class<?> cls : subClasses) {
                // Uses the first declared constructor; if it takes any parameters, it is called
                // with this manager as its single argument.
                Constructor constructor = cls.getDeclaredConstructors()[0];
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
                try {
                    if (HookParamHelper.class.isAssignableFrom(cls)) {
                        if (constructor.getParameterTypes().length == 0) {
                            addHook((HookParamHelper) constructor.newInstance());
                        } else {
                            addHook((HookParamHelper) constructor.newInstance(this));
                        }
                    } else if (ReplacementHook.class.isAssignableFrom(cls)) {
                        if (constructor.getParameterTypes().length == 0) {
                            addHook((ReplacementHook) constructor.newInstance());
                        } else {
                            addHook((ReplacementHook) constructor.newInstance(this));
                        }
                    }
                } catch (Throwable err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * 应用hook
     */
    public void applyHooks() {
        if (hookedObject != null) {
            // With no named hooks and no globalHook, no proxy is made; FLAG_ALLOW_EMPTY only
            // suppresses the logged exception and does not cause a proxy to be built.
            if (hookedMethods.size() < 1 && globalHook == null) {
                if ((flags & FLAG_ALLOW_EMPTY) == 0) {
                    DebugLog.logException(logTag, new IllegalArgumentException("hookedMethodMap is empty!!"));
                    return;
                }
            } else {
                if ((flags & FLAG_LOG_CALLS) != 0) {
                    // Copies the hook names into an array and sorts them so the logged list is
                    // alphabetical; the list is printed only when DebugLog.enabled is on.
                    int i = 0;
                    int mc = hookedMethods.size();
                    String[] names = new String[mc];
                    for (Map.Entry<String, HookParamHelper> entry : hookedMethods.entrySet()) {
                        HookParamHelper paramHelper = entry.getValue();
                        String name = paramHelper.getName();
                        names[i++] = name;
                    }
                    Arrays.sort(names);
                    DebugLog.error(logTag, "########################" + getClass().getName() + "########################");
                    StringBuffer buffer = new StringBuffer();
                    for (String name : names) {
                        buffer.append(name + '\n');
                    }
                    if (DebugLog.enabled) {
                        Log.e(logTag, '\n' + buffer.toString());
                    }
                }
                if (hookedProxy == null) {
                    // 用收集到的接口创建代理对象，以拦截方法的调用
                    getHookInterfaces();
                    if (hookInterfaces.size() < 1) {
                        DebugLog.logException(logTag, new IllegalArgumentException("hook interfaces is empty!!"));
                        return;
                    }
                    // The proxy implements only the collected interfaces and uses the target's
                    // class loader, so callers can use it only through those interface types and
                    // not as the target's concrete class.
                    hookedProxy = (T) Proxy.newProxyInstance(hookedObject.getClass().getClassLoader(), getHookInterfaces(),
                            // InvocationHandler，它是代理方法调用后的处理器
                            new HookInvocationHandler());
                } else if ((flags & FLAG_ALLOW_REHOOK) == 0) {
                    DebugLog.logException(logTag, new IllegalArgumentException("hookedProxyObject is not null!!"));
                }
            }
        }
    }

    /**
     * 开始，完成钩子安装
     *
     * @return 管理者
     */
    public HookManager<T> start() {
        // Returns this so that construction and installation can be chained.
        onInstall();
        return this;
    }

    /**
     * Method拦截并记录
     */
    public class HookInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            boolean hookEnabled;
            HookParamHelper paramHelper = null;
            String argsString = null;
            String extData = null;
            Object result = null;
            Throwable error = null;

            try {
                // Lookup is by simple method name only, so a hook also sees calls to every
                // overload with that name.
                paramHelper = getHookByName(method.getName());
                hookEnabled = paramHelper != null && paramHelper.isEnabled();
                if (logEnabled) {
                    try {
                        argsString = Arrays.toString(args);
                    } catch (Throwable err) {
                        argsString = "" + err.getMessage();
                    }
                }
                if (hookEnabled) {
                    // The helper instance is shared across calls, so the current Method is stored
                    // on it before any of its callbacks run.
                    paramHelper.setHookedMethod(method);
                    if (paramHelper instanceof ReplacementHook) {
                        // A ReplacementHook fully supplies the result and bypasses both
                        // isHookDisabled and returnOriginal.
                        result = ((ReplacementHook) paramHelper).invoke(hookedObject, method, args);
                    } else {
                        // When the helper reports itself disabled for these arguments, the call
                        // goes straight to the wrapped object.
                        if (paramHelper.isHookDisabled(hookedObject, method, args)) {
                            result = method.invoke(hookedObject, args);
                        } else {
                            result = paramHelper.invokeOriginal(hookedObject, method, args);
                            // returnOriginal gets the result from invokeOriginal and may replace
                            // it before it reaches the caller.
                            result = paramHelper.returnOriginal(hookedObject, method, args, result);
                        }
                    }
                } else if (globalHook != null) {
                    // globalHook runs only through invokeOriginal; unlike named hooks, its result
                    // is never passed through returnOriginal.
                    globalHook.setHookedMethod(method);
                    result = globalHook.invokeOriginal(hookedObject, method, args);
                } else {
                    result = method.invoke(hookedObject, args);
                }
                if (logEnabled) {
                    try {
                        // The args are captured a second time after the call, so the log shows any
                        // changes the call made to the contents of the array.
                        extData = Arrays.toString(args);
                    } catch (Throwable err) {
                        extData = "" + err.getMessage();
                    }
                }
                return result;
            } catch (Throwable err) {
                // Method.invoke wraps the target's exception, so it is unwrapped here and the
                // caller sees the target's own exception rather than the reflection wrapper.
                if (err instanceof InvocationTargetException) {
                    if (((InvocationTargetException) err).getTargetException() != null) {
                        err = ((InvocationTargetException) err).getTargetException();
                    }
                }
                error = err;
                throw err;
            } finally {
                if (logEnabled) {
                    String returnValue;
                    if (error == null) {
                        // Void methods are logged as "void" instead of the null result they
                        // produce.
                        if (method.getReturnType().equals(void.class)) {
                            returnValue = "void";
                        } else {
                            returnValue = String.valueOf(result);
                        }
                    } else {
                        returnValue = error.toString();
                    }
                    DebugLog.error(logTag, method.getDeclaringClass().getSimpleName() + '.' + method.getName() + '(' + argsString + ')' + " => " + '(' + extData + ')' + " => ret=" + returnValue);
                }
            }
        }

    }
}
