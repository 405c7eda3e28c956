/*
 * Holds one VLESS server entry with its user list, built through a Builder; getKyServerDefault
 * fills address and port and adds one user made by UserObjectVLessOut.getKyDefault.
 */
package com.velvidex.rx_accelerator.kernel.xray.config.outbounds.protocol.vless;

import java.util.ArrayList;

public class ServerObjectVLessOut {
    public String address;
    public Integer port;
    public ArrayList<UserObjectVLessOut> users;

    public static Builder getKyServerDefault(
            String serverAddress,
            int serverPort,
            String userId
    ) {
        final Builder builder = new Builder();
        builder.setAddress(
                serverAddress
        );
        builder.setPort(serverPort);
        // The user is released here, so the returned Builder already holds one user; a later
        // addUsers call appends a second rather than replacing it.
        builder.addUsers(
                UserObjectVLessOut.getKyDefault(
                        userId
                ).release()
        );
        return builder;
    }

    public static class Builder {
        private ServerObjectVLessOut serverObjectOut = new ServerObjectVLessOut();

        public Builder setAddress(String address) {
            this.serverObjectOut.address = address;
            return this;
        }

        public Builder setPort(int port) {
            this.serverObjectOut.port = port;
            return this;
        }

        /**
         * Creates the users list lazily on the first call, so users stays null if neither this nor
         * getKyServerDefault runs.
         */
        public Builder addUsers(UserObjectVLessOut... usersObjectVLessOut) {
            if (this.serverObjectOut.users == null) {
                this.serverObjectOut.users = new ArrayList<>();
            }
            for (UserObjectVLessOut userObjectVLessOut : usersObjectVLessOut) {
                this.serverObjectOut.users.add(userObjectVLessOut);
            }
            return this;
        }

        public ServerObjectVLessOut release() {
            return this.serverObjectOut;
        }
    }
}
