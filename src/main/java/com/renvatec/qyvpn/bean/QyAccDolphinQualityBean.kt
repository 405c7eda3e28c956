/*
 * Holds one acceleration quality record as nested nullable data classes. When the constructor is
 * called without them, the platform, client type, device and product line fields fill themselves
 * from the running QyAccelerator instance, AccManager and Build, so they show the state at
 * construction time. Node metrics start at zero with their unit strings. Timing, close, error and
 * mode details start null for the caller to set.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean.TlsErr
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean.TlsOk
import unnamed.AccResourceFiles

/**
 * Default expressions run on each construction. Without a QyAccelerator instance or config,
 * app_type becomes code -1 with an empty name, and client_type and product_line become null. The
 * os string joins the config OS type (or the AccResourceFiles OS type) and Build.VERSION.RELEASE
 * with no separator, so "Android" and "13" give "Android13". report_use_tls_failed starts null, so
 * it must be created before failures can be added.
 */
data class QyAccDolphinQualityBean( //加速质量信息
    val acct_time:QualityTime? = null,//本次加速用时
    val networking_way:String? = null,//组网方式
    var group_id:String? = null, //组id
    var game:Int? = null, //游戏id
    var game_zone_id:Int? = null, //区服id
    var game_zone:String? = null, //区服
    var client_to_frontnode: ClientToFrontNode? = null,//加速节点信息
    var close_way:CloseWay? = null, //关闭类型
    val error_detail:ErrorDetail? = null,//错误提示
    val speed_mode: SpeedMode? = null,//加速模式
    val client_version:String? = null, //加速器版本号
    val app_type: AppType? = AppType(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode?:-1,QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType?:""),//平台类型
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(

                                        Build.HARDWARE,
                                        Build.MODEL,
                                        AccManager.getInstance().macAddress,
                                        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType?:AccResourceFiles.getInstance().getOsType()}${Build.VERSION.RELEASE}",
                                        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()),
    var product_line: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.sdkChannelName,
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
    var report_use_tls:TlsOk? = null,
    var report_use_tls_failed:MutableList<TlsErr>? = null,//tls失败记录

){



    data class QualityTime(
        var acct_time_millisecond:Long? = null,//加速时长
    )

    // Each node gets its own metric objects, so changing one record's delay does not affect
    // another record.
    data class ClientToFrontNode(
        var ip:String? = null,

        val network_shake: NetworkShake? = NetworkShake(),
        val delay:DelayBean? = DelayBean(),
        val pack_loss: PackLossBean? = PackLossBean(),
    ){
        /**
         * The value is paired with a "%" unit, and times counts the jitter events.
         */
        data class NetworkShake(
            var value: Int? = 0,//网络抖动值
            var unit: String? = "%",
            var times: Int? = 0,//产生网络抖动的次数
        )
        data class DelayBean(
            var value: Int? = 0,
            var unit: String? = "ms",
        )

        data class PackLossBean(
            var value: Int? = 0,
            var unit: String? = "%",
        )
    }

    // The numeric code and the name are set separately, and nothing here keeps them in step.
    data class CloseWay(
        var code:Int? = null,//关闭类型
        var name:String? = null,//关闭类型名称
    ){
        companion object{
            /**
             * Name strings for a normal close and an offline close.
             */
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }

    data class ErrorDetail(
        var error_code:Int? = null,
        var error_msg:String? = "",
    )

    data class SpeedMode(
        var mode_code:Int? = null,//加速模式
        var mode_name:String? = null,//加速模式名称
    )


    data class SpeedWayBean(
        val way_code:Int? = null,
        val way_name:String? = null,//加速方式名称
    )

    data class AppType(
        val code:Int? = null,
        val name:String? = null,
    )

    data class DeviceInfo(
        //设备硬件信息
        val cpu:String? = null, //Build.HARDWARE
        val device_model:String? = null, //Build.MODEL
        val mac:String? = null, //mac地址
        val os:String? = null, //系统类型+Build.VERSION.RELEASE
        val sn:String? = null, //设备uuid
    )

    // Each right is an Int flag that defaults to 0.
    data class MemberRights(
        val avert_external_adv:Int? = 0, //	是否免广告
        val point_member:Int? = 0, // 是否白金会员
        val unlimited_speedup:Int? = 0, //	是否无限时长
        val activity_center:Int? = 0, //	是否活动专享
        val priority_reception:Int? = 0, //是否优先接入
    )

}
