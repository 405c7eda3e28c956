/*
 * Wraps android.util.Log so that nothing is written until enable() sets the shared static flag,
 * which every logging method checks on each call. The formatting variants build their message only
 * after that check passes. Helper methods also turn arrays, bundles and throwables into readable
 * strings. toDebugString feeds arrayToString and adds class-name prefixes for nested arrays.
 * LogPrinter sends Printer output through the same gated error path under the default tag.
 */
package com.velvidex.raybox;

import android.os.Bundle;
import android.util.Log;
import android.util.Printer;

import com.velvidex.raybox.client.reflection.android.os.BaseBundleRef;

import java.util.Set;

public class DebugLog {

    public static final String DEFAULT_TAG = "ooOOoooO0oo0";

    /**
     * The flag is never reset here, so once enable() runs, logging stays on for the life of the
     * process.
     */
    public static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static String getDefaultTag() {
        return DEFAULT_TAG;
    }

    /**
     * Returns "null" for a null array and "<>" for an empty one. Otherwise it wraps the elements
     * in angle brackets, and the loop exits from inside once the last index is appended. Example:
     * {"a", new Object[]{"b"}} gives "<a, [String] b>".
     */
    public static String arrayToString(Object[] args) {
        if (args == null) {
            return "null";
        }
        int iMax = args.length - 1;
        if (iMax == -1) {
            return "<>";
        }
        StringBuilder b = new StringBuilder();
        b.append('<');
        for (int i = 0; ; i++) {
            // Each element goes through toDebugString, so a nested reference array is flattened
            // with type prefixes instead of printing an identity hash.
            b.append(toDebugString(args[i]));
            if (i == iMax)
                return b.append('>').toString();
            b.append(", ");
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void errorFormat(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.e(tag, String.format(fmt, args));
        }
    }

    public static void warnFormat(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.w(tag, String.format(fmt, args));
        }
    }

    public static void warnFormatted(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.w(tag, String.format(fmt, args));
        }
    }

    public static void verboseFormat(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.v(tag, String.format(fmt, args));
        }
    }

    public static void logStack(String tag) {
        logException(tag, null);
    }

    /**
     * A null tag falls back to DEFAULT_TAG. A null throwable is replaced by a fresh Exception, so
     * the trace shows the caller's own call path, which is what logStack relies on.
     */
    public static void logException(String tag, Throwable e) {
        if (enabled) {
            if (tag == null) {
                tag = DEFAULT_TAG;
            }
            if (e == null) {
                e = new Exception();
            }
            String stack = Log.getStackTraceString(e);
            if (enabled) {
                Log.e(tag, stack);
            }
        }
    }

    public static void warnVarargs(String tag, String fmt, Object... args) {
        if (enabled) {
            Log.w(tag, String.format(fmt, args));
        }
    }

    /**
     * Logs one error line per element under the tag with an arrow suffix, then an end marker. Null
     * or empty input logs a single explanatory line instead.
     */
    public static void logArgs(String tag, Object[] args) {
        if (args == null) {
            if (enabled) {
                Log.e(tag + "----------->", "args is null");
            }
        } else if (args.length <= 0) {
            if (enabled) {
                Log.e(tag + "----------->", "args length is 0");
            }
        } else {
            for (int i = 0; i < args.length; i++) {
                // This line is formatted before the enabled check, so element toString() calls run
                // even when logging is off.
                String line = String.format("args[%d] value = %s", i,
                        args[i] == null ? "null" : args[i].toString());
                if (enabled) {
                    Log.e(tag + "----------->", line);
                }
            }
            if (enabled) {
                Log.e(tag + "----------->", "==========OVER==========");
            }
        }
    }

    public static String getStackTrace(Throwable exception) {
        return Log.getStackTraceString(exception);
    }

    /**
     * Builds "Bundle{key=value,...}" with a trailing comma after each entry. A null bundle gives
     * "null".
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("Bundle{");
        // Entries are only listed while the bundle still holds parcelled data
        if (BaseBundleRef.mParcelledData.get(bundle) != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    b.append(key);
                    b.append("=");

                    Object value = bundle.get(key);
                    b.append(value);
                    b.append(",");
                }
            }
        }
        b.append("}");
        return b.toString();
    }

    /**
     * Only reference arrays are handled; primitive arrays such as int[] fall back to
     * String.valueOf. Each non-null element is prefixed with its simple class
     * name.
     */
    public static String toDebugString(Object value) {
        if (value instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            Object[] array = (Object[]) value;
            for (int i = 0; i < array.length; i++) {
                Object elem = array[i];
                if (elem != null) {
                    sb.append("[" + elem.getClass().getSimpleName() + "] ");
                }
                // A null element gets no class prefix and appends as "null". Example: {"x", null,
                // 3} gives "[String] x, null, [Integer] 3".
                sb.append(elem);
                if (i != array.length - 1) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }

    /**
     * Adapter for any API that takes an android.util.Printer. Each line becomes an error-level
     * entry that is dropped while logging is disabled.
     */
    public static class LogPrinter implements Printer {
        @Override
        public void println(String x) {
            String tag = getDefaultTag();
            DebugLog.error(tag, x);
        }
    }

    public static String toStringSafe(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

}
