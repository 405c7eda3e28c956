package com.velvidex.raybox;

/**
 * The sandbox's side inside a guest app process, whose methods HostCallBinder calls by name
 * (one Bundle argument, a Bundle result). A method it lacks is logged there and answers null.
 */
public class RxAppClient {
    public static final Lazy<RxAppClient> instanceHolder = new Lazy<RxAppClient>() {
        @Override
        public RxAppClient create() {
            return new RxAppClient();
        }
    };
}
