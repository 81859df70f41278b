package com.galnotor.nameart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Drawables as bitmaps. Handles are fetched on every draw, so each drawable is decoded once and
 * kept; callers share the bitmap and must not change it.
 */
public class BitmapLoader {
    private static final Map<Integer, Bitmap> cache = new HashMap<>();

    public static synchronized Bitmap getBitmap(Context context, int resId) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(resId, bitmap);
        }
        return bitmap;
    }
}
