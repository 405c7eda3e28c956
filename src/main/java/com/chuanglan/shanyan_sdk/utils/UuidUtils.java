/*
 * Returns a random UUID as 32 hex characters with the four hyphens removed.
 */
package com.chuanglan.shanyan_sdk.utils;

import java.util.UUID;

public class UuidUtils {
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
