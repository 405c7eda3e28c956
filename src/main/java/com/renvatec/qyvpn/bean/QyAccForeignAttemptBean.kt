/*
 * Holds the data for one record of a connection attempt: its timing, error, speed mode and
 * technique, the app being accelerated, its success flag and its TLS outcomes. Fields that
 * describe the client and device fill themselves from the QyAccelerator config when an instance
 * exists. The nested classes group related values, and the TLS fields reuse types from
 * QyAccMobileAttemptBean.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles

/**
 * Defaults are evaluated on each construction. With no QyAccelerator instance, client_version,
 * client_type and the device sn are null, and app_type becomes code -1 with an empty name.
 */
data class QyAccForeignAttemptBean constructor(
    val try_time: TryTime? = null,
    val networking_way: String? = null,
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: String? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val acct_app: AcctApp? = null,
    val speed_way: SpeedWayBean? = null,
    var is_success: Int? = null,
    val client_version: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
    val app_type: AppType? = AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1, QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType.orEmpty()
    ),

    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        AccManager.getInstance().macAddress,
        (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType ?: AccResourceFiles.getInstance().getOsType()) + Build.VERSION.RELEASE,
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    ),
    var member_name: String? = null,

    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null, // 使用tls链接成功
    var report_use_tls_failed: MutableList<QyAccMobileAttemptBean.TlsErr>? = null // 尝试使用tls链接之后的错误
) {
    data class SpeedWayBean(
        val way_code: Int? = null,  // 加速技术
        var way_name: String? = null
    )

    data class ErrorDetail(
        var error_code: Int? = null,   // 错误码
        var error_msg: String? = ""  // 错误描述
    )

    data class SpeedMode(
        var mode_code: Int? = null,   //加速模式
        var mode_name: String? = null //加速模式名字
    )

    /**
     * try_time_millisecond must be given even when the timestamps are null, and nothing here
     * derives it from them.
     */
    data class TryTime(
        var start_time: Long? = null,  // 开始时间戳 毫秒
        var end_time: Long? = null,    // 结束 时间戳 毫秒
        var try_time_millisecond: Long  // 尝试 时间  毫秒
    )

    data class DeviceInfo(
        val cpu: String? = null,   // getBuild.hardware
        val device_model: String? = null,  //手机型号
        val mac: String? = null,   //Mac地址
        val os: String? = null,    // 操作系统
        val sn: String? = null     //设备唯一标识
    )

    data class AppType(
        val code: Int? = null, // 软件编号
        val name: String? = null // 软件名称
    )

    data class AcctApp(
        var code: Int? = null, //加速的软件编码
        var name: String? = null   //加速软件的名字
    )
}
