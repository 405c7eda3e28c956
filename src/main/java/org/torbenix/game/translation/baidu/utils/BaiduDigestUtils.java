/*
 * Wraps Md5Helper's string and file hashing, printing any exception and returning an empty string
 * instead, so callers must treat an empty result as failure.
 */
package org.torbenix.game.translation.baidu.utils;

import hashing.Md5Helper;

import java.io.File;

public class BaiduDigestUtils {
    public static String digestString(String string) {
        try {
            return Md5Helper.hashString(string);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String digestFile(File file) {
        try {
            return Md5Helper.hashFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
