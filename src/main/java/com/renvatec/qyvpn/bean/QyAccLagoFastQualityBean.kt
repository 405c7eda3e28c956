/*
 * Holds one acceleration quality record as nested data classes that all implement Serializable, so
 * the whole tree serializes together; client and device fields fill themselves from the current
 * QyAccelerator config.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles
import java.io.Serializable

/**
 * Defaults run at each construction, so client_version, client_type and sn are null when no
 * QyAccelerator instance exists; os joins appOsType, or the AccResourceFiles os type when that is
 * null, with the Android release, so type T and release 13 give T13.
 */
data class QyAccLagoFastQualityBean(
    val acct_time: QualityTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var game_zone_id: Int? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    var close_way:CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val game_delay: GameDelay? = null,

    val client_version: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType?:AccResourceFiles.getInstance().getOsType()}${Build.VERSION.RELEASE}",
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    )
): Serializable {

    data class QualityTime(
        var acct_time_millisecond: Long
    ): Serializable

    data class ClientToFrontNode(
        var ip:String? = null,
        var ipname: String? = null
    ): Serializable

    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    ): Serializable

    data class ErrorDetail(
        var error_code:Int? = null,
        var error_msg:String? = ""
    ):Serializable

    data class SpeedMode(
        var mode_code:Int? = null,
        var mode_name:String? = null
    ):Serializable

    /**
     * unit defaults to ms, so a delay built with only a value reads as milliseconds.
     */
    data class GameDelay(
        var value: Int? = null,
        var unit: String? = "ms"
    ): Serializable

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val os:String? = null,
        val sn:String? = null
    ): Serializable

}
