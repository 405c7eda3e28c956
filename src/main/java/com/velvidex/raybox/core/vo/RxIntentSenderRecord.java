/*
 * Records a PendingIntent as its binder token, together with the owning package, type, user and
 * Intent, so it can cross a Parcel and be rebuilt later. writeToParcel and the Parcel constructor
 * use the order package, token, type, userId, intent. update copies the package, type and intent
 * from another record but keeps this record's token and userId.
 */
package com.velvidex.raybox.core.vo;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class RxIntentSenderRecord implements Parcelable {
    public String packageName;
    public IBinder token;
    public int type;
    public int userId;
    public Intent intent;

    public RxIntentSenderRecord(String packageName, IBinder token, int type, int userId, Intent intent) {
        this.packageName = packageName;
        this.token = token;
        this.type = type;
        this.userId = userId;
        this.intent = intent;
    }

    public RxIntentSenderRecord(Parcel source) {
        packageName = source.readString();
        token = source.readStrongBinder();
        type = source.readInt();
        userId = source.readInt();
        intent = source.readParcelable(Intent.class.getClassLoader());
    }


    public static final Creator<RxIntentSenderRecord> CREATOR = new Creator<RxIntentSenderRecord>() {
        @Override
        public RxIntentSenderRecord createFromParcel(Parcel source) {
            return new RxIntentSenderRecord(source);
        }

        @Override
        public RxIntentSenderRecord[] newArray(int size) {
            return new RxIntentSenderRecord[size];
        }
    };

    // Rebuilds the PendingIntent from the stored binder token.
    public PendingIntent getPendingIntent(){
        // A temporary Parcel is taken from the pool just to hold the token in the layout that
        // readPendingIntentOrNullFromParcel expects.
        Parcel in = Parcel.obtain();
        in.writeStrongBinder(token);
        // Rewinding to position 0 makes the read start at the token just written. Without it, the
        // read would begin past the written data.
        in.setDataPosition(0);
        try {
            return PendingIntent.readPendingIntentOrNullFromParcel(in);
        } finally {
            // The finally block returns the Parcel to the pool even when the read throws.
            in.recycle();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeStrongBinder(token);
        dest.writeInt(type);
        dest.writeInt(userId);
        dest.writeParcelable(intent, flags);

    }

    public void update(RxIntentSenderRecord record) {
        this.packageName = record.packageName;
        this.type = record.type;
        this.intent = record.intent;
    }
}
