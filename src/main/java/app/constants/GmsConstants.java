/*
 * Holds the public Google Play services extra key and intent action strings, plus one int
 * constant, all marked with the API marker annotation.
 */
package app.constants;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;

/**
 * 谷歌服务常数
 */
@ApiMarker
public interface GmsConstants {
    /**
     * 如果有的话，要预先选择的应用程序筛选器的公共键
     */
    // 定义一个常量，指定如果有的话，要预先选择的应用程序的筛选器的公共键
    @NonNull
    @ApiMarker
    String PRESELECTED_FILTER = "com.google.android.gms.extras.PRESELECTED_FILTER";

    /**
     * 用于管理应用程序的意图
     */
    // 定义一个常量，用于管理应用的Intent
    @NonNull
    @ApiMarker
    String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";


    @ApiMarker
    int STATE_TWO = 2;
}
