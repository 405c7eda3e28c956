/*
 * Describes the HTTP response form used by the tcp header: version, status, reason and a map from
 * header name to value list. Its chained Builder edits one instance and returns that instance from
 * release. Status is kept as a string, not a number.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HTTPResponseObject {
  public static class Builder {
    private HTTPResponseObject httpResponseObject;

    public Builder() {
      httpResponseObject = new HTTPResponseObject();
    }

    /**
     * Lazily creates the map, then replaces any existing list under the same name with a new list
     * built from the values.
     */
    public Builder addHeaders(String headerName, String... values) {
      if (httpResponseObject.headers == null) {
        httpResponseObject.headers = new HashMap<>();
      }

      httpResponseObject.headers.put(headerName, new ArrayList<>(Arrays.asList(values)));

      return this;
    }

    public HTTPResponseObject release() {
      return httpResponseObject;
    }

    public Builder setReason(String reason) {
      httpResponseObject.reason = reason;

      return this;
    }

    public Builder setStatus(String status) {
      httpResponseObject.status = status;

      return this;
    }

    public Builder setVersion(String version) {
      httpResponseObject.version = version;

      return this;
    }
  }

  /**
   * Produces a 1.1 "200" "OK" response with four headers, where Content-Type carries two
   * alternative values. The builder comes back unreleased so the caller can still adjust it.
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder
        .setVersion("1.1")
        .setStatus("200")
        .setReason("OK")
        .addHeaders("Content-Type", "application/octet-stream", "video/mpeg")
        .addHeaders("Transfer-Encoding", "chunked")
        .addHeaders("Connection", "keep-alive")
        .addHeaders("Pragma", "no-cache");

    return builder;
  }

  // headers
  public HashMap<String, ArrayList<String>> headers;

  // reason
  public String reason;

  // status
  public String status;

  // version
  public String version;
}
