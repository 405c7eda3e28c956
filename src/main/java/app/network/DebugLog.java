/*
 * Wraps android.util.Log so that each call is dropped unless the static enabled flag is set. The
 * overloads that take a format and arguments run String.format only after that check, so disabled
 * logging skips the formatting work.
 */
package app.network;

import android.util.Log;

public class DebugLog
{
    /**
     * Shared by all callers and false until setEnabled changes it; it is read without
     * synchronization.
     */
    public static boolean enabled;
    
    public static void setEnabled(boolean status)
    {
        enabled = status;
    }
    
    public static void debug(String tag, String msg)
    {
        if (enabled)
        {
            Log.d(tag, msg);
        }
    }
    
    public static void verbose(String tag, String msg)
    {
        if (enabled)
        {
            Log.v(tag, msg);
        }
    }
    
    /**
     * The message is treated as a format string, so a literal percent sign in it must be escaped
     * or String.format throws.
     */
    public static void verbose(String tag, String format, Object... args)
    {
        if (enabled)
        {
            Log.v(tag, String.format(format, args));
        }
    }
    
    public static void info(String tag, String msg)
    {
        if (enabled)
        {
            Log.i(tag, msg);
        }
    }
    
    public static void warn(String tag, String msg)
    {
        if (enabled)
        {
            Log.w(tag, msg);
        }
    }
    
    /**
     * Java picks this overload over the varargs one when the third argument is a Throwable,
     * because non-varargs matches are resolved first.
     */
    public static void warn(String tag, String msg, Throwable t)
    {
        if (enabled)
        {
            Log.w(tag, msg, t);
        }
    }
    
    public static void warn(String tag, String format, Object... args)
    {
        if (enabled)
        {
            Log.w(tag, String.format(format, args));
        }
    }
    
    /**
     * Gives the same output as the varargs warn overload.
     */
    public static void warnFormatted(String tag, String format, Object... args)
    {
        if (enabled)
        {
            Log.w(tag, String.format(format, args));
        }
    }
    
    public static void warnWithArgs(String tag, String format, Object... args)
    {
        if (enabled)
        {
            Log.w(tag, String.format(format, args));
        }
    }
    
    public static void error(String tag, String msg)
    {
        if (enabled)
        {
            Log.e(tag, msg);
        }
    }
    
    public static void error(String tag, String format, Object... args)
    {
        if (enabled)
        {
            Log.e(tag, String.format(format, args));
        }
    }
}
