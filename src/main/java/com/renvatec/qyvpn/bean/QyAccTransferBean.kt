package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator

/**
 * Carries the game, chosen node, mode and routing options for one acceleration start; only the
 * first five are required.
 */
data class QyAccTransferBean(
    var qyAccGameInfo: QyAcctGameInfo,
    var selectNode: QyAcctNodeBean.Node,
    var accMode: QyAccelerator.AccMode,
    var isHotspot: Boolean,
    var flowRoute: DomainSplitFlowConfig.NsServer?,
    var isForceLocalFlag: Boolean? = false,
    var qyGameAreaChannel: String? = null,
    var teldaRexGameConfigJson: String? = null,
    var selectZoneFlag: String? = null,
    var tlsSniList: ArrayList<String>? = null,
    var realAccZoneId: Int? = null,
    var accUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = null,
    var isGlobalProxy: Boolean? = null,
    var startDelayDetectionJson: String? = null,
    var isPingFullLink: Boolean? = null,
    var reportRequestUrl: String? = null,
) {

    /**
     * Copies this bean, replacing the node and acceleration mode when given.
     * @param changeNodeObj node to use instead of [selectNode], or null to keep it
     * @param changeAccMode mode to use instead of [accMode], or null to keep it
     */
    fun deepObjCopy(changeNodeObj: QyAcctNodeBean.Node? = null, changeAccMode: QyAccelerator.AccMode? = null): QyAccTransferBean {
        // Arguments are positional, so this list must follow the constructor order; a new property
        // left out here falls back to its default. The same references are passed on, so the copy
        // shares tlsSniList, qyAccGameInfo and the other objects with this bean.
        return QyAccTransferBean(
            qyAccGameInfo, changeNodeObj ?: selectNode, changeAccMode ?: accMode, isHotspot, flowRoute,
            isForceLocalFlag, qyGameAreaChannel, teldaRexGameConfigJson, selectZoneFlag, tlsSniList, realAccZoneId, accUserInfoBean,
            isGlobalProxy,
            startDelayDetectionJson,
            isPingFullLink,
            reportRequestUrl
        )
    }


}
