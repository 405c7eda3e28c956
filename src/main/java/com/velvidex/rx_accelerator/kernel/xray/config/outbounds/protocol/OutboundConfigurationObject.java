/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol;

public class OutboundConfigurationObject {
}
