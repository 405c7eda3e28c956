/*
 * Rewrites a notification posted by a hosted package so the host can display it without that
 * package's own resources. processNotification first supplies a channel id when none is set, then
 * calls fixNotification. That method fills in missing views, turns resource icons into bitmaps,
 * sets the legacy icon to the host's, binds each view to the package's ApplicationInfo, records
 * that info in the extras, and finally rewrites or snapshots every view. applySmallIcon is
 * separate and swaps the small icon for a configured icon or the host's icon.
 */
package com.velvidex.raybox;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.velvidex.raybox.client.reflection.android.app.NotificationRef;
import com.velvidex.raybox.client.reflection.android.graphics.drawable.IconRef;
import com.velvidex.raybox.client.reflection.android.widget.RemoteViewsRef;

public abstract class NotificationHelper {

    public static final String APP_KEY = "oOOoOoOO00o";

    /**
     * notify must be non-null, since its channel id is read before any check. Because ||
     * short-circuits, publicVersion goes to fixNotification only when the call for the main
     * notification returns false.
     */
    public static boolean processNotification(int userId, final Notification notify, final String pkg, int pid) {

        Context context = RxController.getInstance().getPackageContext(pkg);
        // TextUtils.isEmpty covers both a null and an empty channel id, and the replacement is
        // written through reflection.
        if (TextUtils.isEmpty(notify.getChannelId())) {
            NotificationRef.mChannelId.set(notify, ProxyComponentNames.DEFAULT_PROCESS_SUFFIX);
        }
        return fixNotification(context, userId, pkg, notify, pid)
                || fixNotification(context, userId, pkg, notify.publicVersion, pid);
    }

    /**
     * Recovers a builder from the existing notification through a reflected constructor and builds
     * a fresh copy only to borrow its default views. Only view fields that are null are filled,
     * and any failure leaves the notification unchanged.
     */
    public static void fillMissingViews(Context context, Notification n) {
        try {
            Notification.Builder b = NotificationRef.Builder.ctor.createInstance(context, n);
            if (b != null) {
                // Rebuild the notification and take over the default views that were missing
                Notification rebuilt = b.build();
                if (n.tickerView == null) n.tickerView = rebuilt.tickerView;
                if (n.contentView == null) n.contentView = rebuilt.contentView;
                if (n.bigContentView == null) n.bigContentView = rebuilt.bigContentView;
                if (n.headsUpContentView == null) n.headsUpContentView = rebuilt.headsUpContentView;
            }
        } catch (Throwable e) {
            //Ignore
        }
    }

    /**
     * A view already recognized as proxied keeps its object and only has its actions rewritten,
     * while any other view is replaced by a snapshot. The snapshot flags differ per slot:
     * true/true for bigContentView, false/true for contentView, and false/false for the ticker and
     * heads-up views.
     */
    public static void convertRemoteViews(Context context, int userId, Notification notification) {

        if (notification.tickerView != null) {
            if (RemoteViewsChecker.isProxied(notification.tickerView)) {
                NotificationUtils.rewriteActions(context, notification.tickerView);
            } else {
                notification.tickerView = NotificationUtils.buildSnapshotView(context, notification.tickerView, false, false);
            }
        }
        if (notification.contentView != null) {
            if (RemoteViewsChecker.isProxied(notification.contentView)) {
                NotificationUtils.rewriteActions(context, notification.contentView);
            } else {
                notification.contentView = NotificationUtils.buildSnapshotView(context, notification.contentView, false, true);
            }
        }
        if (notification.bigContentView != null) {
            if (RemoteViewsChecker.isProxied(notification.bigContentView)) {
                NotificationUtils.rewriteActions(context, notification.bigContentView);
            } else {
                notification.bigContentView = NotificationUtils.buildSnapshotView(context, notification.bigContentView, true, true);
            }
        }
        if (notification.headsUpContentView != null) {
            if (RemoteViewsChecker.isProxied(notification.headsUpContentView)) {
                NotificationUtils.rewriteActions(context, notification.headsUpContentView);
            } else {
                notification.headsUpContentView = NotificationUtils.buildSnapshotView(context, notification.headsUpContentView, false, false);
            }
        }
    }

    /**
     * Points the mApplication field of each existing view at the given info, so resource lookups
     * for that view resolve against that package.
     */
    public static void setRemoteViewsApplication(Notification notification, ApplicationInfo info) {
        if (notification.tickerView != null) RemoteViewsRef.mApplication.set(notification.tickerView, info);
        if (notification.contentView != null) RemoteViewsRef.mApplication.set(notification.contentView, info);
        if (notification.bigContentView != null) RemoteViewsRef.mApplication.set(notification.bigContentView, info);
        if (notification.headsUpContentView != null) RemoteViewsRef.mApplication.set(notification.headsUpContentView, info);
    }

    public static void convertIcons(Context context, Notification n) {
        // Convert icons to Bitmaps so no resources are required from the client app
        convertIcon(context, n.getSmallIcon());
        convertIcon(context, n.getLargeIcon());
    }

    /**
     * Only TYPE_RESOURCE icons change: the drawable is loaded with the given context and drawn to
     * a bitmap stored in mObj1, the resource package is cleared and the type becomes TYPE_BITMAP.
     * Null icons and other types are left as they are.
     */
    public static void convertIcon(Context context, Icon icon) {
        if (icon != null) {
            int type = IconRef.mType.get(icon);
            if (type == Icon.TYPE_RESOURCE) {
                Bitmap bm = DrawableBitmapConverter.convert(icon.loadDrawable(context), null, null);
                IconRef.mObj1.set(icon, bm);
                IconRef.mString1.set(icon, null); // null out resource package

                IconRef.mType.set(icon, Icon.TYPE_BITMAP);
            }
        }
    }

    /**
     * The legacy icon always becomes the host's icon id. A non-empty byte array decoded from the
     * configured Base64 setting becomes the small icon; a decoded length of zero, or any
     * exception, falls through to an icon built from the host's icon resource.
     */
    public static void applySmallIcon(Notification notification) {
        if (notification == null) {
            return;
        }
        Context hContext = RayboxCore.getInstance().getContext();
        ApplicationInfo hostAppInfo = hContext.getApplicationInfo();

        notification.icon = hostAppInfo.icon;
        try {
            // try to use the configured custom small icon
            byte[] bl = android.util.Base64.decode(RayboxCore.getInstance().getSettings().getNotificationIcon(), android.util.Base64.DEFAULT);
            if (bl.length> 0){
                NotificationRef.mSmallIcon.set(notification, Icon.createWithData(bl, 0 , bl.length));
                return;
            }
        } catch (Throwable ignored) {
        }
        // fall back to the host app icon
        NotificationRef.mSmallIcon.set(notification, Icon.createWithResource(hContext, hostAppInfo.icon));
    }

    /**
     * Returns false only for a null notification and true otherwise. fillMissingViews runs first
     * so the views it adds are also bound and converted later, and the package info is set to
     * target SDK 22 before it is attached.
     */
    public static boolean fixNotification(Context context, int userId, String pkg, final Notification notify, int pid) {
        if (notify == null) {
            return false;
        }
        ApplicationInfo hostAppInfo = RayboxCore.getInstance().getContext().getApplicationInfo();
        PackageInfo packageInfo = RxPackageManager.getInstance().getPackageInfo(pkg, 1024, pid);
        packageInfo.applicationInfo.targetSdkVersion = 22;

        // Need these views to be non-null for RemoteViews API
        fillMissingViews(context, notify);

        // Convert icons to Bitmaps so no resources are required from the client app
        convertIcon(context, notify.getSmallIcon());
        convertIcon(context, notify.getLargeIcon());

        notify.icon = hostAppInfo.icon;

        // Set the correct application so resources are found
        setRemoteViewsApplication(notify, packageInfo.applicationInfo);

        // Pass original app info to host.
        putAppInfoExtra(notify, packageInfo.applicationInfo);

        // Replace certain views with our custom
        convertRemoteViews(context, userId, notify);

        return true;
    }

    /**
     * With no extras bundle, nothing is stored.
     */
    public static void putAppInfoExtra(Notification notify, ApplicationInfo appInfo) {
        Bundle extras = NotificationRef.extras.get(notify);
        if (extras != null) {
            extras.putParcelable("android.appInfo", appInfo);
        }
    }
}
