/*
 * Holds a movable bitmap element on an artboard: it draws the bitmap with scale, rotation,
 * horizontal flip, alpha and either a colour filter or a gradient fill, and records where its
 * corners land on the canvas. Construction picks a target size, optionally fitted to the bitmap's
 * aspect ratio, and derives scale factors as target size divided by bitmap pixels. Each draw
 * builds one matrix for the pixels and a second, unflipped one that maps the bitmap-space corners
 * to canvas coordinates, storing them in the inherited corner fields. When the element is selected
 * and fitX is set, those corners also anchor an outline and four control icons. setFilter sets up
 * filterPaint and discards any gradient result, while setGradient renders shadedBitmap, which draw
 * prefers over the filtered bitmap.
 */
package com.galnotor.nameart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.galnotor.nameart.data.ArtBGGradient;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ColorFilters;
import com.galnotor.nameart.util.ScreenUtils;

import java.io.Serializable;

public class BitmapSticker extends ArtElement implements Serializable {

    /**
     * Scratch matrix used only by setPivot to map the top-left corner into a new position.
     */
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;

    private int alpha = 255;
    /**
     * Gradient-filled copy of bitmap built by applyGradient; while non-null, draw paints it
     * instead of bitmap and ignores filterPaint's colour filter.
     */
    private Bitmap shadedBitmap = null;

    /**
     * Selects the colour filter in setFilter: 1 none, 2 tint over opaque pixels, 3 lighting, 4
     * adjustColor; starts at 1.
     */
    private int filterMode = 1;

    private String text;
    private boolean editing = false;

    private int layer;

    /**
     * Bitmap-space corners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left; transformedPoints receives the same eight values mapped onto the canvas.
     */
    private float[] corners;
    private float[] transformedPoints = new float[8];

    private Paint borderPaint = new Paint();
    /**
     * Half the width of the scale icon bitmap, used by isNearEdge to widen the edge band.
     */
    private float iconRadius;
    private int scaleIconRes = R.drawable.control_scale;
    private int removeIconRes = R.drawable.control_remove;
    private int rotateIconRes = R.drawable.control_rotate;
    private int flipIconRes = R.drawable.control_flip;

    private int filterColor = 0;
    private Paint filterPaint = new Paint();
    private Paint shadowPaint = new Paint();

    /**
     * Either 1 or -1, used as the x scale about the bitmap's centre; toggleFlip negates it.
     */
    private int flip = 1;
    private boolean locked;

    private Context context;

    private float artboardWidth;
    private float artboardHeight;

    /**
     * w and h are the requested size in canvas pixels. With fitRatio set, one of them is
     * recomputed from the bitmap's proportions before scaleX and scaleY are derived from them.
     */
    public BitmapSticker(Context context, float x, float y, Bitmap bitmap, float w, float h,
                         boolean fitX, int layer, boolean fitRatio, float artboardWidth, float artboardHeight) {
        super(context);
        this.context = context;
        this.layer = layer;

        ScreenUtils.registerLayer(layer);
        this.fitX = fitX;
        width = w;
        height = h;
        this.artboardWidth = artboardWidth;
        this.artboardHeight = artboardHeight;

        // The ratio uses integer division. A 1000x200 bitmap gives max(5, 0) = 5, which is above
        // 2, so a 100 width becomes 300 and the height becomes 300*200/1000 = 60. A 400x300 bitmap
        // gives ratio 1, so with height 100 the width becomes 100*400/300 ≈ 133.3.
        if (fitRatio) {
            int ratio = (int) Math.max(Math.abs(bitmap.getWidth() / bitmap.getHeight()), Math.abs(bitmap.getHeight() / bitmap.getWidth()));
            if (ratio > 2) {
                width *= 3;
                height = width;
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    height = width * bitmap.getHeight() / bitmap.getWidth();
                } else {
                    width = height * bitmap.getWidth() / bitmap.getHeight();
                }
            } else {
                width = height * bitmap.getWidth() / bitmap.getHeight();
            }
        }

        // Hit padding is 3% of the artboard width on both axes, for example 32.4 on a 1080-wide
        // artboard.
        float minPaddingSize = this.artboardWidth * 0.03f;
        setHitPaddingX(minPaddingSize);
        setHitPaddingY(minPaddingSize);

        iconRadius = BitmapLoader.getBitmap(context, scaleIconRes).getWidth() / 2f;

        Log.d("Name_Art", "EditCharacters: Extra space when creating a sticker   " + iconRadius + "   without scaling to ");

        posX = x;
        posY = y;

        this.bitmap = bitmap;


        // Each scale is target size over bitmap pixels, for example 150/300 = 0.5. Base and
        // current scales start equal, and setScale later multiplies the base values.
        baseScaleY = scaleY = height / bitmap.getHeight();
        baseScaleX = scaleX = width / bitmap.getWidth();

        borderPaint.setStrokeWidth(ScreenUtils.dpToPx(1f, context));
        borderPaint.setColor(0xffaf21ef);

        updateCorners();

    }

    /**
     * Uses the default artboard size on both axes and layer 0.
     */
    public BitmapSticker(Context context, float x, float y, Bitmap bitmap, boolean fitX) {
        this(context, x, y, bitmap, fitX, 0, ScreenUtils.defaultArtboardSize(), ScreenUtils.defaultArtboardSize());
    }

    public BitmapSticker(Context context, float x, float y, Bitmap bitmap, boolean fitX, float artboardWidth, float artboardHeight) {
        this(context, x, y, bitmap, fitX, 0, artboardWidth, artboardHeight);
    }

    /**
     * Requests a 100dp by 100dp sticker and always fits it to the bitmap's aspect ratio.
     */
    public BitmapSticker(Context context, float x, float y, Bitmap bitmap, boolean fitX, int layer, float artboardWidth, float artboardHeight) {
        this(context, x, y, bitmap, ScreenUtils.dpToPx(100, context), ScreenUtils.dpToPx(100, context), fitX, layer, true, artboardWidth, artboardHeight);
    }

    @Override
    public void setHeight(float h) {
        super.setHeight(h);
        // Resetting the base scale makes later setScale calls relative to this new height.
        baseScaleY = scaleY = height / bitmap.getHeight();
    }

    @Override
    public void setScale(float scale) {
        super.setWidth(bitmap.getWidth() * baseScaleX * scale);
        super.setHeight(bitmap.getHeight() * baseScaleY * scale);
        scaleX = width / bitmap.getWidth();
        scaleY = height / bitmap.getHeight();
    }

    @Override
    protected void resetPivot() {
        // Elements with fitX keep their pivot and position. Otherwise the pivot returns to the
        // origin and the position moves to the top-left corner recorded by the last draw.
        if (fitX) return;
        pivotX = 0;
        pivotY = 0;

        posX = topLeftX;
        posY = topLeftY;
    }

    @Override
    protected void setPivot(float pivotX, float pivotY) {
        super.setPivot(pivotX, pivotY);
        if (fitX) return;
        matrix.reset();
        float[] point = new float[2];
        matrix.preRotate(360 - rotation, pivotX, pivotY);
        matrix.postScale(1 / scaleX, 1 / scaleY, pivotX, pivotY);
        matrix.mapPoints(point, new float[]{topLeftX, topLeftY});

        posX = point[0];
        posY = point[1];

        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void setWidth(float w) {
        super.setWidth(w);
        baseScaleX = scaleX = width / bitmap.getWidth();
    }

    public void clearShadedBitmap() {
        gradient = null;
        shadedBitmap = null;
    }

    /**
     * Needs updateCorners to have filled corners before the first call, because the corner mapping
     * below reads that array. The constructors do this.
     */
    public void draw(Canvas canvas, Context context) {

        if (bitmap == null) return;

        filterPaint.setAntiAlias(true);
        filterPaint.setFilterBitmap(true);
        filterPaint.setAlpha(alpha);

        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);

        Matrix contentMatrix = new Matrix();

        if (usePivot) {
            contentMatrix.preTranslate(posX, posY);
            if (fitX) {
                // After the translate, the flip mirrors the bitmap about its own centre column, so
                // the unscaled rectangle stays in place. The bitmap's size is divided as integers
                // here.
                contentMatrix.postScale(flip, 1, posX + bitmap.getWidth() / 2, posY + bitmap.getHeight() / 2);
                contentMatrix.postScale(scaleX, scaleY, posX, posY);
                // With fitX, scaling is anchored at the position and rotation turns about the
                // centre of the scaled rectangle. Without fitX, both use the stored pivot.
                contentMatrix.postRotate(rotation, posX + width / 2, posY + height / 2);
            } else {
                contentMatrix.postScale(flip, 1, posX + bitmap.getWidth() / 2, posY + bitmap.getHeight() / 2);
                contentMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                contentMatrix.postRotate(rotation, pivotX, pivotY);
            }
        } else {
            if (fitX) {
                // Without a pivot, all work is done in bitmap space about the origin and the
                // result is translated to the position last.
                contentMatrix.preScale(flip, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                contentMatrix.postScale(scaleX, scaleY);
                contentMatrix.postRotate(rotation, width / 2, height / 2);
            } else {
                contentMatrix.preScale(flip, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                contentMatrix.postScale(scaleX, scaleY);
                contentMatrix.postRotate(rotation);
                Log.d("Name Art", "draw: " + scaleX + "  " + scaleY);
            }
            contentMatrix.postTranslate(posX, posY);
        }

        Bitmap b;
        Paint paint;
        // shadowPaint receives only antialiasing, filtering and alpha. A gradient-filled sticker
        // therefore shows no colour filter, whatever filterMode holds.
        if (shadedBitmap != null) {
            shadowPaint.setAntiAlias(true);
            shadowPaint.setFilterBitmap(true);
            shadowPaint.setAlpha(alpha);
            b = shadedBitmap;
            paint = shadowPaint;
        } else {
            b = bitmap;
            paint = filterPaint;
        }

        canvas.drawBitmap(b, contentMatrix, paint);

        // Repeats the content transform without the flip. A mirror about the centre maps the
        // rectangle onto itself, so the corners keep their top-left…bottom-left order for hit
        // testing and handle placement.
        Matrix spaceMatrix = new Matrix();

        if (usePivot) {
            spaceMatrix.preTranslate(posX, posY);
            if (fitX) {
                spaceMatrix.preScale(scaleX, scaleY);
                spaceMatrix.postRotate(rotation, posX + width / 2, posY + height / 2);
            } else {
                spaceMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                spaceMatrix.postRotate(rotation, pivotX, pivotY);
            }
        } else {
            if (fitX) {
                spaceMatrix.preScale(scaleX, scaleY);
                spaceMatrix.postRotate(rotation, width / 2, height / 2);
            } else {
                spaceMatrix.preScale(scaleX, scaleY);
                spaceMatrix.postRotate(rotation);
            }
            spaceMatrix.postTranslate(posX, posY);
        }
        // These canvas corners overwrite the axis-aligned values set by updateCorners and stay in
        // place until the next draw.
        spaceMatrix.mapPoints(transformedPoints, corners);

        topLeftX = transformedPoints[0];
        topLeftY = transformedPoints[1];
        topRightX = transformedPoints[2];
        topRightY = transformedPoints[3];
        bottomRightX = transformedPoints[4];
        bottomRightY = transformedPoints[5];
        bottomLeftX = transformedPoints[6];
        bottomLeftY = transformedPoints[7];

        borderPaint.setStyle(Paint.Style.STROKE);
        // The outline and icons appear only for fitX elements; a selected element without fitX
        // draws nothing extra.
        if (selected) {
            spaceMatrix.reset();
            if (fitX) {
                Path path = new Path();
                path.moveTo(topLeftX, topLeftY);
                path.lineTo(topRightX, topRightY);
                path.lineTo(bottomRightX, bottomRightY);
                path.lineTo(bottomLeftX, bottomLeftY);
                path.lineTo(topLeftX, topLeftY);
                canvas.drawPath(path, borderPaint);

                Bitmap scaleIconBitmap = BitmapLoader.getBitmap(context, scaleIconRes);
                Bitmap rotateIconBitmap = BitmapLoader.getBitmap(context, rotateIconRes);
                Bitmap removeIconBitmap = BitmapLoader.getBitmap(context, removeIconRes);
                Bitmap flipIconBitmap = BitmapLoader.getBitmap(context, flipIconRes);

                // Each icon is centred on its corner by subtracting half its size, then rotated
                // about that corner by the sticker's rotation. Scale goes bottom-right, rotate
                // top-right, remove top-left and flip bottom-left.
                spaceMatrix.preTranslate(bottomRightX - (scaleIconBitmap.getWidth() >> 1), bottomRightY - (scaleIconBitmap.getHeight() >> 1));
                spaceMatrix.postRotate(rotation, bottomRightX, bottomRightY);
                canvas.drawBitmap(scaleIconBitmap, spaceMatrix, null);

                spaceMatrix.reset();
                spaceMatrix.preTranslate(topRightX - (rotateIconBitmap.getWidth() >> 1), topRightY - (rotateIconBitmap.getHeight() >> 1));
                spaceMatrix.postRotate(rotation, topRightX, topRightY);
                canvas.drawBitmap(rotateIconBitmap, spaceMatrix, null);

                spaceMatrix.reset();
                spaceMatrix.preTranslate(topLeftX - (removeIconBitmap.getWidth() >> 1), topLeftY - (removeIconBitmap.getHeight() >> 1));
                spaceMatrix.postRotate(rotation, topLeftX, topLeftY);
                canvas.drawBitmap(removeIconBitmap, spaceMatrix, null);

                spaceMatrix.reset();
                spaceMatrix.preTranslate(bottomLeftX - (flipIconBitmap.getWidth() >> 1), bottomLeftY - (flipIconBitmap.getHeight() >> 1));
                spaceMatrix.postRotate(rotation, bottomLeftX, bottomLeftY);
                canvas.drawBitmap(flipIconBitmap, spaceMatrix, null);
            }
        }

    }

    public void toggleFlip() {
        this.flip *= -1;
    }

    // Fills the opaque pixels of the bitmap with the current gradient.
    public void applyGradient() {
        Shader shader = null;
        Paint gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setColor(Color.WHITE);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        switch (gradient.style) {
            case 0:
                // The direction string must name a GradientDrawable.Orientation constant,
                // otherwise valueOf throws IllegalArgumentException.
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(gradient.direction);
                if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
                    shader = new LinearGradient(0, 0, 0, h, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BOTTOM_TOP) {
                    shader = new LinearGradient(0, h, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.RIGHT_LEFT) {
                    shader = new LinearGradient(w, 0, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                    shader = new LinearGradient(0, 0, w, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BL_TR) {
                    shader = new LinearGradient(0, h, w, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TL_BR) {
                    shader = new LinearGradient(0, 0, w, h, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TR_BL) {
                    shader = new LinearGradient(w, 0, 0, h, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BR_TL) {
                    shader = new LinearGradient(w, h, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                }
                gradientPaint.setShader(shader);
                break;
            case 1:
                // The centre is given as fractions of the bitmap size and the radius as a fraction
                // of its width. For example, centreX 0.5 on a 400-wide bitmap gives x = 200, and
                // radius 0.5 gives 200.
                shader = new RadialGradient(w * gradient.centerX, h * gradient.centerY, w * gradient.radius, gradient.colors, null, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
                break;
            case 2:
                shader = new SweepGradient(w * gradient.centerX, h * gradient.centerY, gradient.colors, null);
                gradientPaint.setShader(shader);
                break;
        }

        // A style outside 0–2 leaves the shader null, so the rectangle below paints plain black.
        shadedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas c = new Canvas(shadedBitmap);
        c.drawBitmap(bitmap, 0, 0, null);
        gradientPaint.setColor(Color.BLACK);
        // SRC_IN keeps the copied bitmap's alpha and takes its colour from the paint. The gradient
        // therefore appears only where the bitmap has coverage, fading where it is partly
        // transparent.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), gradientPaint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public int getFilterColor() {
        return filterColor;
    }

    /**
     * The copy sits 10dp up and to the left. The constructor refits the size, which is why the
     * exact width, height and scale values are copied afterwards. The gradient object is shared,
     * while shadedBitmap is duplicated as a mutable bitmap.
     */
    public BitmapSticker copy() {
        BitmapSticker st = new BitmapSticker(context, posX - ScreenUtils.dpToPx(10, context),
                posY - ScreenUtils.dpToPx(10, context), bitmap, width, height, fitX, layer, true, artboardWidth, artboardHeight);
        st.width = width;
        st.height = height;
        st.scaleY = scaleY;
        st.scaleX = scaleX;
        st.baseScaleY = baseScaleY;
        st.baseScaleX = baseScaleX;
        // Calling setFilter clears the copy's gradient and shadedBitmap, so both are restored on
        // the following lines.
        st.setFilter(filterColor, filterMode);
        st.alpha = this.alpha;
        st.locked = this.locked;
        st.editing = this.editing;
        st.rotation = rotation;
        st.flip = flip;
        st.gradient = this.gradient;
        if (this.shadedBitmap != null) {
            st.shadedBitmap = shadedBitmap.copy(shadedBitmap.getConfig(), true);
        }
        st.updateCorners();
        return st;
    }

    public int getFlip() {
        return flip;
    }

    public float getHitPaddingY() {
        return hitPaddingY;
    }

    public float getHitPaddingX() {
        return hitPaddingX;
    }

    public int getBitmapAlpha() {
        return alpha;
    }

    public int getLayer() {
        return layer;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditing() {
        return editing;
    }

    // True when the touch falls in the band around the sticker's edge, widened by the icon radius.
    public boolean isNearEdge(float touchX, float touchY) {
        float centerX = width / 2;
        float centerY = height / 2;
        double distance = distanceSquared(touchX, touchY);
        return distance >= ((centerX - iconRadius) * (centerY - iconRadius)) &&
                distance <= ((centerX + iconRadius) * (centerY + iconRadius));
    }

    public void setGradient(ArtBGGradient g) {
        this.gradient = g;
        // A null gradient only clears the field; any existing shadedBitmap stays until
        // clearShadedBitmap runs.
        if (g != null) applyGradient();
    }

    public void setBitmap(Bitmap bitmap) {
        // The scale factors and corners stay as computed for the earlier bitmap until setWidth,
        // setHeight or updateCorners runs.
        this.bitmap = bitmap;
    }

    public void setText(String s) {
        this.text = s;
    }

    public void setFilter(int color, int mode) {
        this.filterColor = color;
        this.filterMode = mode;
        // A mode outside 1–4 stores the values but leaves filterPaint's current filter in place.
        switch (mode) {
            case 1:
                filterPaint.setColorFilter(null);
                break;
            case 2:
                filterPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                break;
            case 3:
                // LightingColorFilter multiplies each channel by the colour and then adds the same
                // colour.
                filterPaint.setColorFilter(new LightingColorFilter(color, color));
                break;
            case 4:
                filterPaint.setColorFilter(ColorFilters.adjustColor(0, 0, 0, color));
                break;
        }
        // Every filter change drops the gradient, so a filter and a gradient never show together.
        clearShadedBitmap();
    }

    public void updateCorners() {
        // Gives an unrotated rectangle from the position and size as a starting value. The next
        // draw replaces it with the transformed corners.
        topLeftX = posX;
        topLeftY = posY;
        topRightX = posX + width;
        topRightY = posY;
        bottomRightX = posX + width;
        bottomRightY = posY + height;
        bottomLeftX = posX;
        bottomLeftY = posY + height;
        // Rebuilt from the current bitmap's pixel size on each call, so it must run again after
        // setBitmap.
        corners = new float[]{
                0, 0,
                bitmap.getWidth(), 0,
                bitmap.getWidth(), bitmap.getHeight(),
                0, bitmap.getHeight()
        };
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setHitPaddingY(float hitPaddingY) {
        this.hitPaddingY = hitPaddingY;
    }

    public void setHitPaddingX(float hitPaddingX) {
        this.hitPaddingX = hitPaddingX;
    }

    public void setBitmapAlpha(int alpha) {
        // Expected in 0–255. It is applied to whichever paint draw uses.
        this.alpha = alpha;
    }
}
