/*
 * Holds one network-quality record for an acceleration session as a tree of nullable data classes,
 * all nested ones Serializable so the record can travel as a single object. Constructing it with
 * defaults reads the QyAccelerator singleton's config once per call to fill app type, client type
 * and device info, falling back to -1, an empty string or null when no instance exists. Most
 * measurement beans start with zero values and "ms" or "%" units, so an unfilled record still
 * carries well-formed numbers rather than nulls.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import unnamed.AccResourceFiles
import java.io.Serializable

/**
 * Default expressions run on every constructor call that omits them, so a record built before
 * QyAccelerator exists keeps app code -1, a null client_type and a null sn. copy() passes the
 * current values back in and does not rerun these lookups. The device_info default always calls
 * AccManager.getInstance() for the MAC address. AccResourceFiles is consulted only when appOsType
 * is null. The OS string is the OS type followed by Build.VERSION.RELEASE, for example "Android"
 * plus "13" gives "Android13".
 */
data class QyAccMobileQualityBean(
    val acct_time: QualityTime? = null, //客户端网络质量记录有效期:起始时间戳/结束时间戳
    var acct_member: String? = null, //会话期ID
    val networking_way: String? = null,	//接入方式
    var group_id: String? = null,
    var groupid: String? = null,
    var game: Int? = null,
    var game_zone_id: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontNode? = null,	//客户端到前置的ping 信息
    var close_way: CloseWay? = null, //加速器关闭方式
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val client_version: String? = null, // 客户端版本号
    val game_delay: GameDelay? = null,
    var game_delay_local: Float?=null,
    var subchannel: Int? = null,
    var multi_hop_ip_encry: String? = null,
    val app_type: AppType? = AppType(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode?:-1,QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType?:""),
    var client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(Build.HARDWARE,
        Build.MODEL,
        AccManager.getInstance().macAddress,
        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType?: AccResourceFiles.getInstance().getOsType()}${Build.VERSION.RELEASE}",
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()),
    var member_name: String? = null,
    var client_to_vpngateway: ClientToFrontNode? = null,
    val speed_way: SpeedWayBean? = SpeedWayBean(),
    val member_rights: MemberRights? = MemberRights(),
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
    var isLibUploaded: Boolean? = false,

    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: MutableList<QyAccMobileAttemptBean.TlsErr>? = null,
    var client_delay_json: String? = null,
) : Serializable {

    // Both bounds default to null, so an unset window cannot be told apart from a missing one.
    data class QualityTime(
        var start_time: Long? = null,
        var end_time: Long? = null,
    ) : Serializable

    // Also used as the type of client_to_vpngateway. The three measurement beans are created
    // eagerly, so callers can set their fields directly. ip defaults to an empty string rather
    // than null.
    data class ClientToFrontNode(
        var ip: String? = "", //IP
        var ping_times: Int? = null, //ping次数
        var count: Int? = null,
        val network_shake: NetworkShake? = NetworkShake(),
        val delay: DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean()
    ) : Serializable {
        data class NetworkShake(
            var value: Int? = 0, //值
            var unit: String? = "%", //单位
            var times: Int? = 0,
        ) : Serializable

        /**
         * value is an Int, so sub-millisecond precision is lost here, unlike the Float used by
         * GameDelay.
         */
        data class DelayBean(
            var value: Int? = 0, //值
            var unit: String? = "ms", //单位
            var count: Int? = null,
        ) : Serializable

        /**
         * Same shape as NetworkShake plus a count field.
         */
        data class PackLossBean(
            var value: Int? = 0, //值
            var unit: String? = "%", //单位
            var times: Int? = 0,
            var count: Int? = null,
        ) : Serializable

    }


    // code has no default, so a CloseWay built without arguments carries neither a code nor a
    // name.
    data class CloseWay(
        //关闭加速器方式code
        var code: Int? = null,
        var name: String? = null,
    ) : Serializable {
        /**
         * These are String constants, while code is an Int.
         */
        companion object {
            const val CloseWayNormal = "NORMAL"  //正常关闭
            const val CloseWayOffline = "OFFLINE" //异常关闭
        }
    }

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = "",
    ) : Serializable


    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null,
    ) : Serializable


    data class SpeedWayBean(
        val way_code: Int? = null,
        val way_name: String? = null,
    ) : Serializable


    data class AppType(
        val code: Int? = null,
        val name: String? = null,
    ) : Serializable


    data class DeviceInfo(
        val cpu: String? = null, //CPU  型号
        val device_model: String? = null, //设备型号
        val mac: String? = null, //mac地址

        val os: String? = null, //操作系统类型与系统版本
        val sn: String? = null, //设备唯一性标识
    ) : Serializable


    // Each flag is an Int restricted by convention to 0 or 1. All default to 0, so a default
    // instance reports no rights.
    data class MemberRights(
        var avert_external_adv: Int? = 0, //是否免广_0为否_1为是
        var point_member: Int? = 0, //是否点卡    _0为否_1为是
        var unlimited_speedup: Int? = 0,   //是否无限加速 _0为否_1为是
        var activity_center: Int? = 0,   //是否进入活动中心_0为否_1为是
        var priority_reception: Int? = 0,   //是否优先接入   _0为否_1为是
    ) : Serializable

    data class MultiHopIp(
        var ip: List<String>? = null, //多跳ip列表
        var front_delay: Float? = null, //多跳后置节点ping平均延迟
        var front_pack_loss: Float? = null, //多跳后置节点ping平均丢包
    ) : Serializable

    // value stays null until measured, unlike DelayBean whose value starts at 0.
    data class GameDelay(
        var value: Float? = null, //延迟
        var unit: String? = "ms", //单位
        var priority_reception: Int? = 0,
    ) : Serializable

}
