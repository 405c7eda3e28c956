/*
 * Holds a single tag for an outbound's proxySettings, set through a chained Builder whose
 * release() returns the builder's own instance; OutboundObject's factories never set it, so it
 * stays null unless a caller supplies one.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds;

public class ProxySettingsObject {
    public String tag;

    public static class Builder {
        private ProxySettingsObject proxySettingsObject;

        public Builder() {
            proxySettingsObject = new ProxySettingsObject();
        }

        public ProxySettingsObject release() {
            return proxySettingsObject;
        }

        public Builder setTag(String tag) {
            proxySettingsObject.tag = tag;
            return this;
        }
    }
}
