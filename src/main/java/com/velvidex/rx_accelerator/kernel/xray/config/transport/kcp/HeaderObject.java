/*
 * Wraps a single type string for this package's header settings, built through a chained Builder
 * that returns its own edited instance from release. The type strings it offers are collected in
 * the nested Type constants.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.kcp;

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

  /**
   * The string values setType accepts by convention; wechat_video maps to a hyphenated value, not
   * the field name.
   */
  public static class Type {
    public static final String dtls = "dtls";

    public static final String none = "none";

    public static final String srtp = "srtp";

    public static final String utp = "utp";

    public static final String wechat_video = "wechat-video";

    public static final String wireguard = "wireguard";
  }

  /**
   * This is an instance method, so it needs an existing HeaderObject to call. It ignores that
   * object and returns a new builder whose type is already set to none.
   */
  public Builder getDefault() {
    Builder builder = new Builder();
    builder.setType(Type.none);

    return builder;
  }

  // type
  public String type;
}
