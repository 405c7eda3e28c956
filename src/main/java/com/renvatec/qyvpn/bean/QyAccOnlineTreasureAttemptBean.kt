/*
 * Holds one acceleration attempt record: node, zone, error, speed mode and device details, grouped
 * into small nested value types. Defaults for app, client and device fields are read from the
 * QyAccelerator singleton, AccManager and android.os.Build whenever the caller leaves them out.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import app.log.AccManager
import unnamed.AccResourceFiles

/**
 * Default expressions run again on every construction that omits them. If
 * QyAccelerator.getInstanceOrNull() is null, app_type becomes AppType(-1, ""), client_type and the
 * device sn become null, and the os prefix falls back to AccResourceFiles. The prefix is joined to
 * Build.VERSION.RELEASE with no separator, so a prefix P and release 13 give "P13".
 */
data class QyAccOnlineTreasureAttemptBean(
    val try_time: TryTime? = null, // 尝试时间
    val networking_way: String? = null, // 宽带运营商代码
    var group_id: String? = null, //节点组id
    var game: Int? = null, // 游戏id
    var game_zone: String? = null, // 区服id
    var game_zone_id: Int? = null, // 区服id  int
    var gameName: String? = null, //游戏名字
    var client_to_frontnode: ClientToFrontNode? = null, // 入口节点ip信息
    val error_detail: ErrorDetail? = null, // 异常错误码和对应的错误信息
    val speed_mode: SpeedMode? = null,  //当前加速模式
    val client_version: String? = null,//当前客户端版本号
    var client_to_frontport: Int? = -1,//入口节点端口
    var local_delay_val: Float? = -1f,//本地延迟
    var is_success: Int? = null,//是否是异常弹窗 0 异常 1 本次加速成功
    val app_type: AppType? = AppType(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),

    var client_type: Int? =
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,

    val device_info: DeviceInfo? = DeviceInfo(
        android.os.Build.HARDWARE,
        android.os.Build.MODEL,
        AccManager.getInstance().macAddress,
        (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType?: AccResourceFiles.getInstance().getOsType())
                + android.os.Build.VERSION.RELEASE,
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    ),
    val cn2_band: Cn2Band? = Cn2Band(),
    val has_abnormal_fluctuation: Int? = 0,







    ) {

    /**
     * Wraps the attempt time in milliseconds; null until set.
     */
    data class TryTime(
        var try_time_millisecond: Long?=null //毫秒
    )

    data class ClientToFrontNode(
        var ip: String? = "0.0.0.0",
        var cn2_ip:String? = "0.0.0.0",
        var cn2_download_ip:String? ="0.0.0.0",
    )

    /**
     * error_msg defaults to an empty string while error_code defaults to null.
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

    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null
    )

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null,
    )
    /**
     * The transit flags default to 0 and both bandwidths to -1f until measured values are
     * assigned.
     */
    data class Cn2Band(
        var is_loadtransit:Int?=0,
        var loadband:Float? = -1f,

        var is_downtransit:Int?=0,
        var downband:  Float? = -1f,
    )

    /**
     * Every rights flag defaults to 0.
     */
    data class MemberRights(
        val avert_external_adv: Int? = 0,
        val point_member: Int? = 0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0,
    )

}
