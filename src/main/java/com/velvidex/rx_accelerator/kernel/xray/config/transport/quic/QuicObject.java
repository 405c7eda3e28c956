/*
 * Holds header, key and security settings for this transport. Its Builder only creates the object
 * and has no setters, so all three fields are assigned directly after release.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.quic;

public class QuicObject {
  public static class Builder {
    private QuicObject quicObject;

    public Builder() {
      quicObject = new QuicObject();
    }

    public QuicObject release() {
      return quicObject;
    }
  }

  /**
   * Strings meant for the security field; nothing in the class checks that security holds one of
   * them.
   */
  public static class Security {
    public static final String aes_128_gcm = "aes-128-gcm";

    public static final String chacha20_poly1305 = "chacha20-poly1305";

    public static final String none = "none";
  }

  // header
  public HeaderObject header;
  // key
  public String key;

  // security
  public String security;
}
