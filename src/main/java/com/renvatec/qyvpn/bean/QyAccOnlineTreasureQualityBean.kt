/*
 * Holds one acceleration session's quality report: start and end time, network way, game and zone,
 * close reason, error, speed mode, client version and local delay, plus app and device identity.
 * The defaults for app_type, client_type and device_info are computed each time an instance is
 * built. They read the accelerator configuration when an instance exists, otherwise falling back
 * to -1, an empty string, null or the resource OS type.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles

/**
 * The os default joins the OS type and Build.VERSION.RELEASE with no separator, so "Android" and
 * "13" give "Android13"; mac is read from AccManager even without an accelerator.
 */
data class QyAccOnlineTreasureQualityBean(
    val acct_time: QualityTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var game_zone_id: Int? = null,
    var gameName: String? = null,
    var client_to_frontnode: String? = "",
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    var local_delay_val: Float? = -1f,
    val app_type: AppType? = AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),
    var client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = AccManager.getInstance().macAddress,
        os = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType ?: AccResourceFiles.instance.getOsType()}${Build.VERSION.RELEASE}",
        sn = QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    )
) {
    /**
     * A value of -1 means the time has not been recorded.
     */
    data class QualityTime(
        var start_time: Long? = -1L,// 加速开始时间
        var end_time: Long? = -1L// 加速结束时间
    )

    /**
     * name takes CloseWayNormal or CloseWayOffline, but nothing enforces it.
     */
    data class CloseWay(
        var code: Int? = null,
        var name: String? = null // CloseWayNormal 或 CloseWayOffline
    ) {
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    /**
     * error_msg starts as an empty string rather than null.
     */
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    )

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    )

    data class AppType(
        val code: Int? = null,
        val name: String? = null
    )

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )
}
