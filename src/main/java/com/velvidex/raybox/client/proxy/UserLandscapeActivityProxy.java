/*
 * An ActivityProxy subclass that adds no code of its own, with ten empty nested subclasses that
 * differ only by class name.
 */
package com.velvidex.raybox.client.proxy;

/**
 * Desc Activity Proxy Class for LandscapeOrientation
 */
public class UserLandscapeActivityProxy extends ActivityProxy {

    /**
     * Each of P0 to P9 inherits everything unchanged.
     */
    public static class P0 extends UserLandscapeActivityProxy {}

    public static class P1 extends UserLandscapeActivityProxy {}

    public static class P2 extends UserLandscapeActivityProxy {}

    public static class P3 extends UserLandscapeActivityProxy {}

    public static class P4 extends UserLandscapeActivityProxy {}

    public static class P5 extends UserLandscapeActivityProxy {}

    public static class P6 extends UserLandscapeActivityProxy {}

    public static class P7 extends UserLandscapeActivityProxy {}

    public static class P8 extends UserLandscapeActivityProxy {}

    public static class P9 extends UserLandscapeActivityProxy {}

}
