package zip;

import android.content.Context;

/**
 * Holds the context the service process's zip readers work with.
 */
public class ZipStreamReader {
    public static Context context;

    public static void init(Context context) {
        ZipStreamReader.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
