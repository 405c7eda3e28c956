/*
 * Holds WebSocket transport settings (headers, path, proxy-protocol flag) in public fields, filled
 * through the nested builder. Each builder setter returns the same builder so calls can be
 * chained.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.websocket;

import java.util.HashMap;

public class WebSocketObject {

      public HashMap<String, String> headers;
      public String path;
      public Boolean acceptProxyProtocol;

      public static class Builder{
            /**
             * Every setter writes into this one instance, and release returns it as is, so setters
             * called after release still change the released object.
             */
            private WebSocketObject webSocketObject = new WebSocketObject();

            public Builder setPath(String path) {
                  webSocketObject.path = path;
                  return this;
            }

            /**
             * The header map is created on the first call, so headers stays null if none are
             * added. A repeated key replaces its earlier value.
             */
            public Builder addHeaders(String key, String value) {
                  if (webSocketObject.headers == null) {
                        webSocketObject.headers = new HashMap<>();
                  }
                  webSocketObject.headers.put(key, value);
                  return this;
            }

            public Builder setAcceptProxyProtocol(boolean acceptProxyProtocol) {
                  webSocketObject.acceptProxyProtocol = acceptProxyProtocol;
                  return this;
            }

            public WebSocketObject release() {
                  return webSocketObject;
            }
      }



}
