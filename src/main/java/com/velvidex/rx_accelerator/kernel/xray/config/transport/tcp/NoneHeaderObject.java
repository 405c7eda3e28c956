/*
 * Holds only a type string for a tcp header with no HTTP request or response attached. Its chained
 * Builder edits one instance that release returns.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp;

public class NoneHeaderObject {
  public static class Builder {
    private NoneHeaderObject noneHeaderObject;

    public Builder() {
      noneHeaderObject = new NoneHeaderObject();
    }

    public NoneHeaderObject release() {
      return noneHeaderObject;
    }

    public Builder setType(String type) {
      noneHeaderObject.type = type;

      return this;
    }
  }

  /**
   * Returns a builder whose type is already set to "none".
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder
        .setType("none");

    return builder;
  }

  // type
  public String type;
}
