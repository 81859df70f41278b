package com.galnotor.nameart.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.util.function.Function;

public class ScreenUtils {
    /**
     * The highest layer a sticker has been created on.
     */
    public static int topLayer;

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, int dp) {
        return (int) dpToPx(dp, context);
    }

    /**
     * The value at fraction between min and max: 0 gives min, 1 gives max.
     */
    public static float interpolate(float min, float max, float fraction) {
        return min + (max - min) * fraction;
    }

    public static Bitmap loadResourceBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeScaled(options -> BitmapFactory.decodeResource(res, resId, options), reqWidth, reqHeight);
    }

    public static Bitmap loadFileBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaled(options -> BitmapFactory.decodeFile(path, options), reqWidth, reqHeight);
    }

    /**
     * Reads the size first, then decodes at the largest power-of-two reduction that still covers
     * the size asked.
     */
    private static Bitmap decodeScaled(Function<BitmapFactory.Options, Bitmap> decoder, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decoder.apply(options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= Math.max(reqWidth, 1)
                && options.outHeight / (sampleSize * 2) >= Math.max(reqHeight, 1)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decoder.apply(options);
    }

    public static void registerLayer(int layer) {
        topLayer = Math.max(topLayer, layer);
    }

    /**
     * The screen width, for stickers made without an artboard.
     */
    public static float defaultArtboardSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
