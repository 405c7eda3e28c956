package com.velvidex.raybox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Drawable, bitmap and PNG byte conversions for app icons.
 */
public class DrawableBitmapConverter {
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Draws the drawable into a bitmap of the given size, or of its own size when a size is null.
     */
    public static Bitmap toBitmap(Drawable drawable, Integer width, Integer height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && width == null && height == null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int w = width != null ? width : Math.max(1, drawable.getIntrinsicWidth());
        int h = height != null ? height : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap convert(Drawable drawable, Integer width, Integer height) {
        return toBitmap(drawable, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Integer size, Context context) {
        return toBitmap(drawable, size, size);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = RayboxCore.getInstance().getContext();
        return context == null ? new BitmapDrawable(bitmap) : new BitmapDrawable(context.getResources(), bitmap);
    }
}
