/*
 * Adds no code to ActivityProxy; the class and its ten empty nested subclasses P0 to P9 only
 * provide distinct activity class names that all inherit ActivityProxy's behavior unchanged.
 */
package com.velvidex.raybox.client.proxy;

public class SensorLandscapeActivityProxy extends ActivityProxy {

    public static class P0 extends SensorLandscapeActivityProxy {
    }

    public static class P1 extends SensorLandscapeActivityProxy {
    }

    public static class P2 extends SensorLandscapeActivityProxy {
    }

    public static class P3 extends SensorLandscapeActivityProxy {
    }

    public static class P4 extends SensorLandscapeActivityProxy {
    }

    public static class P5 extends SensorLandscapeActivityProxy {
    }

    public static class P6 extends SensorLandscapeActivityProxy {
    }

    public static class P7 extends SensorLandscapeActivityProxy {
    }

    public static class P8 extends SensorLandscapeActivityProxy {
    }

    public static class P9 extends SensorLandscapeActivityProxy {
    }
}
