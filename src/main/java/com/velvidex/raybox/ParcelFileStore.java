/*
 * Base for objects persisted to a file as a marshalled Parcel. save writes the header, an int 0,
 * then the subclass payload; load reads in the same order. Subclasses must keep writeHeader with
 * checkHeader, and writePayload with readPayload, symmetric. Exceptions are printed, not rethrown.
 */
package com.velvidex.raybox;

import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class ParcelFileStore {
    public static final String TAG = "OOoOooO0";
    public File file;

    public ParcelFileStore(File file) {
        this.file = file;
    }

    public abstract void writePayload(Parcel dest);
    public boolean checkHeader(Parcel parcel) {
        return true;
    }
    public void save() {
        Parcel parcel = Parcel.obtain();
        try {
            writeHeader(parcel);
            // load reads and discards this int before the payload, so both sides must keep it.
            parcel.writeInt(0);
            writePayload(parcel);
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] bytes = parcel.marshall();
            outputStream.write(bytes);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    public void writeHeader(Parcel dest) {

    }

    public void load() {
        Parcel parcel = Parcel.obtain();
        try {
            // With no file, the object keeps its current state.
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] bytes = FileUtils.readAllBytes(inputStream);
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end, so reading must restart at 0.
                parcel.setDataPosition(0);
                checkHeader(parcel);
                parcel.readInt();
                readPayload(parcel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void readPayload(Parcel parcel);
}
