package com.galnotor.nameart;

import android.content.Context;
import android.graphics.Canvas;

import com.galnotor.nameart.data.ArtBGGradient;

/**
 * The base of everything on the board. A text is placed by its centre (centerX, centerY), a
 * sticker by its unrotated top-left corner (posX, posY). The four corners hold the box as last laid
 * out, turned by rotation, so the centre of an element lies midway between topLeft and bottomRight.
 */
public abstract class ArtElement {
    public float topLeftX;
    public float topLeftY;
    public float topRightX;
    public float topRightY;
    public float bottomRightX;
    public float bottomRightY;
    public float bottomLeftX;
    public float bottomLeftY;
    public float centerX;
    public float centerY;
    public float posX;
    public float posY;
    public float width;
    public float height;
    public float scaleX = 1;
    public float scaleY = 1;
    public float baseScaleX = 1;
    public float baseScaleY = 1;
    /**
     * The size that scale(s) multiplies, taken when a resize starts.
     */
    public float baseSize;
    public float rotation;
    public ArtBGGradient gradient;
    public boolean selected;
    public boolean fitX;
    public boolean usePivot;
    public float pivotX;
    public float pivotY;
    public float hitPaddingX;
    public float hitPaddingY;
    public float parentWidth;
    public float parentHeight;

    public ArtElement(Context context) {
    }

    public abstract void draw(Canvas canvas, Context context);

    public abstract ArtElement copy();

    /**
     * Scale relative to the base scale. Elements that size themselves otherwise override this.
     */
    void scale(float s) {
        scaleX = baseScaleX * s;
        scaleY = baseScaleY * s;
    }

    public void setScale(float scale) {
        scale(scale);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float w) {
        width = w;
    }

    public void setHeight(float h) {
        height = h;
    }

    protected void setPivot(float pivotX, float pivotY) {
        usePivot = true;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    protected void resetPivot() {
        usePivot = false;
        pivotX = 0;
        pivotY = 0;
    }

    /**
     * Squared distance from the centre of the box to (x, y).
     */
    public float distanceSquared(float x, float y) {
        float dx = x - (topLeftX + bottomRightX) / 2;
        float dy = y - (topLeftY + bottomRightY) / 2;
        return dx * dx + dy * dy;
    }

    /**
     * True inside the turned box, widened by hitPaddingX and hitPaddingY on each side.
     */
    public boolean containsPoint(float x, float y) {
        double angle = Math.toRadians(-rotation);
        float dx = x - (topLeftX + bottomRightX) / 2;
        float dy = y - (topLeftY + bottomRightY) / 2;
        double alongWidth = dx * Math.cos(angle) - dy * Math.sin(angle);
        double alongHeight = dx * Math.sin(angle) + dy * Math.cos(angle);
        return Math.abs(alongWidth) <= Math.hypot(topRightX - topLeftX, topRightY - topLeftY) / 2 + hitPaddingX
                && Math.abs(alongHeight) <= Math.hypot(bottomLeftX - topLeftX, bottomLeftY - topLeftY) / 2 + hitPaddingY;
    }
}
