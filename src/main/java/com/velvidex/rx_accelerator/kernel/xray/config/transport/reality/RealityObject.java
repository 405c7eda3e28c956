/*
 * Holds settings for this transport layer through a chained Builder, whose setters write into one
 * RealityObject that release returns. The builder covers only the client-side values: fingerprint,
 * key, name, short id, spider path and two flags. The remaining fields, such as dest, privateKey,
 * serverNames, shortIds, the version bounds, maxTimeDiff and xver, have no setter and stay null
 * unless assigned directly.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.reality;

import java.util.ArrayList;

public class RealityObject {
  public static class Builder {
    private RealityObject realityObject;

    public Builder() {
      realityObject = new RealityObject();
    }

    public RealityObject release() {
      return realityObject;
    }

    public Builder setAllowInsecure(boolean allowInsecure) {
      realityObject.allowInsecure = allowInsecure;

      return this;
    }

    public Builder setFingerprint(String fingerprint) {
      realityObject.fingerprint = fingerprint;

      return this;
    }

    public Builder setPublicKey(String publicKey) {
      realityObject.publicKey = publicKey;

      return this;
    }

    public Builder setServerName(String serverName) {
      realityObject.serverName = serverName;

      return this;
    }

    public Builder setShortId(String shortId) {
      realityObject.shortId = shortId;

      return this;
    }

    public Builder setShow(boolean show) {
      realityObject.show = show;

      return this;
    }

    public Builder setSpiderX(String spiderX) {
      realityObject.spiderX = spiderX;

      return this;
    }
  }

  /**
   * Fills every builder-settable field. The server name comes from the argument, while the
   * fingerprint and public key are fixed literals and allowInsecure and show are both false. The
   * builder is returned unreleased, so the caller can still override values such as the
   * fingerprint before calling release.
   */
  public static Builder getKyDefault(String serverName) {
    Builder builder = new Builder();
    builder
        .setAllowInsecure(false)
        .setFingerprint("chrome")
        .setPublicKey("_u-4EhZFvuVnjm_7y_Ld4vZZj5FvOh-PRF8ufjQfO0U")
        .setServerName(serverName)
        .setShortId("")
        .setShow(false)
        .setSpiderX("");

    return builder;
  }

  // allowInsecure
  public Boolean allowInsecure;

  // dest
  public String dest;

  // fingerprint
  public String fingerprint;

  // maxClientVer
  public String maxClientVer;

  // maxTimeDiff
  public Integer maxTimeDiff;

  // minClientVer
  public String minClientVer;

  // privateKey
  public String privateKey;

  // publicKey
  public String publicKey;

  // serverName
  public String serverName;

  // serverNames
  public ArrayList<String> serverNames;

  // shortId
  public String shortId;

  // shortIds
  public ArrayList<String> shortIds;

  // show
  public Boolean show;

  // spiderX
  public String spiderX;

  // xver
  public Integer xver;
}
