/*
 * Implements ModuleService by turning string flags into numeric codes, resource ids and key
 * strings, and by passing status queries and debug output to the accelerator singleton and the log
 * manager. Calls reach QyAccelerator only through getInstanceOrNull, so when no instance exists
 * the connection check reports false and the start request does nothing. The lookups share no
 * state, and each returns a fallback for a flag it does not list: -1 for numbers, or an empty
 * string for keys.
 */
package com.renvatec.qyvpn.bean

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import res.ResourceIds
import unnamed.ModuleService

internal class ModuleServiceImpl : ModuleService {
    companion object
    {
        // Sent as the tag together with the progress value 50 in execStartVpnService.
        const val QyAccModuleServiceImplCallProgressTag = "QyAccModuleServiceImplCallProgressTag";
    }
    override fun isVpnPortConnected(): Boolean {
        return QyAccelerator.getInstanceOrNull()?.isVpnPortConnected() ?: false;
    }
    /**
     * Starts no service here; it only reports progress 50 under the class tag to the accelerator,
     * if one exists.
     */
    override fun execStartVpnService() {
        QyAccelerator.getInstanceOrNull()?.handleNotifyOnAccAdditionalInfo(QyAccModuleServiceImplCallProgressTag,50);
    }

    /**
     * info may be null and is passed to the logger unchanged.
     */
    override fun debugPrintln(info: String?) {
        AccManager.getInstance().logDebug(info);
    }

    /**
     * Maps three fixed flag names to numeric codes. For example, "QyCode_VpnAuthRefused" gives
     * 290, while an unknown or misspelled flag gives -1, so callers must treat -1 as not found.
     */
    override fun getAccCodeValue(flag: String): Int {
        return when(flag)
        {
            "QyCode_VpnAuthCheckFail" -> 1100;
            "QyCode_VpnAuthRefused" -> 290;
            "QyCode_VpnAuthCheckPass" -> 1000;
            else -> -1
        }
    }

    /**
     * Matching is exact and case-sensitive, and the flag text equals the resource name. For
     * example, "tun_no_ip" yields ResourceIds.Strings.tun_no_ip, and any unlisted flag yields -1,
     * which callers must check before resolving a string.
     */
    override fun getResourceStr(flag: String): Int {
        return when(flag)
        {
            "level_vpn_auth" -> ResourceIds.Strings.level_vpn_auth
            "msg_vpn_auth_refused" -> ResourceIds.Strings.msg_vpn_auth_refused
            "level_vpn_start" -> ResourceIds.Strings.level_vpn_start
            "level_vpn_level_auth_failed" -> ResourceIds.Strings.level_vpn_level_auth_failed
            "msg_vpn_auth_check_fail" -> ResourceIds.Strings.msg_vpn_auth_check_fail
            "msg_vpn_auth_check_pass" -> ResourceIds.Strings.msg_vpn_auth_check_pass
            "level_vpn_tun" -> ResourceIds.Strings.level_vpn_tun
            "level_vpn_acc_wait_text" -> ResourceIds.Strings.level_vpn_acc_wait_text
            "level_vpn_disconnected" -> ResourceIds.Strings.level_vpn_disconnected
            "level_vpn_connected" -> ResourceIds.Strings.level_vpn_connected
            "tun_no_ip" -> ResourceIds.Strings.tun_no_ip
            "dns_add_error" -> ResourceIds.Strings.dns_add_error
            "notifcation_title" -> ResourceIds.Strings.notifcation_title
            "route_rejected" -> ResourceIds.Strings.route_rejected
            "level_vpn_level_not_connected" -> ResourceIds.Strings.level_vpn_level_not_connected
            "level_vpn_force_offline" -> ResourceIds.Strings.level_vpn_force_offline
            "ignore_broadcast_route" -> ResourceIds.Strings.ignore_broadcast_route
            "level_vpn_exiting" -> ResourceIds.Strings.level_vpn_exiting
            "level_vpn_timeout" -> ResourceIds.Strings.level_vpn_timeout
            else -> -1
        }
    }

    /**
     * Uses the same pattern as getResourceStr for the four status drawables and returns -1 for any
     * other flag.
     */
    override fun getDrawableIcon(flag: String): Int {
        return when(flag)
        {
            "ic_stat_vpn_offline" -> ResourceIds.Drawables.ic_stat_vpn_offline;
            "ic_stat_vpn_empty_halo" -> ResourceIds.Drawables.ic_stat_vpn_empty_halo;
            "ic_stat_vpn" -> ResourceIds.Drawables.ic_stat_vpn;
            "ic_stat_vpn_outline" -> ResourceIds.Drawables.ic_stat_vpn_outline;
            else -> -1
        }
    }

    /**
     * Most keys map to themselves; only the three broadcast flags become action strings, such as
     * "com.qy.vpn.event.broadcast". Unknown flags give an empty string rather than null.
     */
    override fun getAccKeyString(flag: String): String {
        return when(flag)
        {
            "AccErrCodeKey" -> "AccErrCodeKey";
            "AccErrMsgKey" -> "AccErrMsgKey";
            "VpnEnumCodeKey" -> "VpnEnumCodeKey";

            "VpnEnumExtraKey" -> "VpnEnumExtraKey"
            "VpnEnumIndexKey" -> "VpnEnumIndexKey"
            "VpnEnumNameKey" -> "VpnEnumNameKey"
            "VpnLogNameKey" -> "VpnLogNameKey"
            "IsPureAccelerate" -> "IsPureAccelerate"
            "NotifyParam" -> "NotifyParam"

            "BroadCastAccAction" -> "com.qy.acc.event.broadcast"
            "BroadCastLogAction" -> "com.qy.log.event.broadcast"
            "BroadCastVpnAction" -> "com.qy.vpn.event.broadcast"

            else -> "";
        }
    }
}
