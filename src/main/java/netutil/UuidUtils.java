/*
 * Returns a random UUID as 32 hex characters without dashes.
 */
package netutil;

import java.util.UUID;

public class UuidUtils {
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
