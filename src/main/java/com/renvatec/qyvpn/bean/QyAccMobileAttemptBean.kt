/*
 * Holds one mobile acceleration attempt report as a Serializable data class whose nested types are
 * all Serializable too, so the whole object graph can be serialized together. Most fields start
 * null and are filled in by callers through the var properties. The app type, client type and
 * device info defaults are computed once at construction from the QyAccelerator instance if one
 * exists, with fallbacks when it or its config is absent.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles
import java.io.Serializable

/**
 * 移动端请求参数
 */
data class QyAccMobileAttemptBean(
    val try_time: TryTime? = null,
    val acct_member: String? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone_id: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontNode? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null,
    var multi_hop_ip_encry: String? = null,
    var is_success: Int? = null,
    var subchannel: Int? = null,
    val app_type: AppType? = AppType(
        code = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        name = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),
    var client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = AccManager.getInstance().macAddress,
        os = (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType
            ?: AccResourceFiles.getInstance().getOsType()) + Build.VERSION.RELEASE,
        sn = QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    ),
    var member_name: String? = null,
    val speed_way: SpeedWayBean? = SpeedWayBean(),
    val cn2_band: Cn2Band? = Cn2Band(),
    val member_rights: MemberRights? = MemberRights(),
    val has_abnormal_fluctuation: Int? = 0,
    val geoip: GeoIp? = GeoIp(),
    var report_use_tls: TlsOk? = null,
    var report_use_tls_failed: MutableList<TlsErr>? = null,
) : Serializable {

    data class TryTime(
        var start_time: Long? = null,
        var end_time: Long? = null
    ) : Serializable

    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip: String? = "0.0.0.0",
        var cn2_download_ip: String? = "0.0.0.0"
    ) : Serializable

    // The codes start null, but error_msg starts as an empty string, so the message is never null
    // unless set to null.
    data class ErrorDetail(
        var api_code: Int? = null,
        var error_code: Int? = null,
        var error_msg: String? = ""
    ) : Serializable

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    ) : Serializable

    // The outer default uses code -1 and name "" when no accelerator instance or config is
    // available.
    data class AppType(
        val code: Int? = null,
        val name: String? = null
    ) : Serializable

    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null
    ) : Serializable

    // The outer default builds os by joining the OS type and the release with no separator, e.g.
    // "Android" and "13" give "Android13". sn stays null without an accelerator instance.
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    ) : Serializable

    // The transit flags default to 0 and the bandwidths to -1f.
    data class Cn2Band(
        var is_loadtransit: Int? = 0,
        var loadband: Float? = -1f,
        var is_downtransit: Int? = 0,
        var downband: Float? = -1f
    ) : Serializable

    // Every right flag defaults to 0.
    data class MemberRights(
        var avert_external_adv: Int? = 0,
        var point_member: Int? = 0,
        var unlimited_speedup: Int? = 0,
        var activity_center: Int? = 0,
        var priority_reception: Int? = 0
    ) : Serializable

    data class MultiHopIp(
        var game_delay: Float? = null,
        var link_node: List<String>? = null,
        var link_node_delay: List<Float>? = null
    ) : Serializable

    // The outer default creates an empty GeoIp, so geoip is non-null while flag and md5 stay null.
    data class GeoIp(
        var flag: Int? = null,
        var md5: String? = null
    ) : Serializable


    data class TlsOk(
        var type: String? = null,
        var eventName: String? = null,
        var errorCode: Int? = null,
        var address: String? = null,
    ) : Serializable

    // Failures go into the outer report_use_tls_failed list, which stays null until a caller
    // assigns it. The codes here are Long, while TlsOk uses Int.
    data class TlsErr(
        var errorMessage: String? = null,
        var eventName: String? = null,
        var errorCode: Long? = null,
        var JYErrorCode: Long? = null,
        var SNI: String? = null,
    ) : Serializable

}
