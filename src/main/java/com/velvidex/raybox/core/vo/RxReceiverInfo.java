/*
 * Pairs a receiver's ActivityInfo with its intent filters so both can travel through a Parcel
 * together. writeToParcel writes the info and then the filter list, and the Parcel constructor
 * reads them back in that same order. A null filter list is written by writeTypedList as a null
 * marker and comes back as null from createTypedArrayList.
 */
package com.velvidex.raybox.core.vo;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RxReceiverInfo implements Parcelable {
	public ActivityInfo activityInfo;
	public List<IntentFilter> filters;

	public RxReceiverInfo(ActivityInfo activityInfo,
			List<IntentFilter> filters) {
		this.activityInfo = activityInfo;
		this.filters = filters;
	}

	@SuppressWarnings("unchecked")
	public RxReceiverInfo(Parcel in) {
		activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
		filters = in.createTypedArrayList(IntentFilter.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(activityInfo, flags);
		dest.writeTypedList(filters);
	}

	public static final Creator<RxReceiverInfo> CREATOR = new Creator<RxReceiverInfo>() {
		@Override
		public RxReceiverInfo createFromParcel(Parcel in) {
			return new RxReceiverInfo(in);
		}

		@Override
		public RxReceiverInfo[] newArray(int size) {
			return new RxReceiverInfo[size];
		}
	};
}
