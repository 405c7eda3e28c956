/*
 * Aggregates the separate configuration parts into one mutable object: client settings, a custom
 * profile, game info, the multi-link settings, the ns_p2p and ns_server models, a server model, a
 * list of strings and one untyped field. It only stores and returns references. No constructor is
 * declared, so every field is null until its setter runs, and callers must check each part before
 * use.
 */
package com.qy.library.common.model;

import java.util.List;

public class VpnConfigModel {

    private VpnConfigClientModel client;

    private CustomProfile customProfile;
    /**
     * Typed as Object, so any value can be stored, and a reader must test its runtime type before
     * casting or risk ClassCastException.
     */
    private Object delay_detection;
    private VpnConfigGameInfoModel gameinfo;

    private MultiNetLink multiNetLink;
    private VpnConfigNsP2pModel ns_p2p;

    private VpnConfigNsServer ns_server;

    /**
     * The upper-case name carries through to getSNI and setSNI.
     */
    private List<String> SNI;

    private VpnConfigServerModel server;

    public VpnConfigClientModel getClient() {
        return this.client;
    }

    public CustomProfile getCustomProfile() {
        return this.customProfile;
    }

    public Object getDelay_detection() {
        return this.delay_detection;
    }

    public VpnConfigGameInfoModel getGameinfo() {
        return this.gameinfo;
    }

    public MultiNetLink getMultiNetLink() {
        return this.multiNetLink;
    }

    public VpnConfigNsP2pModel getNs_p2p() {
        return this.ns_p2p;
    }

    public VpnConfigNsServer getNs_server() {
        return this.ns_server;
    }

    public List<String> getSNI() {
        return this.SNI;
    }

    public VpnConfigServerModel getServer() {
        return this.server;
    }

    public void setClient(VpnConfigClientModel client) {
        this.client = client;
    }

    public void setCustomProfile(CustomProfile customProfile) {
        this.customProfile = customProfile;
    }

    public void setDelay_detection(Object delay_detection) {
        this.delay_detection = delay_detection;
    }

    public void setGameinfo(VpnConfigGameInfoModel gameinfo) {
        this.gameinfo = gameinfo;
    }

    public void setMultiNetLink(MultiNetLink multiNetLink) {
        this.multiNetLink = multiNetLink;
    }

    public void setNs_p2p(VpnConfigNsP2pModel ns_p2p) {
        this.ns_p2p = ns_p2p;
    }

    public void setNs_server(VpnConfigNsServer ns_server) {
        this.ns_server = ns_server;
    }

    public void setSNI(List<String> SNI) {
        this.SNI = SNI;
    }

    public void setServer(VpnConfigServerModel server) {
        this.server = server;
    }
}
