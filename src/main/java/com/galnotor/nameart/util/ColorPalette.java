package com.galnotor.nameart.util;

import android.graphics.Color;

/**
 * The colours offered for text, stickers and paint. Multicolour text cycles through them.
 */
public interface ColorPalette {
    int[] colors = new int[]{
            Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF5E35B1, 0xFFD81B60, 0xFF6D4C41, Color.GRAY, Color.WHITE
    };
}
