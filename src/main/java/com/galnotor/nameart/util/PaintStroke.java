package com.galnotor.nameart.util;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A finished stroke: its path with the paint it was drawn with, or, for a magic stroke, the brush
 * bitmap stamped along it.
 */
public class PaintStroke {
    private final Path path;
    private final Paint paint;
    private final boolean magic;
    private Bitmap brushBitmap;
    private int brushResId;

    public PaintStroke(Path path, Paint paint, boolean magic) {
        this.path = path;
        this.paint = paint;
        this.magic = magic;
    }

    public void setBrushBitmap(Bitmap brushBitmap, int brushResId) {
        this.brushBitmap = brushBitmap;
        this.brushResId = brushResId;
    }

    public boolean isMagic() {
        return magic;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBrushBitmap() {
        return brushBitmap;
    }

    public int getBrushResId() {
        return brushResId;
    }
}
