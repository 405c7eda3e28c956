package com.qy.library.common.model;

/** The product line the client reports ("client.product_line"). */
public class VpnConfigProductLine {

    private String type;
    private String version;

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
