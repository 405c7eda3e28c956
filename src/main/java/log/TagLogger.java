/*
 * Wraps android.util.Log for one tag and puts a bracketed prefix, built once from the
 * constructor's prefixes, before each message. The constructor finds the lowest level
 * Log.isLoggable allows for the tag and stores it. verbose and debug check that level through
 * isLoggable, while info, warn, error and wtf always write. Every message passes through format,
 * which applies String.format only when arguments are given.
 */
package log;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

import app.clientsettings.TagHelper;

import app.meta.ApiMarker;

@ApiMarker
public class TagLogger {

    public final int logLevel;

    public final String tag;
    public final String prefix;
    public final TagHelper tagHelper;
    
     @ApiMarker
     public TagLogger(@NonNull String tag, @NonNull String... prefixes) {
        this.prefix = getPrefix(prefixes);
        this.tag = tag;
        this.tagHelper = new TagHelper(tag);
        // Log.ASSERT + 1 is above every level, so if the tag allows none, isLoggable returns false
        // for all levels.
        int level = Log.ASSERT + 1; // disabled by default
        
        // lowest level that is loggable for this tag
        for (int i = Log.VERBOSE; i <= Log.ASSERT; i++) {
            // Stops at the first allowed level. For example, a tag set to DEBUG skips VERBOSE and
            // stores DEBUG (3), so verbose calls are dropped.
            if (Log.isLoggable(this.tag, i)) {
                level = i;
                break;
            }
        }
        
        logLevel = level;
    }
    
     @ApiMarker
     public void verbose(@NonNull String msg, @NonNull Throwable t, @NonNull Object... args) {
        if (isLoggable(Log.VERBOSE))
            Log.v(tag, format(msg, args), t);
    }
    
     @ApiMarker
     public void wtf(@NonNull String msg, @NonNull Throwable t, @NonNull Object... args) {
        Log.wtf(tag, format(msg, args), t);
    }
    
     @ApiMarker
     public void error(@NonNull String msg, @NonNull Throwable t, @NonNull Object... args) {
        Log.e(tag, format(msg, args), t);
    }
    
    @NonNull
     @ApiMarker
     public String getTag() {
        return tag;
    }
    
     @ApiMarker
     public void debug(@NonNull String msg, @NonNull Object... args) {
        if (isLoggable(Log.DEBUG))
            Log.d(tag, format(msg, args));
    }
    
     @ApiMarker
     public void warn(@NonNull String msg, @NonNull Object... args) {
        Log.w(tag, format(msg, args));
    }
    
     @ApiMarker
     public void info(@NonNull String message, @NonNull Object... args) {
        Log.i(tag, format(message, args));
    }
    
     @ApiMarker
     public void wtf(@NonNull Throwable t) {
        Log.wtf(tag, t);
    }
    
     @ApiMarker
     public boolean isLoggable(int level) {
        return logLevel <= level;
    }
    
     @ApiMarker
     public void error(@NonNull String msg, @NonNull Object... args) {
        Log.e(tag, format(msg, args));
    }
    
     @ApiMarker
     public void verbose(@NonNull String msg, @NonNull Object... args) {
        if (isLoggable(Log.VERBOSE))
            Log.v(tag, format(msg, args));
    }
    
    @NonNull
     @ApiMarker
     public String format(@NonNull String msg, @NonNull Object... args) {
        // Without arguments the message is used verbatim, so a literal % in it is not read as a
        // format specifier.
        if (args != null && args.length > 0)
            msg = String.format(Locale.US, msg, args);
        return prefix.concat(msg);
    }
    
    @NonNull
    private String getPrefix(@NonNull String[] prefixes) {
        // No prefixes give an empty prefix; ("net", "io") gives "[net,io] ", with a trailing space
        // before the message.
        int length = prefixes.length;
        if (length == 0)
            return "";
        StringBuilder prefixBuilder = new StringBuilder();
        prefixBuilder.append('[');
        for (int i = 0; i < length; i++) {
            String prefix = prefixes[i];
            // A length above 1 means something already follows the opening bracket, so commas go
            // only between entries.
            if (prefixBuilder.length() > 1)
                prefixBuilder.append(",");
            prefixBuilder.append(prefix);
        }
        prefixBuilder.append("] ");
        return prefixBuilder.toString();
    }
}
