/*
 * Holds XHTTP transport settings (path, host, mode) in public fields built through a chained
 * builder. getDefault returns a builder preset to mode "auto" and path "/xhttp" for the given
 * host, which callers can still change before calling release.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport.xhttp;

public class XHttpObject {

      public String path;
      public String host;
      public String mode;

      public static class Builder{
            private XHttpObject xHttpObject = new XHttpObject();

            /**
             * Lets a caller read the path set so far without releasing the object.
             */
            public String getPath(){
                  return xHttpObject.path;
            }

            public Builder setPath(String path) {
                  xHttpObject.path = path;
                  return this;
            }

            public Builder setHost(String host) {
                  xHttpObject.host = host;
                  return this;
            }

            public Builder setMode(String mode) {
                  xHttpObject.mode = mode;
                  return this;
            }

            /**
             * Returns the builder's single instance, not a copy.
             */
            public XHttpObject release() {
                  return xHttpObject;
            }
      }

      public static  Builder getDefault(String host) {
            Builder builder =  new Builder();
            builder.setMode("auto");
            builder.setPath("/xhttp");
            builder.setHost(host);
            return builder;
      }
}
