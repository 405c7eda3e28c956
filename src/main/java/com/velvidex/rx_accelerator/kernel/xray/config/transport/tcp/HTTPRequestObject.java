/*
 * Describes the HTTP request form used by the tcp header: version, method, a list of paths and a
 * map from header name to candidate values. The chained Builder edits one instance that release
 * returns. getDefault gives a ready-made GET request, which callers can still adjust before
 * releasing it.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.tcp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HTTPRequestObject {
  public static class Builder {
    private HTTPRequestObject httpRequestObject;

    public Builder() {
      httpRequestObject = new HTTPRequestObject();
    }

    /**
     * Creates the map lazily, then puts a new list of the values under the name. A second call
     * with the same name replaces the first list, and a call with no values stores an empty list.
     */
    public Builder addHeaders(String headerName, String... values) {
      if (httpRequestObject.headers == null) {
        httpRequestObject.headers = new HashMap<>();
      }

      httpRequestObject.headers.put(headerName, new ArrayList<>(Arrays.asList(values)));

      return this;
    }

    /**
     * Appends to the path list instead of replacing it, so getDefault().addPath("/a") ends up with
     * two paths, "/" and "/a".
     */
    public Builder addPath(String... paths) {
      if (httpRequestObject.path == null) {
        httpRequestObject.path = new ArrayList<>();
      }

      for (String path : paths) {
        httpRequestObject.path.add(path);
      }

      return this;
    }

    public HTTPRequestObject release() {
      return httpRequestObject;
    }

    public Builder setMethod(String method) {
      httpRequestObject.method = method;

      return this;
    }

    public Builder setVersion(String version) {
      httpRequestObject.version = version;

      return this;
    }
  }

  /**
   * Builds version 1.1, method GET and path "/". It then adds five headers, giving Host and
   * User-Agent two alternative values each and Accept-Encoding two. Because addHeaders overwrites
   * by name, calling addHeaders("Host", ...) on the result replaces both default hosts.
   */
  public static Builder getDefault() {
    Builder builder = new Builder();
    builder
        .setVersion("1.1")
        .setMethod("GET")
        .addPath("/")
        .addHeaders("Host", "www.baidu.com", "www.bing.com")
        .addHeaders(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0_2 like Mac OS X) AppleWebKit/601.1 (KHTML, like Gecko) CriOS/53.0.2785.109 Mobile/14A456 Safari/601.1.46")
        .addHeaders("Accept-Encoding", "gzip", "deflate")
        .addHeaders("Connection", "keep-alive")
        .addHeaders("Pragma", "no-cache");

    return builder;
  }

  // headers
  public HashMap<String, ArrayList<String>> headers;

  // method
  public String method;

  // path
  public ArrayList<String> path;

  // version
  public String version;
}
