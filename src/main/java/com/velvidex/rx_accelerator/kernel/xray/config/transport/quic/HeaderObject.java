/*
 * Holds one type string for this package's header, using the same Builder pattern as the other
 * config objects. release returns the instance that the setter calls edited. The nested Type class
 * lists the string values that setType is given.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.quic;

public class HeaderObject {
  public static class Builder {
    private HeaderObject headerObject;

    public Builder() {
      headerObject = new HeaderObject();
    }

    public HeaderObject release() {
      return headerObject;
    }

    public Builder setType(String type) {
      headerObject.type = type;

      return this;
    }
  }

  public static class Type {
    public static final String dtls = "dtls";

    public static final String none = "none";

    public static final String srtp = "srtp";

    public static final String utp = "utp";

    public static final String wechat_video = "wechat-video";

    public static final String wireguard = "wireguard";
  }

  /**
   * A static factory, so no instance is needed to call it. It returns a builder already set to
   * type none, and callers may override that before calling release.
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder.setType(Type.none);

    return builder;
  }

  // type
  public String type;
}
