package com.velvidex.rx_accelerator.kernel.xray.config;

/** Root of the Xray config objects: the outbound protocol names they use. */
public class XrayConfig {
    public static class Protocol {
        public static final String trojan = "trojan";
    }
}
