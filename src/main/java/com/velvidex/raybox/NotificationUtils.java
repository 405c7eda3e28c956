/*
 * Helpers for showing notification views from another package inside the host. rewriteActions
 * strips or converts the actions of a RemoteViews that point at resources of that package, then
 * retargets it at the host package. buildSnapshotView renders a RemoteViews off screen into a
 * bitmap and places that bitmap in a host layout. The screen-size helpers read the default
 * display's metrics and feed the measure specs of that rendering.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.velvidex.raybox.client.reflection.android.widget.RemoteViewsRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationUtils {
    public static final String LOG_TAG = "Oo0o0";

    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Replaces the actions of the views with a filtered copy: actions that depend on
     * resources of another package are dropped or rewritten, then the views are
     * pointed at the host package.
     */
    public static void rewriteActions(Context context, RemoteViews views) {
        if (views == null) {
            return;
        }

        // The old list is taken and an empty one installed before the loop, so kept actions and
        // any action added by calls below, such as setImageViewBitmap, all land in the new list.
        List<Object> oldActions = RemoteViewsRef.mActions.get(views);
        RemoteViewsRef.mActions.set(views, new ArrayList<Object>());
        if (oldActions != null) {
            for (Object action : oldActions) {
                if (action == null) {
                    continue;
                }
                if (RemoteViewsRef.TextViewDrawableAction.isInstance(action)) {
                    continue;
                }
                boolean skip = false;
                if (RemoteViewsRef.ReflectionAction.isInstance(action)) {
                    int id = RemoteViewsRef.Action.viewId.get(action);
                    String name = RemoteViewsRef.ReflectionAction.methodName.get(action);
                    int type = RemoteViewsRef.ReflectionAction.type.get(action);
                    Object obj = RemoteViewsRef.ReflectionAction.value.get(action);
                    // setLabelFor and setBackgroundResource actions are dropped outright, with no
                    // replacement added.
                    if (name.equals("setLabelFor")) {
                        skip = true;
                    } else if (name.equals("setBackgroundResource")) {
                        skip = true;
                    } else if (name.equals("setImageResource")) {
                        // The resource id is resolved in the given context's resources and turned
                        // into a bitmap. Because the list was already swapped, setting that bitmap
                        // records a new action in the fresh list, while the resource action itself
                        // is skipped.
                        Drawable dra = context.getResources().getDrawable((int) obj, null);
                        Bitmap bmp = DrawableBitmapConverter.toBitmap(dra, null, null);
                        views.setImageViewBitmap(id, bmp);
                        skip = true;
                    } else if (name.equals("setText") && type == RemoteViewsRef.ReflectionAction.INT.get()) {
                        // An int setText argument is a string resource id: it is looked up in the
                        // context, and the action is switched to the STRING type with that text
                        // and then kept.
                        RemoteViewsRef.ReflectionAction.type.set(action, RemoteViewsRef.ReflectionAction.STRING.get());
                        RemoteViewsRef.ReflectionAction.value.set(action, context.getResources().getString((int) obj));
                    } else if (name.equals("setImageURI")) {
                        Uri uri = (Uri) obj;
                        // A URI with a null scheme is treated as local and dropped; a null URI is kept.
                        if (uri != null && (uri.getScheme() == null || !uri.getScheme().startsWith("http"))) {
                            skip = true;
                        }
                    } else if (obj instanceof Icon) {
                        // The Icon is passed to convertIcon and the action is kept.
                        NotificationHelper.convertIcon(context, (Icon) obj);
                    }
                }
                if (!skip) {
                    RemoteViewsRef.mActions.get(views).add(action);
                }
            }
        }
        // This is set after filtering so the rewritten views name the host package.
        RemoteViewsRef.mPackage.set(views, RayboxCore.getInstance().getHostPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Half a dp is added before scaling and the product is truncated: with density 2.0, 10 dp
     * gives 10.5 × 2 = 21 px; with density 1.5 it gives 15.75, truncated to 15.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((dp + 0.5f)
                * context.getResources().getDisplayMetrics().density);
    }

    public static RemoteViews buildSnapshotView(Context context, RemoteViews views, boolean lite, boolean isFullScreen) {
        if (views == null) {
            return null;
        }
        // The lite layout is used unless RemoteViewsChecker reports at least one entry in the
        // action map, in which case the full layout is chosen.
        int layoutId = R.layout.custom_notification_lite;
        HashMap actionMap = (HashMap) RemoteViewsChecker.getActionMap(views);
        if (actionMap.size() > 0) {
            layoutId = R.layout.custom_notification;
        }
        RemoteViews small = new RemoteViews(RayboxCore.getInstance().getHostPackageName(), layoutId);
        View tmpView = views.apply(context, null);
        tmpView.setDrawingCacheEnabled(true);
        // Width is forced to the screen width, while height may grow only up to the screen height;
        // layout then uses the measured size so the drawing cache covers the whole rendered view.
        int w = View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), View.MeasureSpec.EXACTLY);

        int h = View.MeasureSpec.makeMeasureSpec(getScreenHeight(context), View.MeasureSpec.AT_MOST);
        tmpView.measure(w, h);

        tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());
        tmpView.buildDrawingCache();
        // The drawing-cache bitmap becomes the image of im_main in the new host-package views,
        // which are returned in place of the originals.
        Bitmap bitmap = tmpView.getDrawingCache();
        small.setImageViewBitmap(R.id.im_main, bitmap);
        return small;
    }
}
