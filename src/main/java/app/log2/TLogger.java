/*
 * Wraps android.util.Log with tags that share the "TRuntime." prefix and are cut to 23 characters.
 * Each level method builds its tag with prefixTag, asks Log.isLoggable whether that level is
 * enabled for the tag, and only then formats and writes. As a result, String.format runs only for
 * messages that will be logged.
 */
package app.log2;

import android.util.Log;

public final class TLogger {
    public static final String TAG_PREFIX = "TRuntime.";
    public static final int MAX_TAG_LENGTH = 23;

    /**
     * Joins the two names with no separator and keeps the first 23 characters; unlike prefixTag,
     * it adds no prefix.
     */
    public static String buildTag(String callerName, String methodName) {
        return (callerName + methodName).length() > MAX_TAG_LENGTH
                ? (callerName + methodName).substring(0, MAX_TAG_LENGTH)
                : callerName + methodName;
    }

    public static String prefixTag(String subTag) {
        // Adds 9 characters and keeps the first 23, the most that Log.isLoggable accepts on older
        // Android.
        String tag = TAG_PREFIX + subTag;
        // Example: subTag "LineConfigParser" gives "TRuntime.LineConfigParser", 25 characters,
        // which is cut to "TRuntime.LineConfigPars".
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    /**
     * 输出调试日志（支持格式化参数）。
     */
    public static void debugVarargs(String subTag, String format, Object... args) {
        String tag = prefixTag(subTag);
        // By default Log.isLoggable reports only INFO and above, so debug calls stay silent unless
        // the tag's level is lowered through a log.tag system property.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }

    /**
     * 输出调试日志（单个格式化参数）。
     */
    public static void debugFormat(String subTag, String format, Object arg) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    /**
     * 输出调试日志（两个格式化参数）。
     */
    public static void debugFormatTwo(String subTag, String format, Object arg1, Object arg2) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg1, arg2));
        }
    }

    /**
     * 输出普通调试日志。
     */
    public static void debug(String subTag, String message) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    /**
     * 输出信息日志（单个格式化参数）。
     */
    public static void info(String subTag, String format, Object arg) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(format, arg));
        }
    }

    /**
     * 输出警告日志（单个格式化参数）。
     */
    public static void warn(String subTag, String format, Object arg) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(format, arg));
        }
    }

    /**
     * 输出错误日志（带异常堆栈）。
     */
    public static void error(String subTag, String message, Throwable throwable) {
        String tag = prefixTag(subTag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            // Log.e appends the throwable's stack trace to the message.
            Log.e(tag, message, throwable);
        }
    }


}
