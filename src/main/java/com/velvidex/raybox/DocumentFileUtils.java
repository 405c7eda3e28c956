/*
 * Helpers over Storage Access Framework DocumentFile trees: they look up a named child under one
 * of two tree URIs taken from StorageAccess, test or count what a document holds, and copy a
 * document's bytes into a local File. copyFile gets its input from openFileStream, so whenever
 * openFileStream returns null the copy does nothing beyond logging a warning. The lookups use the
 * context held by the RayboxCore singleton, which must be available before they run.
 */
package com.velvidex.raybox;

import app.storage.StorageAccess;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DocumentFileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Returns true for an existing file or a directory with at least one child; a null or missing
     * document, an empty directory, anything that is neither, or any exception while querying
     * yields false.
     */
    public static boolean hasContent(DocumentFile file) {
        try {
            if (file != null) {
                if (!file.exists()) {
                    return false;
                }
                if (file.isDirectory())  {
                    DocumentFile[] files = file.listFiles();
                    if (files.length <= 0) {
                        return false;
                    }
                    return true;
                }
                if (file.isFile()) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static DocumentFile findInRootTree(String subPath) {
        // fromTreeUri can return null where tree URIs are not supported, hence the check; findFile
        // searches direct children only, so subPath is a single display name, not a nested path.
        DocumentFile documentFile = DocumentFile.fromTreeUri(RayboxCore.getInstance().getContext(), Uri.parse(StorageAccess.DATA_URI));
        if (documentFile == null) {
            return null;
        }
        DocumentFile targetFile = documentFile.findFile(subPath);
        return targetFile;
    }

    public static DocumentFile findInAlternateRoot(String subPath) {
        // Same lookup as findInRootTree, rooted at StorageAccess.OBB_URI instead.
        DocumentFile documentFile = DocumentFile.fromTreeUri(RayboxCore.getInstance().getContext(), Uri.parse(StorageAccess.OBB_URI));
        if (documentFile == null) {
            return null;
        }
        DocumentFile targetFile = documentFile.findFile(subPath);
        return targetFile;
    }

    /**
     * Counts leaf documents recursively: an existing non-directory counts 1 and a directory the
     * sum of its children, so a tree holding a/x, a/y and z gives 3, while empty directories add
     * 0.
     */
    public static int countFiles(DocumentFile file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isDirectory()) {
            int result = 0;
            DocumentFile[] files = file.listFiles();
            for (DocumentFile subFile : files) {
                result += countFiles(subFile);
            }
            return result;
        }
        return 1;
    }

    public static void copyFile(Context context, DocumentFile src, File dst) throws IOException {
        if (src == null || dst == null) {
            return;
        }
        // The cast expects the content resolver to hand back a FileInputStream; a null stream,
        // including one refused by openFileStream, ends the copy with only a warning and no
        // exception.
        FileInputStream inStream = (FileInputStream)openFileStream(context, src);
        if (inStream == null) {
            DebugLog.warn(TAG, "copy file fail: inputStream is null. " + src.getName());
            return;
        }
        FileOutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            outStream = new FileOutputStream(dst);
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            // Copies in 4096-byte chunks until read reports end of stream with -1.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
            do {
                byteBuffer.clear();
                if(inChannel.read(byteBuffer) == -1){
                    break;
                }
                // Flips the buffer by hand: limit becomes the number of bytes just read and
                // position returns to 0, so write sends exactly those bytes.
                byteBuffer.limit(byteBuffer.position());
                byteBuffer.position(0);
                outChannel.write(byteBuffer);
            }while(true);
        } catch (Exception e) {
            // A copy error is passed on to the caller; a partial destination file may remain.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            try {
                // Closing each stream also closes its channel; if opening dst failed, outStream is
                // still null, and the resulting exception is caught and logged here.
                inStream.close();
                outStream.close();
            } catch (Exception e) {
                DebugLog.logException(TAG, e);
            }
        }
    }

    public static InputStream openFileStream(Context context, DocumentFile target) {
        // Opens a stream only for a non-null document that reports canWrite, otherwise returns
        // null; a FileNotFoundException from the resolver also leads to null.
        if (target != null && target.canWrite()) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(target.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return inputStream;
        }
        return null;
    }
}
