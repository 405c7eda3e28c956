/*
 * Holds logging options with a Builder that can set only loglevel; access, dnsLog and error stay
 * null unless assigned directly on the public fields.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.log;

public class LogObject {
    public String access;
    public Boolean dnsLog;
    public String error;
    public String loglevel;

    /**
     * Level is warning.
     */
    public static Builder getDefault() {
        Builder builder = new Builder();
        builder.setLogLevel(LogLevel.warning);

        return builder;
    }

    public static class Builder {
        private LogObject logObject;

        public Builder() {
            logObject = new LogObject();
        }

        public LogObject release() {
            return logObject;
        }

        public Builder setLogLevel(String logLevel) {
            logObject.loglevel = logLevel;
            return this;
        }
    }

    /**
     * Package-private, so code outside this package cannot name these constants and must pass the
     * level string itself to setLogLevel.
     */
    static class LogLevel {
        public static final String warning = "warning";
        public static final String debug = "debug";
        public static final String error = "error";
        public static final String info = "info";
        public static final String none = "none";
    }
}
