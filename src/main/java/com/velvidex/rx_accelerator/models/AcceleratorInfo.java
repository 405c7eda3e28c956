/*
 * Carries one accelerator start request: the proxied packages, routes, a core name, a target
 * package and user, a ttr flag and two config strings. It can be filled from and written to Intent
 * extras under keys prefixed "accelerator_", or sent through a Parcel. Both reading paths replace
 * a missing string or list with a default, so an instance built from either source holds no null
 * strings or lists, and coreName falls back to "latte".
 */
package com.velvidex.rx_accelerator.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AcceleratorInfo implements Parcelable {
    public static final String EXTRA_PREFIX = "accelerator_";
    /**
     * Stored under the extra key "accelerator_packages", not under the field name.
     */
    public ArrayList<String> proxyPackages = new ArrayList<String>();
    public ArrayList<String> routes = new ArrayList<String>();
    /**
     * This is the default core name. It is also used when a parcel or intent gives null or an
     * empty string, and startAccelerator passes it to PluginLoader to pick the core.
     */
    public String coreName = "latte";
    public String packageName = "";
    /**
     * Defaults to 0, and reads as 0 when the intent lacks the extra.
     */
    public int userId = 0;
    public boolean ttrEnable = false;
    public String yunluoCfg = "";
    public String latteCfg = "";

    public AcceleratorInfo() {

    }

    /**
     * A null intent leaves every field at its initializer.
     */
    public AcceleratorInfo(Intent intent) {
        readFromIntent(intent);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side would
     * shift every later value. A list written from null comes back null from createStringArrayList
     * and is replaced with an empty list.
     */
    public AcceleratorInfo(Parcel in) {
        proxyPackages = in.createStringArrayList();
        if (proxyPackages == null) {
            proxyPackages = new ArrayList<String>();
        }
        routes = in.createStringArrayList();
        if (routes == null) {
            routes = new ArrayList<String>();
        }
        coreName = in.readString();
        if (coreName == null || coreName.isEmpty()) {
            coreName = "latte";
        }
        packageName = in.readString();
        if (packageName == null) {
            packageName = "";
        }
        userId = in.readInt();
        // ttrEnable travels as an int with 1 for true, so any other value reads as false.
        ttrEnable = in.readInt() == 1;
        yunluoCfg = in.readString();
        if (yunluoCfg == null) {
            yunluoCfg = "";
        }
        latteCfg = in.readString();
        if (latteCfg == null) {
            latteCfg = "";
        }
    }

    /**
     * With a non-null intent every field is overwritten, so an absent key resets that field to its
     * default instead of keeping the current value. A null intent changes nothing.
     */
    public void readFromIntent(Intent data) {
        if (data != null) {
            ArrayList<String> remoteProxyPackages = data.getStringArrayListExtra(EXTRA_PREFIX + "packages");
            proxyPackages = remoteProxyPackages != null ? remoteProxyPackages : new ArrayList<String>();

            ArrayList<String> remoteRoutes = data.getStringArrayListExtra(EXTRA_PREFIX + "routes");
            routes = remoteRoutes != null ? remoteRoutes : new ArrayList<String>();

            coreName = data.getStringExtra(EXTRA_PREFIX + "coreName");
            if (coreName == null || coreName.isEmpty()) {
                coreName = "latte";
            }

            packageName = data.getStringExtra(EXTRA_PREFIX + "packageName");
            if (packageName == null) {
                packageName = "";
            }

            userId = data.getIntExtra(EXTRA_PREFIX + "userId", 0);
            ttrEnable = data.getBooleanExtra(EXTRA_PREFIX + "ttrEnable", false);

            yunluoCfg = data.getStringExtra(EXTRA_PREFIX + "yunluoCfg");
            if (yunluoCfg == null) {
                yunluoCfg = "";
            }
            latteCfg = data.getStringExtra(EXTRA_PREFIX + "latteCfg");
            if (latteCfg == null) {
                latteCfg = "";
            }
        }
    }

    /**
     * Creates a fresh Intent when given null and returns the one it filled. Keys mirror
     * readFromIntent: for example, coreName goes to "accelerator_coreName".
     */
    public Intent writeToIntent(Intent data) {
        if (data == null) {
            data = new Intent();
        }
        data.putStringArrayListExtra(EXTRA_PREFIX + "packages", proxyPackages);
        data.putStringArrayListExtra(EXTRA_PREFIX + "routes", routes);
        data.putExtra(EXTRA_PREFIX + "coreName", coreName);
        data.putExtra(EXTRA_PREFIX + "packageName", packageName);
        data.putExtra(EXTRA_PREFIX + "userId", userId);
        data.putExtra(EXTRA_PREFIX + "ttrEnable", ttrEnable);
        data.putExtra(EXTRA_PREFIX + "yunluoCfg", yunluoCfg);
        data.putExtra(EXTRA_PREFIX + "latteCfg", latteCfg);
        return data;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeStringList(proxyPackages);
        dest.writeStringList(routes);
        dest.writeString(coreName);
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeInt(ttrEnable ? 1 : 0);
        dest.writeString(yunluoCfg);
        dest.writeString(latteCfg);
    }

    public static final Creator<AcceleratorInfo> CREATOR = new Creator<AcceleratorInfo>() {
        @Override
        public AcceleratorInfo createFromParcel(Parcel in) {
            return new AcceleratorInfo(in);
        }

        @Override
        public AcceleratorInfo[] newArray(int size) {
            return new AcceleratorInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AcceleratorInfo{" +
                "proxyPackages=" + proxyPackages +
                ", routes=" + routes +
                ", coreName='" + coreName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", userId=" + userId +
                ", ttrEnable=" + ttrEnable +
                ", yunluoCfg='" + yunluoCfg + '\'' +
                ", latteCfg='" + latteCfg + '\'' +
                '}';
    }
}
