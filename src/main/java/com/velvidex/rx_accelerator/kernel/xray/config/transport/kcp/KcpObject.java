/*
 * Holds transport tuning values that are filled in through a chained Builder, which writes into
 * one KcpObject and returns it from release. The builder only covers congestion and the two
 * capacities. The header, mtu, tti, buffer sizes and seed have no setter, so they stay null unless
 * they are assigned on the public fields after release.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.kcp;

public class KcpObject {
  public static class Builder {
    private KcpObject kcpObject;

    public Builder() {
      kcpObject = new KcpObject();
    }

    public KcpObject release() {
      return kcpObject;
    }

    public Builder setCongestion(boolean congestion) {
      kcpObject.congestion = congestion;

      return this;
    }

    public Builder setDownlinkCapacity(int downlinkCapacity) {
      kcpObject.downlinkCapacity = downlinkCapacity;

      return this;
    }

    public Builder setUplinkCapacity(int uplinkCapacity) {
      kcpObject.uplinkCapacity = uplinkCapacity;

      return this;
    }
  }

  /**
   * Returns a builder rather than a finished object, so callers can still adjust it. For example,
   * getOutboundDefault().release() gives congestion=true, uplinkCapacity=100 and
   * downlinkCapacity=20, with every other field null.
   */
  public static Builder getOutboundDefault() {
    Builder builder = new Builder();
    builder.setCongestion(true).setUplinkCapacity(100).setDownlinkCapacity(20);

    return builder;
  }

  // congestion
  public Boolean congestion;

  // downlinkCapacity
  public Integer downlinkCapacity;

  // header
  public HeaderObject header;

  // mtu
  public Integer mtu;

  // readBufferSize
  public Integer readBufferSize;

  // seed
  public String seed;

  // tti
  public Integer tti;

  // uplinkCapacity
  public Integer uplinkCapacity;

  // writeBufferSize
  public Integer writeBufferSize;
}
