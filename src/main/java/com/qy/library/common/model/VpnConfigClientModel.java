/*
 * Holds one set of client settings as a mutable bean: integer identifiers and modes, strings such
 * as protocol, username, password and log level, several string lists, boolean switches and a
 * nested product-line object. Only the constructor does any work, giving four fields their
 * starting values; every other method stores or returns a single field without checks. Some
 * accessors rename their field (group_id through getGroupId and setGroupId, login_token through
 * getLoginToken and setLoginToken, isUseMultiTunnel through getUseMultiTunnel and
 * setUseMultiTunnel), so searching by field name alone misses them.
 */
package com.qy.library.common.model;

import java.util.List;

public class VpnConfigClientModel {

    /**
     * This field starts at 0 until its setter runs. The same holds for the other int fields the
     * constructor leaves alone: eventId, handle, mode, networkReachablePort and serverid.
     */
    private int client_type;

    /**
     * The list fields here (dns_server_list, ip_black, ip_white, service) start null. Each keeps
     * whatever list reference its setter receives, without copying it.
     */
    private List<String> dns_server_list;

    private boolean enableSpeedCounter;

    private int eventId;

    private String group_id;

    private int handle;

    private List<String> ip_black;

    private List<String> ip_white;

    /**
     * This is a Boolean wrapper rather than a boolean, so it can hold null. The constructor sets
     * FALSE, but setUseMultiTunnel(null) is accepted, and unboxing getUseMultiTunnel() into a
     * boolean would then throw NullPointerException.
     */
    private Boolean isUseMultiTunnel;
    private String log_level;
    private String login_token;
    private int mode;

    private int networkReachablePort;

    private String password;

    private boolean ping_full_link;
    private VpnConfigProductLine product_line;
    private String protocol;
    private String select_zone_flag;
    private int serverid;

    private List<String> service;

    private int sessionSize;

    private String sn;

    private String tunId;

    private String username;
    private String vpn_mode;

    /**
     * Of the four assignments, only the one to isUseMultiTunnel changes the result; sessionSize,
     * enableSpeedCounter and ping_full_link would already be 0 or false by Java's field defaults.
     * All String, List and product_line fields stay null.
     */
    public VpnConfigClientModel() {
        this.isUseMultiTunnel = Boolean.FALSE;
        this.sessionSize = 0;
        this.enableSpeedCounter = false;
        this.ping_full_link = false;
    }

    public int getClient_type() {
        return this.client_type;
    }

    public List<String> getDns_server_list() {
        return this.dns_server_list;
    }

    public int getEventId() {
        return this.eventId;
    }

    public String getGroupId() {
        return this.group_id;
    }

    public int getHandle() {
        return this.handle;
    }

    public List<String> getIp_black() {
        return this.ip_black;
    }

    public List<String> getIp_white() {
        return this.ip_white;
    }

    public String getLog_level() {
        return this.log_level;
    }

    public String getLoginToken() {
        return this.login_token;
    }

    public int getMode() {
        return this.mode;
    }

    public int getNetworkReachablePort() {
        return this.networkReachablePort;
    }

    public String getPassword() {
        return this.password;
    }

    public VpnConfigProductLine getProduct_line() {
        return this.product_line;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getSelect_zone_flag() {
        return this.select_zone_flag;
    }

    public int getServerid() {
        return this.serverid;
    }

    public List<String> getService() {
        return this.service;
    }

    public int getSessionSize() {
        return this.sessionSize;
    }

    public String getSn() {
        return this.sn;
    }

    public String getTunId() {
        return this.tunId;
    }

    /**
     * Returns the wrapper itself, which is FALSE after construction and null only if a caller
     * stored null.
     */
    public Boolean getUseMultiTunnel() {
        return this.isUseMultiTunnel;
    }

    public String getUsername() {
        return this.username;
    }

    public String getVpn_mode() {
        return this.vpn_mode;
    }

    /**
     * The two primitive boolean flags use is-style getters, unlike getUseMultiTunnel.
     */
    public boolean isEnableSpeedCounter() {
        return this.enableSpeedCounter;
    }

    public boolean isPing_full_link() {
        return this.ping_full_link;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setDns_server_list(List<String> dns_server_list) {
        this.dns_server_list = dns_server_list;
    }

    public void setEnableSpeedCounter(boolean enableSpeedCounter) {
        this.enableSpeedCounter = enableSpeedCounter;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setGroupId(String group_id) {
        this.group_id = group_id;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setIp_black(List<String> ip_black) {
        this.ip_black = ip_black;
    }

    public void setIp_white(List<String> ip_white) {
        this.ip_white = ip_white;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public void setLoginToken(String login_token) {
        this.login_token = login_token;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNetworkReachablePort(int networkReachablePort) {
        this.networkReachablePort = networkReachablePort;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPing_full_link(boolean ping_full_link) {
        this.ping_full_link = ping_full_link;
    }

    public void setProduct_line(VpnConfigProductLine product_line) {
        this.product_line = product_line;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSelect_zone_flag(String select_zone_flag) {
        this.select_zone_flag = select_zone_flag;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

    public void setSessionSize(int sessionSize) {
        this.sessionSize = sessionSize;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTunId(String tunId) {
        this.tunId = tunId;
    }

    public void setUseMultiTunnel(Boolean useMultiTunnel) {
        this.isUseMultiTunnel = useMultiTunnel;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVpn_mode(String vpn_mode) {
        this.vpn_mode = vpn_mode;
    }
}
