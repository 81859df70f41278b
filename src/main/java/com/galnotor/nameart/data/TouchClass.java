/*
 * One touch entry with mode flags, brush values and a flat float array of points, saved as one
 * string element of the touch points array.
 */
package com.galnotor.nameart.data;

import java.util.Arrays;

public class TouchClass {
    public boolean isMagic;
    public boolean isErasing;
    public boolean isPainting;
    public float[] touchPoints;
    public int magicBrushId;
    public int paintColor;
    public float brushSmoothnessSize;
    public float paintSizePercentage;
    public float eraserSizePercentage;

    @Override
    public String toString() {
        return "TouchClass{" +
                "isMagic=" + isMagic +
                ", isErasing=" + isErasing +
                ", isPainting=" + isPainting +
                ", touchPoints=" + Arrays.toString(touchPoints) +
                ", magicBrushId=" + magicBrushId +
                ", paintColor=" + paintColor +
                ", brushSmoothnessSize=" + brushSmoothnessSize +
                ", paintSizePercentage=" + paintSizePercentage +
                ", eraserSizePercentage=" + eraserSizePercentage +
                '}';
    }

    /**
     * Scales every stored coordinate by ratio in place, so ratio 2 turns {10, 20} into {20, 40}. A
     * null or empty array is left alone. The size and smoothness fields are not scaled.
     */
    public void updateDimension(float ratio) {
        if (touchPoints != null && touchPoints.length > 0) {
            for (int i = 0; i < touchPoints.length; i++)
                touchPoints[i] *= ratio;
        }
    }
}
