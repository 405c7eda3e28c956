/*
 * Holds one speed-test attempt report as nested Serializable data classes whose nullable fields
 * mostly default to null, so callers fill in only what they measured. The version, app type,
 * client type and device fields are read from QyAccelerator.getInstanceOrNull() when the object is
 * built. If no instance exists, they fall back to null, to -1 and "", or to the OS type from
 * AccResourceFiles.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable
import unnamed.AccResourceFiles

/**
 * Default arguments are evaluated on every construction, so an object built before the accelerator
 * exists carries a null client_version and client_type unless values are passed in. The device os
 * field joins the OS type string and Build.VERSION.RELEASE with no separator.
 */
data class QyAccLagoFastAttemptBean(
    val try_time: TryTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,

    var game_zone: String? = null, // 游戏所在区
    var game_zone_id: Int? = null, // 游戏所在区

    var client_to_frontnode: ClientToFrontNode? = null,
    val error_detail: ErrorDetail? = null,

    val speed_mode: SpeedMode? = null,
    var multi_hop_ip_encry: String? = null, // 多段加速的链路节点信息
    var is_success: Int? = null, // 网速评测是否成功

    var subchannel: Int? = null, // 子渠道 ID

    val geoip: GeoIp? = GeoIp(),

    // 启动到网络出现延迟时间区间
    var ping_dur: BootTimeConsuming? = null,

    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,       // 测速使用 tls 连接
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null, // 测速失败的 tls 连接

    val client_version: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion, // app 版本号
    val app_type: QyAccMobileAttemptBean.AppType? = QyAccMobileAttemptBean.AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType, // 客户端类型
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE, //  cpu
        Build.MODEL, // 设备型号
        (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType
            ?: AccResourceFiles.getInstance().getOsType()) + Build.VERSION.RELEASE, // 操作系统版本
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid() // 设备唯一ID
    )
) : Serializable {

    // Unlike every other nested field here, try_time_millisecond is non-nullable, so a TryTime
    // always needs a value.
    data class TryTime(var try_time_millisecond: Long) : Serializable
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    ) : Serializable

    data class SpeedMode(var mode_code: Int? = null, var mode_name: String? = null) : Serializable

    data class ClientToFrontNode(
        var ip: String? = "",

        var client_to_frontnodename: String? = null
    ) : Serializable

    data class DeviceInfo(
        val cpu: String? = null, //  cpu
        val device_model: String? = null, // 设备型号
        val os: String? = null, // 操作系统版本
        val sn: String? = null // 设备唯一ID
    ) : Serializable

    data class MultiHopIp(
        var game_delay: Float? = null,
        var link_node: List<String>? = null,
        var link_node_delay: List<Float>? = null,
    ) : Serializable

    // The outer geoip defaults to an empty GeoIp rather than null, so it is present with null flag
    // and md5 unless a caller passes null.
    data class GeoIp(
        var flag: Int? = null, //geo信息标志签
        var md5: String? = null //浮点ip对应的md5
    ) : Serializable

    // interface_dur is a mutable map so timings for each HTTP interface can be added after the
    // object is built.
    data class BootTimeConsuming(
        var interface_dur: MutableMap<String, Long>? = null,        // http 接口耗时

        var user_click_ping_dur: Long? = null,  // 用户点击 ping 至ping成功
        var port_scan_dur: Long? = null,        // 开始加速到端口探测成功
        var connection_node_dur: Long? = null,  // 开始加速至成功连接节点
        var ping_finished: Long? = null,         // 开始加速至显示ping 值时间
    ) : Serializable
}
