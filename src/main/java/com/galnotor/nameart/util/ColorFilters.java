package com.galnotor.nameart.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {

    /**
     * Brightness, contrast and saturation run from -100 to 100 and hue from -180 to 180 degrees;
     * values outside are clamped, and 0 leaves that property as it is. Hue turns first, then
     * saturation, then contrast about mid grey, then brightness.
     */
    public static ColorMatrixColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        double angle = Math.toRadians(clamp(hue, 180));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Turns the hue about the grey axis with the luminance weights 0.213, 0.715 and 0.072.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0
        });
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1 + clamp(saturation, 100) / 100f);
        matrix.postConcat(saturationMatrix);
        float scale = 1 + clamp(contrast, 100) / 100f;
        float offset = 128 * (1 - scale) + clamp(brightness, 100) * 2.55f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0
        }));
        return new ColorMatrixColorFilter(matrix);
    }

    private static int clamp(int value, int limit) {
        return Math.max(-limit, Math.min(limit, value));
    }
}
