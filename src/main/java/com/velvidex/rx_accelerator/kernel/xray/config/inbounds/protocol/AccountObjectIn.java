/*
 * Holds one user/pass account, filled through a chained Builder and handed over by release();
 * HttpIn and SocksIn collect these in their accounts lists.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol;

public class AccountObjectIn {
    public String pass;
    public String user;

    /**
     * Neither field is checked, so an account released without setUser or setPass keeps that field
     * null.
     */
    public static class Builder {
        private AccountObjectIn accountObject;

        public Builder() {
            accountObject = new AccountObjectIn();
        }

        public AccountObjectIn release() {
            return accountObject;
        }

        public Builder setPass(String pass) {
            accountObject.pass = pass;
            return this;
        }

        public Builder setUser(String user) {
            accountObject.user = user;
            return this;
        }
    }
}
