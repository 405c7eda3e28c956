/*
 * Groups a type string with optional request and response objects for the tcp header. The Builder
 * can only set type. Request and response are public fields that must be assigned on the released
 * object.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp;

public class HttpHeaderObject {
  public static class Builder {
    private HttpHeaderObject httpHeaderObject;

    public Builder() {
      httpHeaderObject = new HttpHeaderObject();
    }

    public HttpHeaderObject release() {
      return httpHeaderObject;
    }

    public Builder setType(String type) {
      httpHeaderObject.type = type;

      return this;
    }
  }

  /**
   * Sets only type "http", so request and response are null in the default object until they are
   * assigned.
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder
        .setType("http");

    return builder;
  }

  // request
  public HTTPRequestObject request;

  // response
  public HTTPResponseObject response;

  // type
  public String type;
}
