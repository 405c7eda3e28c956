/*
 * Resolves Storage Access Framework documents for a package's folders under Android/data and
 * Android/obb on primary storage, and copies a single document into a local file. getAppDataFile
 * uses hasScopedStorage to choose how to reach the data folder. copyFile opens the document
 * through openInputStream2 and streams it over file channels. hasContent and countFiles walk trees
 * in the same way as DocumentCopier's hasFiles and countFilesReporting, but without task
 * reporting.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DocumentFileUtil {
    public static final String TAG = "OO000oOoooo";


    /**
     * True on SDK above 32, or on SDK 32 when it is a preview build; e.g. a released SDK 32 device
     * has a preview level of 0 and gets false.
     */
    public static boolean hasScopedStorage() {
        return (Build.VERSION.SDK_INT > 32 || (Build.VERSION.SDK_INT == 32 && getPreviewSdkInt() > 0));
    }

    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static DocumentFile getAppDataFile(Context context, String pkg) {
        if (DocumentFileUtil.hasScopedStorage()) {
            DocumentFile documentTree;
            // Builds the package folder's tree URI directly; appendPath encodes ":" and "/", so
            // package "x.y" gives .../tree/primary%3AAndroid%2Fdata%2Fx.y, the same string
            // StorageAccess.hasDataAccess checks for.
            Uri uri = new Uri.Builder()
                    .scheme("content")
                    .authority("com.android.externalstorage.documents")
                    .appendPath("tree")
                    .appendPath("primary:Android/data/".concat(pkg))
                    .build();

            documentTree = DocumentFile.fromTreeUri(context, uri);
            return documentTree == null ? null : documentTree;
        } else {
            // Below that level, the granted Android/data tree is opened and the package is looked
            // up as a child; findFile yields null when no such child exists.
            DocumentFile documentTree = DocumentFile.fromTreeUri(context, Uri.parse(StorageAccess.DATA_URI));
            return documentTree == null ? null : documentTree.findFile(pkg);
        }
    }

    /**
     * Unlike getAppDataFile, this always goes through the Android/obb root tree, whatever the SDK
     * level.
     */
    public static DocumentFile getObbFile(Context context, String pkg) {
        DocumentFile documentTree = DocumentFile.fromTreeUri(context, Uri.parse(StorageAccess.OBB_URI));
        return documentTree == null ? null : documentTree.findFile(pkg);
    }


    public static boolean hasContent(DocumentFile file) {
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    DocumentFile[] files = file.listFiles();
                    return files.length > 0;
                } else if (file.isFile()) {
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Counts non-directory entries recursively; null or missing input gives 0, and a single file
     * gives 1.
     */
    public static int countFiles(DocumentFile file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                int count = 0;
                DocumentFile[] files = file.listFiles();
                for (DocumentFile item : files) {
                    count += countFiles(item);
                }
                return count;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns silently when either argument is null or no stream can be opened, and logs errors
     * raised while copying rather than throwing them; the target file is created or overwritten.
     */
    public static void copyFile(Context context, DocumentFile from, File to) throws IOException {
        if (from == null || to == null) {
            return;
        }
        Log.e("panda", "from:" + from.getUri());
        Log.e("panda", "to:" + to.getAbsolutePath());

        // The cast relies on the resolver returning a FileInputStream so its channel can be read;
        // any other stream type throws ClassCastException here.
        FileInputStream fis = (FileInputStream) openInputStream2(context, from);

        if (fis == null) {
            Log.w(TAG, "copy file fail: inputStream is null. " + from.getName());
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(to);
            FileChannel inputChannel = fis.getChannel();
            FileChannel outputChannel = fos.getChannel();
            // Data moves in 4096-byte chunks until read returns -1 at end of stream.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 4);
            while (true) {
                // this method call (clear()) set position =0,limit=capacity
                byteBuffer.clear();
                if (inputChannel.read(byteBuffer) == -1) {
                    break;
                }
                // this method call( flip() ) set limit= current position ,position=0;
                byteBuffer.flip();
                outputChannel.write(byteBuffer);
            }
        } catch (Exception e) {
            Log.e("panda copy file error", Log.getStackTraceString(e));
        } finally {
            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns null for a null document, for one whose canWrite is false, or for one the resolver
     * cannot open.
     */
    public static InputStream openInputStream2(Context context, DocumentFile sourceDocument) {
        boolean allowed = sourceDocument != null && sourceDocument.canWrite();
        if (!allowed) {
            return null;
        }
        try {
            return context.getContentResolver().openInputStream(sourceDocument.getUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


}
