/*
 * Holds the host's settings. The ABI, host package name and extension package name are abstract
 * and must be supplied by a subclass; every other setting has a default that a subclass may
 * override. Most defaults turn a feature off: log capture, home-intent blocking, the proxy address
 * and CA certificates are all off, and several lookups return null or an empty string. A few
 * defaults carry logic: the download check depends on the destination package, and three fixed
 * actions count as outside actions.
 */
package com.velvidex.raybox.core;

import android.content.Intent;
import android.os.Environment;

import com.velvidex.raybox.GoogleAccountUtils;
import com.velvidex.raybox.ProxyNames;

import java.io.File;
import java.util.Map;

public abstract class RxAppSettingConfig {
    public abstract boolean isMainAbi64();

    public abstract String getHostPackageName();

    public abstract String getExtpackageName();

    public String getNotificationIcon() {
        // The icon is inlined as a Base64 string rather than referenced as a resource.
        return "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAMAAAC7IEhfAAABQVBMVEU+O0w+O0w+O0w+O0w+O0w+O0xB5N9L7uEw0twu0NtD5t8rzdsz1Nw94N432d1J7OA73t5F6OA42t0/4t8x09xN8OEsz9s7WWkpy9pP8uJI6uA12N1G6eA529001tw63N46xss/X2s9T146Vmc9UWBC29Yqv880xMw+y8s8U2MwxtFAzcs8ycs5eYdFbnRS9uI81NUtxNM3y9FH1s86ycw7bXo+VmQ9Slo9RlYqzNopytpL289Dz8s4rbVAg4o+aHRE3tczzNQ2xs4+pKk9lp1DhIk+dH47ZHJBY205XGw8WGc+29o62NpA1tQ40NQ8y809xcc4uL9Bu7s4mKJEbXQ/ZHA9XGo9QFFJ4dc+zs04wMY7vsI0tL47s7lCtrYwnq47n6Y6kJk8fIg5Z3Y+0NEqwdBM1clKz8c9q7A5hZE9ZXIE4LI9AAAABXRSTlO8+h78H90+OFkAAAJ7SURBVDjLjdVpd9JQEAZgah2olEAIpVBiEqC0LFJZZLMKymoti9CydLeL+///Ac7k3kvih1rej5znvJOZw0kczxxr8GTWkDng0VTLVRBxUF/8Nct0Oj1aWG525jqLAc86FnZzuR1KMBh0uX7WgOfoo9/t3ltKhD9yjKHD9OzO7SQp4DuCxCi+rnBuck7nMGaDFvNxGEOHrO8MBIZzC9pcpGu6PbOtAZ2AJOVjAu5YLPKyYbnADHqSJMkoOeQugg4hOmLS7U2q8+1XW5bl/LEJ3+ywOmJ+fwOdk+raAHlpDHBtaEadwaDF/O4GOdwhcLmo9OV8tRbVFE1AZMK529xJUt/oVNuDgaYoIz7aJeroJMPeB0oKl5BjUEbmHc2BQ8b4hcdxwMSzsmxM7i8Ur7cYAg59yzpz6nnFlCVD0xRyx8Dhic/O6MIzJomp6ASs3LynvKKkUqlsNjtOmzJKrgICPhaSaisNT0KSV+hWgYnJajCR9PwzunIilojyXCa482xlSIrz4FHo34QXZqcrzrnb2trYyOwu4blTYo5fOJkQbgPzAiWHXwLEBiXDZN5JlTmsQ4ZBKSC1/YFrcmqr/AnzkETG3PZ2IcShRFPjcIpMVU+busfjEXXkNjcLaROWJGPUuatB+a6u6vpBqGln6DBfGZS1e2ApIoRQk6YKRnnLoaHUK3GAWryMQw8AQhmrjlh4n42OarQEPqP5cAhR2ll4fxcYVGiJBNySQ8gknxrmjmALna7Xf7MlEJIsiDpyHCa9ui5OIiB8LjB2iE7AC5U5tmsZhAwLJ2DPwyXBqwVY8tByQK/mWmgZ9juX321u/b8v+4caLAtX/Xw8/wtw+334zvySdQAAAABJRU5ErkJggg==";
    }

    public boolean getCatchLogEnable(String pkg) {
        return false;
    }

    /**
     * Builds external storage plus Android/data/<ProxyNames.disabledName>/log/. File drops the
     * trailing slash, so the result looks like /storage/emulated/0/Android/data/x/log.
     */
    public String getCatchLogDir() {
        File parent = Environment.getExternalStorageDirectory();
        File logFile = new File(parent, "Android/data/" + ProxyNames.disabledName + "/log/");
        return logFile.getAbsolutePath();
    }

    public boolean needBlockHomeIntent(String destPkg) {
        return false;
    }

    /**
     * Empty by default; together with port 0 below, no proxy address is given unless a subclass
     * overrides both.
     */
    public String getRxAppProxyIp() {
        return "";
    }

    public int getRxAppProxyPort() {
        return 0;
    }

    public String getCacertsPath() {
        return "";
    }

    public boolean isGlobalAddCacerts() {
        return false;
    }

    public boolean isAllowCreateShortcut() {
        return true;
    }

    /**
     * Both file getters return null by default, so callers get no patch or plugin library unless a
     * subclass provides one.
     */
    public File getRxPatch() {
        return null;
    }

    public File getRxPluginSo() {
        return null;
    }

    public boolean isDisableDrawOverlays(String packageName) {
        return false;
    }

    /**
     * excPkg is ignored. The result is the negation of isCorePackage(destPkg): a destination the
     * helper flags as core gives false, and any other destination gives true.
     */
    public boolean isAllowedDownload(String excPkg, String destPkg) {
        return !GoogleAccountUtils
                .isCorePackage(destPkg);
    }

    public boolean isOutsidePackage(String packageName) {
        return false;
    }

    public boolean isFilterExtInstall() {
        return false;
    }

    public boolean checkThirdInstall() {
        return false;
    }

    /**
     * Returns null rather than an empty map, so a caller that iterates must null-check first.
     */
    public Map<String, Integer> getSpecialInstallPackageName() {
        return null;
    }

    /**
     * Matches only three actions: image capture, video capture and PICK. equals is called on the
     * literals, so a null action returns false instead of throwing.
     */
    public boolean isOutsideAction(String action) {
        return "android.media.action.IMAGE_CAPTURE".equals(action) || "android.media.action.VIDEO_CAPTURE".equals(action) || "android.intent.action.PICK".equals(action);
    }

    public String getNotificationTitle() {
        return "";
    }

    public String getNotificationText() {
        return "Ray Box running";
    }

    public boolean isShowNotification() {
        return true;
    }

    public String getDefaultWebViewPackageName() {
        return "com.velvidex.appwebview";
    }

    public String getAppRequestListenerService() {
        return null;
    }

    /**
     * Returns null for any input intent unless a subclass overrides it.
     */
    public Intent onHandleLauncherIntent(Intent ocIntent) {
        return null;
    }
}
