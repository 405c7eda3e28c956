/*
 * Holds HTTP transport settings that are filled in through the nested Builder, which makes one
 * HttpObject up front and writes into its public fields directly. Each setter returns the builder
 * so calls can be chained, and release returns that same instance. Any field never set stays null,
 * including the numeric ones, because they are boxed Integer types.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HttpObject {
  public static class Builder {
    private HttpObject httpObject;

    public Builder() {
      httpObject = new HttpObject();
    }

    /**
     * Creates the header map on first use, then stores a fresh list of the values under the name.
     * Calling it twice with the same name replaces the earlier list instead of adding to it.
     */
    public Builder addHeaders(String headerName, String... values) {
      if (httpObject.headers == null) {
        httpObject.headers = new HashMap<>();
      }

      httpObject.headers.put(headerName, new ArrayList<>(Arrays.asList(values)));

      return this;
    }

    /**
     * Unlike addHeaders, repeated calls append, so addHosts("a") followed by addHosts("b", "c")
     * leaves three entries.
     */
    @SuppressWarnings("unused")
    public Builder addHosts(String... hosts) {
      if (httpObject.host == null) {
        httpObject.host = new ArrayList<>();
      }

      for (String host : hosts) {
        httpObject.host.add(host);
      }

      return this;
    }

    /**
     * Returns the instance the builder keeps editing, so setter calls made after release still
     * change the returned object.
     */
    public HttpObject release() {
      return httpObject;
    }

    @SuppressWarnings("unused")
    public Builder setHealthCheckTimeout(int healthCheckTimeout) {
      httpObject.health_check_timeout = healthCheckTimeout;

      return this;
    }

    public Builder setMethod(String method) {
      httpObject.method = method;

      return this;
    }

    @SuppressWarnings("unused")
    public Builder setPath(String path) {
      httpObject.path = path;

      return this;
    }

    @SuppressWarnings("unused")
    public Builder setReadIdleTimeout(int readIdleTimeout) {
      httpObject.read_idle_timeout = readIdleTimeout;

      return this;
    }
  }

  // headers
  public HashMap<String, ArrayList<String>> headers;

  // host
  public ArrayList<String> host;

  // healthCheckTimeout
  public Integer health_check_timeout;

  // method
  public String method;

  // path
  public String path;

  // readIdleTimeout
  public Integer read_idle_timeout;
}
