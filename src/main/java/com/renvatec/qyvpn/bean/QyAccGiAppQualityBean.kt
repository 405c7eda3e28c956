/*
 * Holds an acceleration-quality report: session timing, network measurements to a front node, how
 * the session closed, errors, speed mode, and app and device identity. The defaults for app_type,
 * client_type, device_info and product_line are computed when the object is constructed, from
 * QyAccelerator's config if an instance exists. Otherwise they fall back to -1, "" or null. The
 * device os string joins the OS type (config appOsType, else AccResourceFiles.getOsType()) with
 * Build.VERSION.RELEASE. Creating the bean before QyAccelerator is set up therefore leaves those
 * fields at their fallbacks. Several fields are var, so callers fill them in after construction.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles

/**
 * 加速质量 数据上报
 */
data class QyAccGiAppQualityBean(

    val acct_time: QualityTime? = null,

    val networking_way: String? = null,

    var group_id: String? = null,

    var game: Int? = null,

    var game_zone_id: Int? = null,

    var game_zone: String? = null,

    var client_to_frontnode: ClientToFrontNode? = null,

    var close_way: CloseWay? = null,

    val error_detail: ErrorDetail? = null,

    val speed_mode: SpeedMode? = null,

    /*
    * 客户端版本号
    * */
    val client_version: String? = null,

    /*
    * 应用信息
    * */
    val app_type: AppType? = AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),

    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,

    /**
     * 设备信息
     */
    val device_info: DeviceInfo? = DeviceInfo(
        cpu = Build.HARDWARE,
        device_model = Build.MODEL,
        mac = AccManager.getInstance().macAddress,
        os = (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType
            ?: AccResourceFiles.getInstance()
                .getOsType()).toString() + Build.VERSION.RELEASE,
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    ),

    val product_line: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.sdkChannelReport,


    /**
     * 加速结果，加速渠道(加速方式)
     */
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),

    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null,
    ) {

    /**
     * Acceleration duration in milliseconds; it stays null until a caller sets it.
     */
    data class QualityTime(

        var acct_time_millisecond: Long? = null

    )


    /**
     * The three measurement holders are val but created non-null with mutable fields, so callers
     * update their values in place; ip stays null until assigned.
     */
    data class ClientToFrontNode(
        /*
        * ip
        * */
        var ip: String? = null,

        /*外网延迟、外网波动、外网丢包相关数据*/
        /*
                * 抖动
                * */
        val network_shake: NetworkShake? = NetworkShake(),

        /*
                * 外网延迟
                * */
        val delay: DelayBean? = DelayBean(),

        /*
        * 丢包
        * */
        val pack_loss: PackLossBean? = PackLossBean()
    ) {

        /**
         * value starts at 0 with unit "%", and times counts occurrences from 0, so an unmeasured
         * report carries 0 rather than null.
         */
        data class NetworkShake(
            var value: Int? = 0,
            var unit: String? = "%",
            var times: Int? = 0
        )


        /**
         * Latency value, defaulting to 0 in "ms".
         */
        data class DelayBean(
            var value: Int? = 0,
            var unit: String? = "ms"
        )

        /**
         * Loss value, defaulting to 0 with unit "%".
         */
        data class PackLossBean(
            var value: Int? = 0,
            var unit: String? = "%"
        )


    }


    data class CloseWay(

        var code: Int? = null,
        var name: String? = null

    ) {
        /**
         * These constants are Strings, so they match the type of name rather than the Int code.
         */
        companion object {
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }


    /**
     * error_msg defaults to an empty string while error_code defaults to null, so an unset error
     * still carries a non-null message.
     */
    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    )

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    )


    data class SpeedWayBean(
        val way_code: Int? = null, //加速通道(加速方式)code
        val way_name: String? = null //加速通道(加速方式)名称
    )


    /*
    * 应用类型信息
    * */
    data class AppType(
        val code: Int? = null,
        val name: String? = null
    )


    /*
    * 设备信息
    * */
    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )


    /*
    * 会员权益信息
    * */
    data class MemberRights(
        val avert_external_adv: Int? = 0,
        val point_member: Int? = 0,
        val unlimited_speedup: Int? = 0,
        val activity_center: Int? = 0,
        val priority_reception: Int? = 0
    )


}
