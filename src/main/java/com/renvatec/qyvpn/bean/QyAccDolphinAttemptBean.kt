/*
 * Holds the record of one acceleration attempt: timing, networking, game zone, front-node
 * addresses, error detail, speed mode, success flag and device and app details. Several defaults
 * read the QyAccelerator singleton's config, and nested data classes group the related sub-values.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AccResourceFiles

/**
 * Default expressions run on each construction that omits the argument. If QyAccelerator has no
 * instance yet, app_type becomes code -1 with an empty name, and client_type and product_line
 * become null. The device os string is the OS type followed directly by Build.VERSION.RELEASE,
 * with no separator.
 */
data class QyAccDolphinAttemptBean(
    val try_time: TryTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone_id: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    var is_success: Int? = null,
    val geoip: GeoIp? = GeoIp(),
    val app_type: AppType? = AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        AccManager.getInstance().macAddress,
        (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType ?: AccResourceFiles.getInstance().getOsType()) + Build.VERSION.RELEASE,
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
    ),
    var product_line: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.sdkChannelName,
    val cn2_band: Cn2Band? = Cn2Band(),
    val has_abnormal_fluctuation: Int? = 0,
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: MutableList<QyAccMobileAttemptBean.TlsErr>? = null
) {
    data class ClientToFrontNode(var ip: String? = "0.0.0.0", var cn2_ip: String? = "0.0.0.0", var cn2_download_ip: String? = "0.0.0.0")

    data class SpeedWayBean(val way_code: Int? = null, val way_name: String? = null)

    /**
     * error_msg defaults to an empty string, while both codes default to null.
     */
    data class ErrorDetail(var api_code: Int? = null, var error_code: Int? = null, var error_msg: String? = "")

    data class SpeedMode(var mode_code: Int? = null, var mode_name: String? = null)

    data class TryTime(var try_time_millisecond: Long? = null)

    data class DeviceInfo(val cpu: String? = null, val device_model: String? = null, val mac: String? = null, val os: String? = null, val sn: String? = null)

    data class AppType(val code: Int? = null, val name: String? = null)

    /**
     * Both bands default to -1f and both transit flags to 0 when not supplied.
     */
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,
        var is_downtransit: Int? = 0,
        var downband: Float? = -1f
    )

    data class MemberRights(
        val avert_external_adv: Int? = 0,
        val point_member: Int? = 0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0
    )

    /**
     * This is the only nested type here that implements Serializable. The geoip field defaults to
     * an empty instance rather than null.
     */
    data class GeoIp(var flag: Int? = null, var md5: String? = null) : Serializable

}
