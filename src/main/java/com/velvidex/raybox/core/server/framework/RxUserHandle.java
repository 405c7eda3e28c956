/*
 * Wraps a user id and converts between uids, user ids and app ids, with each user owning a block
 * of `PER_USER_RANGE` uids. The negative ids -1, -2 and -3 mark all, current and current-or-self
 * users. Handles cross processes as a single int, with `USER_NULL` standing for a null handle. The
 * calling user comes from two sources: the process manager's pid-to-uid map, or the raw binder
 * calling uid.
 */
package com.velvidex.raybox.core.server.framework;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxProcessManager;
import com.velvidex.raybox.RxController;

public class RxUserHandle implements Parcelable {

    /**
     * Built from the literal -3, which has the same value as `USER_CURRENT_OR_SELF`.
     */
    public static final RxUserHandle CURRENT_OR_SELF = new RxUserHandle(-3);
    /**
     * Filled lazily by `getCallingUserHandle` only, keyed by user id. Entries are never removed.
     */
    public static final SparseArray<RxUserHandle> handleCache = new SparseArray<>();

    public static final int USER_CURRENT_OR_SELF = -3;
    public static final boolean FLAG_ENABLED = true;

    public final int value;
    public static final int USER_ALL = -1;

    public static final int USER_CURRENT = -2;

    /** Written to a parcel in place of a null handle */
    public static final int USER_NULL = -10000;

    public static final int USER_SYSTEM = 0;

    public static final int USER_OWNER = 0;

    /** Number of uids per user; a uid is userId * PER_USER_RANGE + appId */
    public static final int PER_USER_RANGE = 100000;

    public static final RxUserHandle ALL = new RxUserHandle(USER_ALL);

    public static final RxUserHandle CURRENT = new RxUserHandle(USER_CURRENT);

    public static final RxUserHandle OWNER = new RxUserHandle(USER_OWNER);

    /**
     * Resolves the caller through the uid that `RxProcessManager` records for its pid, not the
     * binder calling uid. Example: a recorded uid of 1010123 gives user 10, whose handle is then
     * cached and reused.
     */
    public static RxUserHandle getCallingUserHandle() {
        int pid = Binder.getCallingPid();
        int userId = getUserId(RxProcessManager.getInstance().getUidByPid(pid));
        RxUserHandle handle = handleCache.get(userId);
        if (handle == null) {
            handle = new RxUserHandle(userId);
            handleCache.put(userId, handle);
        }
        return handle;
    }

    /**
     * Uses the uid the system reports for the binder caller, which can give a different user than
     * `getCallingUserHandle`.
     */
    public static int getCallingUserId() {
        return getUserId(Binder.getCallingUid());
    }

    /**
     * Reads one int. `USER_NULL` yields null; any other value yields a new, uncached handle.
     */
    public static RxUserHandle readNullableFromParcel(Parcel in) {
        int user = in.readInt();
        return user != USER_NULL ? new RxUserHandle(user) : null;
    }

    /**
     * Writes exactly one int either way, so it pairs with `readNullableFromParcel`.
     */
    public static void writeHandleToParcel(RxUserHandle handle, Parcel out) {
        if (handle != null) {
            handle.writeToParcel(out, 0);
        } else {
            out.writeInt(USER_NULL);
        }
    }

    public RxUserHandle(int userId) {
        this.value = userId;
    }

    public RxUserHandle(Parcel in) {
        this.value = in.readInt();
    }

    public int getIdentifier() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj != null) {
                RxUserHandle other = (RxUserHandle) obj;
                return this.value == other.value;
            }
        } catch (ClassCastException ignored) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "RxUserHandle{" +
                value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(value);
    }

    public static final Creator<RxUserHandle> CREATOR = new Creator<RxUserHandle>() {
        public RxUserHandle createFromParcel(Parcel in) {
            return new RxUserHandle(in);
        }

        public RxUserHandle[] newArray(int size) {
            return new RxUserHandle[size];
        }
    };

    /**
     * Returns the app id (or base uid) for a given uid, stripping out the user id from it.
     */
    public static int getAppIdOfUid(int uid) {
        // Example: 1010123 % 100000 = 10123.
        return uid % PER_USER_RANGE;
    }
    public static int getHostUserId() {
        return RayboxCore.getInstance().getHostUid() / PER_USER_RANGE;
    }
    public static int getCurrentUserId() {
        return RxController.getInstance().getClientUid() / PER_USER_RANGE;
    }
    public static int getUserId(int uid) {

        // Integer division truncates toward zero. Example: 1010123 gives 10, and -1 gives 0.
        return uid / PER_USER_RANGE;
    }

    public static int getUid(int userId, int appId) {
        // `appId` is reduced modulo the range first, so a full uid also works. Example:
        // `getUid(10, 1010123)` = 1000000 + 10123 = 1010123.
        return userId * PER_USER_RANGE + appId % PER_USER_RANGE;
    }
}
