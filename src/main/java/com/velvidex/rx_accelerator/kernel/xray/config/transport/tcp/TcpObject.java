/*
 * Holds tcp transport settings, where the header is typed as Object so that either header class in
 * this package can be stored. acceptProxyProtocol has no setter and stays null unless it is
 * assigned directly.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp;

public class TcpObject {
  public static class Builder {
    private TcpObject tcpObject;

    public Builder() {
      tcpObject = new TcpObject();
    }

    public TcpObject release() {
      return tcpObject;
    }

    /**
     * Accepts any object, with no check on its type.
     */
    public Builder setHeader(Object header) {
      tcpObject.header = header;

      return this;
    }
  }

  /**
   * Puts a released NoneHeaderObject, with type "none", into header.
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder
        .setHeader(
            NoneHeaderObject
                .getDefault()
                .release());

    return builder;
  }

  // acceptProxyProtocol
  public Boolean acceptProxyProtocol;

  // header
  public Object header;
}
