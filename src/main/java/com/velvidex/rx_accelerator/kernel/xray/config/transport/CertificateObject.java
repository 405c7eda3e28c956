/*
 * Describes one certificate entry with inline certificate and key lines or file paths, a usage
 * name and loading options. The Builder has no setters, so release returns an instance whose
 * fields are all null until they are assigned directly. Usage names three usage strings.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.transport;

import java.util.ArrayList;

public class CertificateObject {
    public static class Usage {
        public static final String encipherment = "encipherment";
        public static final String issue = "issue";
        public static final String verify = "verify";
    }

    public ArrayList<String> certificate;
    public ArrayList<String> key;
    public String usage;
    public Boolean oneTimeLoading;
    public Integer ocspStapling;
    public String certificateFile;
    public String keyFile;

    public static class Builder {
        private final CertificateObject certificateObject;

        public Builder() {
            certificateObject = new CertificateObject();
        }

        public CertificateObject release() {
            return certificateObject;
        }
    }
}
