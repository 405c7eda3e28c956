// Stand-in for androidx.core:core's FileProvider (Google Maven, not reached here): called members only. It
// gives the content Uri that a FileProvider whose paths hold <root-path name="root" path="/"/> gives.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("root" + Uri.encode(path, "/")).build();
    }
}
