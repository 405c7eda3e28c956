/*
 * Holds HTTP inbound settings, built through a chained Builder that creates the accounts list on
 * first add and appends each account given. getDefault sets only userLevel 8 and leaves accounts
 * null; InboundObject.getLocalHttpDefault uses it for its local listener.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.http;

import com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.AccountObjectIn;

import java.util.ArrayList;

public class HttpIn {
    public ArrayList<AccountObjectIn> accounts;
    public Boolean allowTransparent;
    public Integer timeout;
    public Integer userLevel;

    public static Builder getDefault() {
        Builder builder = new Builder();
        builder.setUserLevel(8);

        return builder;
    }

    public static class Builder {
        private HttpIn http;

        public Builder() {
            http = new HttpIn();
        }

        /**
         * A null argument is stored as a null entry, and duplicates are kept.
         */
        public Builder addAccounts(AccountObjectIn account) {
            if (http.accounts == null) {
                http.accounts = new ArrayList<>();
            }
            http.accounts.add(account);

            return this;
        }

        public HttpIn release() {
            return http;
        }

        /**
         * Primitive arguments are autoboxed, so each field becomes non-null once its setter runs.
         */
        public Builder setAllowTransparent(boolean allowTransparent) {
            http.allowTransparent = allowTransparent;
            return this;
        }

        public Builder setTimeout(int timeout) {
            http.timeout = timeout;
            return this;
        }

        public Builder setUserLevel(int userLevel) {
            http.userLevel = userLevel;
            return this;
        }
    }
}
