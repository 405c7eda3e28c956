package app.teldafen;

import android.content.Context;

import java.io.IOException;

/**
 * Lists the files bundled under a folder of the app's assets.
 */
public final class PluginDirs {
    /** The file names under assets/folder; empty when the folder is missing or unreadable. */
    public static String[] listAssets(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            return new String[0];
        }
    }
}
