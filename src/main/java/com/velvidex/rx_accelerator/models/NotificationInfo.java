/*
 * Holds the icon data, description and title for the service's foreground notification and carries
 * them through a Parcel. RxAcceleratorService reads it from the "notificationInfo" intent extra
 * and decodes iconData as Base64.
 */
package com.velvidex.rx_accelerator.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务层关键通知
 */
public class NotificationInfo implements Parcelable {
    /**
     * 图标数据
     */
    public String iconData = "";
    /**
     * 通知描述
     */
    public String description = "";

    /**
     * 通知标题
     */
    public String title = "";

    public NotificationInfo() {
        super();
    }

    /**
     * Leaves title as the empty string.
     */
    public NotificationInfo(String icon, String description) {
        this.iconData = icon;
        this.description = description;
    }

    public NotificationInfo(String icon, String description, String title) {
        this.iconData = icon;
        this.description = description;
        this.title = title;
    }

    /**
     * Reads in the order writeToParcel writes. Unlike the field initializers, a string written as
     * null stays null here, which the service's TextUtils.isEmpty checks accept.
     */
    public NotificationInfo(Parcel in) {
        iconData = in.readString();
        description = in.readString();
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconData() {
        return iconData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconData);
        dest.writeString(description);
        dest.writeString(title);
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };


}
