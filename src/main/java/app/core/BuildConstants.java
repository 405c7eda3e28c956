/*
 * Holds fixed build settings as compile-time constants: package names, version data, build flags
 * and an embedded image.
 */
package app.core;

public final class BuildConstants {
    /**
     * As static final primitives and strings, these values are inlined into the code that reads
     * them. Code guarded by DEBUG or IS_PREVIEW is therefore fixed per build and cannot be
     * switched at runtime.
     */
    public static final boolean DEBUG = true;
    public static final String PACKAGE_NAME = "org.torbenix.game";
    /**
     * VERSION_NAME ends with the same number as VERSION_CODE, but the two are separate literals,
     * so changing one does not change the other.
     */
    public static final String VERSION_NAME = "2.5.24.28744";
    public static final boolean IS_PREVIEW = false;
    public static final String WEBVIEW_PACKAGE_NAME = "com.velvidex.appwebview";
    public static final String BUILD_HASH = "4982d9d440";
    public static final String EXT_PACKAGE_NAME = "org.torbenix.game.ext";
    public static final String BUILD_TYPE = "release";
    /**
     * Base64 text of an image; callers must decode it to bytes before it can be used as an image.
     */
    public static final String EMBEDDED_IMAGE_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAMAAAC7IEhfAAABQVBMVEU+O0w+O0w+O0w+O0w+O0w+O0xB5N9L7uEw0twu0NtD5t8rzdsz1Nw94N432d1J7OA73t5F6OA42t0/4t8x09xN8OEsz9s7WWkpy9pP8uJI6uA12N1G6eA529001tw63N46xss/X2s9T146Vmc9UWBC29Yqv880xMw+y8s8U2MwxtFAzcs8ycs5eYdFbnRS9uI81NUtxNM3y9FH1s86ycw7bXo+VmQ9Slo9RlYqzNopytpL289Dz8s4rbVAg4o+aHRE3tczzNQ2xs4+pKk9lp1DhIk+dH47ZHJBY205XGw8WGc+29o62NpA1tQ40NQ8y809xcc4uL9Bu7s4mKJEbXQ/ZHA9XGo9QFFJ4dc+zs04wMY7vsI0tL47s7lCtrYwnq47n6Y6kJk8fIg5Z3Y+0NEqwdBM1clKz8c9q7A5hZE9ZXIE4LI9AAAABXRSTlO8+h78H90+OFkAAAJ7SURBVDjLjdVpd9JQEAZgah2olEAIpVBiEqC0LFJZZLMKymoti9CydLeL+///Ac7k3kvih1rej5znvJOZw0kczxxr8GTWkDng0VTLVRBxUF/8Nct0Oj1aWG525jqLAc86FnZzuR1KMBh0uX7WgOfoo9/t3ltKhD9yjKHD9OzO7SQp4DuCxCi+rnBuck7nMGaDFvNxGEOHrO8MBIZzC9pcpGu6PbOtAZ2AJOVjAu5YLPKyYbnADHqSJMkoOeQugg4hOmLS7U2q8+1XW5bl/LEJ3+ywOmJ+fwOdk+raAHlpDHBtaEadwaDF/O4GOdwhcLmo9OV8tRbVFE1AZMK529xJUt/oVNuDgaYoIz7aJeroJMPeB0oKl5BjUEbmHc2BQ8b4hcdxwMSzsmxM7i8Ur7cYAg59yzpz6nnFlCVD0xRyx8Dhic/O6MIzJomp6ASs3LynvKKkUqlsNjtOmzJKrgICPhaSaisNT0KSV+hWgYnJajCR9PwzunIilojyXCa482xlSIrz4FHo34QXZqcrzrnb2trYyOwu4blTYo5fOJkQbgPzAiWHXwLEBiXDZN5JlTmsQ4ZBKSC1/YFrcmqr/AnzkETG3PZ2IcShRFPjcIpMVU+busfjEXXkNjcLaROWJGPUuatB+a6u6vpBqGln6DBfGZS1e2ApIoRQk6YKRnnLoaHUK3GAWryMQw8AQhmrjlh4n42OarQEPqP5cAhR2ll4fxcYVGiJBNySQ8gknxrmjmALna7Xf7MlEJIsiDpyHCa9ui5OIiB8LjB2iE7AC5U5tmsZhAwLJ2DPwyXBqwVY8tByQK/mWmgZ9juX321u/b8v+4caLAtX/Xw8/wtw+334zvySdQAAAABJRU5ErkJggg==";
    public static final int VERSION_CODE = 28744;
}
