/*
 * Mutable static cache settings; the 43200-second expiry equals 12 hours.
 */
package config;

public class CacheConfig {
    public static int cacheFlag;
    public static long cacheExpirySeconds = 43200L;
    public static int cacheVersion = 1;
}
