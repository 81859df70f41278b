/*
 * One placed item on the artwork, with its position, size, styling and lock and visibility flags,
 * saved as one string element of the stickers array. Gson builds it through the no-argument
 * constructor, so fields missing from saved JSON keep the defaults shown here: black color,
 * opacity 255, isFlipped 1, unlocked and visible. updateDimension rescales the geometry when the
 * artwork size changes.
 */
package com.galnotor.nameart.data;

import android.graphics.Color;

public class StickersAndTextClass {
    public boolean isText;
    public boolean isSticker;
    public String text;
    public String fontName;
    public int fontIndex;
    public float xPos;
    public float yPos;
    public float size;
    public int color = Color.BLACK;
    public int shadowColor;
    public float shadowRadius;
    public int opacity = 255;
    public float angle;
    public int stickerId;
    public float width;
    public float height;
    public int isFlipped = 1;
    public boolean isFromGallery;
    public String imagePath;
    public ArtBGGradient bgGradient;
    public int colorize;
    public int colorType;
    public boolean isItemLocked = false;
    public boolean isItemVisible = true;

    @Override
    public String toString() {
        return "StickersAndTextClass{" +
                "isText=" + isText +
                ", isSticker=" + isSticker +
                ", text='" + text + '\'' +
                ", fontName='" + fontName + '\'' +
                ", fontIndex=" + fontIndex +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", size=" + size +
                ", color=" + color +
                ", shadowColor=" + shadowColor +
                ", shadowRadius=" + shadowRadius +
                ", opacity=" + opacity +
                ", angle=" + angle +
                ", stickerId=" + stickerId +
                ", width=" + width +
                ", height=" + height +
                ", isFlipped=" + isFlipped +
                ", isFromGallery=" + isFromGallery +
                ", imagePath='" + imagePath + '\'' +
                ", bgGradient=" + bgGradient +
                ", colorize=" + colorize +
                ", colorType=" + colorType +
                ", isItemLocked=" + isItemLocked +
                ", isItemVisible=" + isItemVisible +
                '}';
    }

    /**
     * Multiplies position, text size, shadow radius and box size by ratio in place, leaving angle,
     * opacity, colors and ids unchanged. For example, ratio 0.5 turns xPos 200 and size 40 into
     * 100 and 20. A second call compounds the scale.
     */
    public void updateDimension(float ratio) {
        xPos *= ratio;
        yPos *= ratio;
        size *= ratio;
        shadowRadius *= ratio;
        width *= ratio;
        height *= ratio;
    }

}
