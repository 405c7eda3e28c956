/*
 * Holds one attempt report as a Kotlin data class whose constructor parameters are all nullable
 * and defaulted, so callers set only what they know. Identity fields (app type, client type,
 * device info, product line) are filled when the object is created from the QyAccelerator
 * singleton's config, falling back when no instance exists. Nested classes group related
 * sub-values, and the mutable ones are meant to be updated after construction.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles
import java.io.Serializable

/**
 * GI App表单
 * */
data class QyAccGiAppAttemptBean(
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
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: "",
    ),
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        AccManager.getInstance().macAddress,
        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType ?: AccResourceFiles.getInstance().getOsType()}${Build.VERSION.RELEASE}",
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
    ),
    val product_line: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.sdkChannelReport,
    val cn2_band: Cn2Band? = Cn2Band(),
    val has_abnormal_fluctuation: Int? = 0,
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null,
) {

    data class TryTime(var try_time_millisecond: Long? = null)

    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip:String? = "0.0.0.0"
    )

    /**
     * error_msg defaults to an empty string while both codes default to null.
     */
    data class ErrorDetail(
        var api_code: Int? = null,
        var error_code: Int? = null,
        var error_msg: String? = "",
    )

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    )

    /**
     * When no accelerator instance exists, the outer default becomes AppType(-1, "").
     */
    data class AppType(val code: Int? = null, val name: String? = null)

    data class SpeedWayBean(val way_code: Int? = null, val way_name: String? = null)

    /**
     * The outer default joins the OS type and Build.VERSION.RELEASE with no separator: OS type "X"
     * with release "13" gives "X13".
     */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null,
    )

    /**
     * Flags default to 0 and bands to -1f, so an unmeasured band can be told apart from a measured
     * zero.
     */
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,
        var is_downtransit: Int? = 0,
        var downband: Float? = -1f,
    )

    data class MemberRights(
        val avert_external_adv: Int? = 0,
        val point_member: Int? = 0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0,
    )

    /**
     * The outer geoip default is GeoIp() with both fields null.
     */
    data class GeoIp(var flag: Int? = null, var md5: String? = null) : Serializable
}
