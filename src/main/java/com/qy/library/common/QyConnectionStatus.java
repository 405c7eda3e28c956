package com.qy.library.common;

/**
 * Connection states the TeldaRex VPN service reports to its client. The client gets the ordinal
 * (over the binder callback or the "VpnEnumIndexKey" broadcast extra), and TeldaRexService switches
 * on ordinals when the main process is gone: 4-10, 14 and 37 stop the VPN, 38 tears the service
 * down at once. Keep the order.
 */
public enum QyConnectionStatus {
    LEVEL_VPN_ACC_WAIT,
    LEVEL_VPN_TUN,
    LEVEL_VPN_AUTH,
    LEVEL_VPN_START,
    LEVEL_VPN_CONFIG_VPN_TIMEOUT,
    LEVEL_VPN_CONFIG_VPN_FAILED,
    LEVEL_VPN_AUTH_FAILED,
    LEVEL_VPN_NOT_CONNECTED,
    LEVEL_VPN_CONNECTING_TIMEOUT,
    LEVEL_VPN_CONNECTED_TIMEOUT,
    LEVEL_VPN_DISCONNECTED,
    LEVEL_VPN_CONNECTED,
    LEVEL_VPN_PAUSE,
    LEVEL_VPN_RESUME,
    LEVEL_VPN_FORCE_OFFLINE,
    LEVEL_VPN_FINAL_IDLE,
    LEVEL_VPN_NETWOR_CORRUPT,
    LEVEL_VPN_COVERAGE_FLUSH,
    LEVEL_VPN_LOGOUT,
    LEVEL_VPN_LOGOUT_TIMEOUT,
    LEVEL_VPN_REPORT_USE_TLS,
    LEVEL_VPN_REPORT_USE_TLS_FAILED,
    LEVEL_VPN_UNRECONGNISE_STATE,
    LEVEL_VPN_SESSION_SPEED_UPLOAD,
    LEVEL_VPN_SESSION_INFO_UPLOAD,
    LEVEL_VPN_GAME_START_EVENT,
    LEVEL_VPN_ADDITIONAL_NODE_UPLOAD,
    LEVEL_VPN_MULTI_LINK_AREA_QUALITY_EVENT,
    LEVEL_VPN_MULTI_LINK_AREA_TRYACC_EVENT,
    LEVEL_VPN_MULTI_AREA_TRYACC_EVENT,
    LEVEL_VPN_MULTI_AREA_QUALITY_EVENT,
    LEVEL_VPN_NS_SWITCH_UPLOAD,
    LEVEL_VPN_DUAL_CHANNEL_SWITCH,
    LEVEL_VPN_DELAY_DETECTION_INFO,
    LEVEL_VPN_DELAY_DETECTION_RES,
    LEVEL_VPN_HOTSPOT_LISTEN_ADDRESS,
    LEVEL_VPN_EXITING,
    LEVEL_VPN_CONFIG_FAIL,
    LEVEL_VPN_SYS_REVOKE;

    /**
     * The statuses that end an acceleration: those on which TeldaRexService stops the VPN by itself
     * when the main process is gone (4-10, 14, 37), and the system's revoke (38).
     */
    public static boolean isError(int ordinal) {
        return (ordinal >= LEVEL_VPN_CONFIG_VPN_TIMEOUT.ordinal() && ordinal <= LEVEL_VPN_DISCONNECTED.ordinal())
                || ordinal == LEVEL_VPN_FORCE_OFFLINE.ordinal() || ordinal >= LEVEL_VPN_CONFIG_FAIL.ordinal();
    }
}
