package com.velvidex.raybox;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work the sandbox does on behalf of guest apps: deleting their data, importing files from
 * a granted document tree.
 */
public class RxServiceClient {
    public static final Lazy<RxServiceClient> FACTORY = new Lazy<RxServiceClient>() {
        @Override
        public RxServiceClient create() {
            return new RxServiceClient();
        }
    };

    public static RxServiceClient get() {
        return FACTORY.getValue();
    }

    public boolean deleteFile(File file) {
        return FileUtils.deleteRecursively(file);
    }

    public void importFile(DocumentFile source, File target) throws IOException {
        Context context = RayboxCore.getInstance().getContext();
        try (InputStream in = context.getContentResolver().openInputStream(source.getUri());
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("cannot open " + source.getUri());
            }
            FileUtils.copyStream(in, out);
        }
    }
}
