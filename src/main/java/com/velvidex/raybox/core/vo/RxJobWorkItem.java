/*
 * Wraps one JobScheduler JobWorkItem so it can be held and passed through a Parcel. get and set
 * expose the wrapped item, and the parcel holds nothing but that item, written as a Parcelable.
 */
package com.velvidex.raybox.core.vo;

import android.app.job.JobWorkItem;
import android.os.Parcel;
import android.os.Parcelable;

public class RxJobWorkItem implements Parcelable {

    public JobWorkItem workItem;


    public RxJobWorkItem() {
    }

    public JobWorkItem get(){
        return workItem;
    }

    public void set(JobWorkItem item){
        this.workItem = item;
    }


    public RxJobWorkItem(Parcel in) {
        // A null item written by writeToParcel reads back as null here.
        workItem = in.readParcelable(JobWorkItem.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(workItem, flags);
    }

    public static final Creator<RxJobWorkItem> CREATOR = new Creator<RxJobWorkItem>() {
        @Override
        public RxJobWorkItem createFromParcel(Parcel in) {
            return new RxJobWorkItem(in);
        }

        @Override
        public RxJobWorkItem[] newArray(int size) {
            return new RxJobWorkItem[size];
        }
    };
}
