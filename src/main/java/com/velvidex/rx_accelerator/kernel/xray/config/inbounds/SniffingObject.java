/*
 * Holds traffic-sniffing options for an inbound, built through a nested Builder that creates each
 * of its two string lists on first add and then appends to it. getDefault returns a builder with
 * sniffing enabled and destination override set to http and tls; InboundObject uses it for the
 * local SOCKS listener.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds;

import java.util.ArrayList;

public class SniffingObject {
    public ArrayList<String> destOverride;
    public ArrayList<String> domainsExcluded;
    public Boolean enabled;
    public Boolean metadataOnly;
    public Boolean routeOnly;

    public static Builder getDefault() {
        Builder builder = new Builder();
        builder.addDestOverride("http", "tls");
        builder.setEnabled(true);

        return builder;
    }

    public static class Builder {
        private SniffingObject sniffingObject;

        public Builder() {
            sniffingObject = new SniffingObject();
        }

        /**
         * Appends every argument in order and keeps duplicates, so
         * getDefault().addDestOverride("tls") yields [http, tls, tls]. With no arguments the list
         * is still created, left empty rather than null.
         */
        public Builder addDestOverride(String... distParams) {
            if (sniffingObject.destOverride == null) {
                sniffingObject.destOverride = new ArrayList<>();
            }

            for (String destOverride : distParams) {
                sniffingObject.destOverride.add(destOverride);
            }

            return this;
        }

        /**
         * Uses the same lazy creation and duplicate-keeping append as addDestOverride.
         */
        public Builder addDomainsExcluded(String... domains) {
            if (sniffingObject.domainsExcluded == null) {
                sniffingObject.domainsExcluded = new ArrayList<>();
            }

            for (String domain : domains) {
                sniffingObject.domainsExcluded.add(domain);
            }

            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public SniffingObject release() {
            return sniffingObject;
        }

        /**
         * The primitive parameter is autoboxed, so once a setter runs its field is non-null.
         * metadataOnly and routeOnly stay null unless their setters are called.
         */
        public Builder setEnabled(boolean enabled) {
            sniffingObject.enabled = enabled;
            return this;
        }

        public Builder setMetadataOnly(boolean metadataOnly) {
            sniffingObject.metadataOnly = metadataOnly;
            return this;
        }

        public Builder setRouteOnly(boolean routeOnly) {
            sniffingObject.routeOnly = routeOnly;
            return this;
        }
    }
}
