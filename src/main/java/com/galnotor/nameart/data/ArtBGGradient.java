/*
 * Gradient settings decoded by Gson; direction holds a GradientDrawable.Orientation constant name,
 * defaulting to BL_TR.
 */
package com.galnotor.nameart.data;

import android.graphics.drawable.GradientDrawable;

public class ArtBGGradient {
    public int style = 0;
    public int[] colors;
    public String direction = GradientDrawable.Orientation.BL_TR.name();
    public float radius = 1.5f;
    public float centerX = 0.5f;
    public float centerY = 0.5f;
}
