/*
 * Holds SOCKS inbound settings, built through a chained Builder that creates the accounts list on
 * first add. getDefault sets auth to noauth, turns UDP on and sets userLevel 8.
 * InboundObject.getLocalSocksDefault releases it for the local listener.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.socks;

import com.velvidex.rx_accelerator.kernel.xray.config.inbounds.protocol.AccountObjectIn;

import java.util.ArrayList;

public class SocksIn {
    public ArrayList<AccountObjectIn> accounts;
    public String auth;
    public String ip;
    public Boolean udp;
    public Integer userLevel;

    public static Builder getDefault() {
        Builder builder = new Builder();
        builder.setAuth(Auth.noauth);
        builder.setUdp(true);
        builder.setUserLevel(8);

        return builder;
    }

    public static class Builder {
        private SocksIn socks;

        public Builder() {
            socks = new SocksIn();
        }

        /**
         * Accounts accumulate in call order. Adding one does not switch auth to password, so
         * callers must set both.
         */
        public Builder addAccounts(AccountObjectIn account) {
            if (socks.accounts == null) {
                socks.accounts = new ArrayList<>();
            }
            socks.accounts.add(account);

            return this;
        }

        public SocksIn release() {
            return socks;
        }

        public Builder setAuth(String auth) {
            socks.auth = auth;
            return this;
        }

        /**
         * ip stays null unless this setter is called.
         */
        public Builder setIp(String ip) {
            socks.ip = ip;
            return this;
        }

        public Builder setUdp(boolean udp) {
            socks.udp = udp;
            return this;
        }

        public Builder setUserLevel(int userLevel) {
            socks.userLevel = userLevel;
            return this;
        }
    }

    /**
     * String constants for setAuth; getDefault uses noauth.
     */
    public static class Auth {
        public static final String noauth = "noauth";
        public static final String password = "password";
    }
}
