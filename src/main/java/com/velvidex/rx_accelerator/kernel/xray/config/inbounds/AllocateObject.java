/*
 * Plain holder for an inbound's allocate settings; each field may stay null.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds;

public class AllocateObject {
    public Integer concurrency;
    public Integer refresh;
    public String strategy;
}
