/*
 * ArtText is a movable, rotatable text element that stores its text, colour, alpha, shadow, font
 * and optional gradient, and draws itself onto a Canvas. draw() sizes the shared Paint and calls
 * updateCorners() to get the four rotated corners of the padded text box around centerX/centerY.
 * It then lays the characters one by one along the bottom edge through drawTextOnPath(). When the
 * element is selected, draw() also outlines the box and puts delete, rotate and scale icons on
 * three of its corners. The setters change the shared Paint p or fields that the next draw reads,
 * and the constructor shifts the centre by random amounts sized from the parent and the text
 * width.
 */
package com.galnotor.nameart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.galnotor.nameart.data.ArtBGGradient;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ColorPalette;
import com.galnotor.nameart.util.ScreenUtils;

import java.util.Random;

public class ArtText extends ArtElement {
    private int textColor;
    private int shadowColor;
    private int alpha = 255;
    private float shadowRadius = 0;
    private float padding;
    private String text;
    private float textSize;
    /**
     * Shared paint whose text size, typeface and shader carry over between setters, measuring, hit
     * testing and drawing.
     */
    private Paint p = new Paint();
    /**
     * Tint and accent colours are only stored, returned and copied here.
     */
    private int tintColor = Color.WHITE;
    private int accentColor = Color.WHITE;

    private int scaleIconId = R.drawable.scale_text;
    private int deleteIconId = R.drawable.delete_text;
    private int rotateIconId = R.drawable.rotate_text;
    private String fontPath;
    private Context context;

    /**
     * Each corner is the centre moved by h, half the box diagonal, along an angle of rotation plus
     * a fixed offset; -0.017453293 is -π/180, which turns degrees into radians. For a 300×100 box
     * at rotation 0, h is 158 and dis_angle_width is about 71.57°, which puts topRight at
     * (centerX+150, centerY-50).
     */
    public void updateCorners() {
        int width = ((int) (p.measureText(text) + padding));
        int height = ((int) (p.getTextSize() + padding));

        topLeftX = centerX;
        topLeftY = centerY;

        topRightX = centerX;
        topRightY = centerY;

        bottomRightX = centerX;
        bottomRightY = centerY;

        bottomLeftX = centerX;
        bottomLeftY = centerY;
        // Integer division happens before the float widening, so an odd width such as 301 gives
        // 150.
        float w_div_2 = width / 2;
        float h_div_2 = height / 2;
        double dis_angle_width = (Math.atan(w_div_2 / h_div_2) * 180.0 / Math.PI);
        // The diagonal is truncated to an int and then halved by the shift.
        int h = (int) (Math.sqrt(width * width + height * height)) >> 1;
        topRightX -= h * Math.sin((rotation + dis_angle_width) * (-0.017453293));
        topRightY -= h * Math.cos((rotation + dis_angle_width) * (-0.017453293));
        bottomLeftX -= h * Math.sin((rotation + dis_angle_width + 180) * (-0.017453293));
        bottomLeftY -= h * Math.cos((rotation + dis_angle_width + 180) * (-0.017453293));

        // This is the complementary angle to dis_angle_width; with +90 and +270 it reaches the
        // bottom-right and top-left corners.
        double dis_angle_height = (Math.atan(h_div_2 / w_div_2) * 180.0 / Math.PI);
        bottomRightX -= h * Math.sin((rotation + dis_angle_height + 90) * (-0.017453293));
        bottomRightY -= h * Math.cos((rotation + dis_angle_height + 90) * (-0.017453293));
        topLeftX -= h * Math.sin((rotation + dis_angle_height + 270) * (-0.017453293));
        topLeftY -= h * Math.cos((rotation + dis_angle_height + 270) * (-0.017453293));
    }

    /**
     * Removing the shader and the gradient lets the solid colour show, because a shader on the
     * Paint overrides its colour.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        p.setShader(null);
        this.gradient = null;
    }

    /**
     * The text size is set first so that stop is the text width at the current size. Gradient
     * coordinates run from 0 to stop horizontally and from 0 to textSize vertically.
     * drawTextOnPath translates the canvas to each character, so these coordinates apply from that
     * character's origin.
     */
    public Shader buildShader() {
        p.setTextSize(textSize);
        float stop = p.measureText(text);
        Shader shader = null;
        // Only call this with a non-null gradient; setGradient checks for that before calling
        // here.
        switch (gradient.style) {
            case 0: // linear
                // Enum.valueOf throws IllegalArgumentException when direction is not an
                // Orientation constant name.
                GradientDrawable.Orientation o = GradientDrawable.Orientation.valueOf(gradient.direction);
                if (o == GradientDrawable.Orientation.TOP_BOTTOM) {
                    shader = new LinearGradient(0, 0, 0, textSize, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.BOTTOM_TOP) {
                    shader = new LinearGradient(0, textSize, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.RIGHT_LEFT) {
                    shader = new LinearGradient(stop, 0, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.LEFT_RIGHT) {
                    shader = new LinearGradient(0, 0, stop, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.BL_TR) {
                    shader = new LinearGradient(0, textSize, stop, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.TL_BR) {
                    shader = new LinearGradient(0, 0, stop, textSize, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.TR_BL) {
                    shader = new LinearGradient(stop, 0, 0, textSize, gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (o == GradientDrawable.Orientation.BR_TL) {
                    shader = new LinearGradient(stop, textSize, 0, 0, gradient.colors, null, Shader.TileMode.MIRROR);
                }
                break;
            case 1: // radial
                // Centre and radius are fractions of the text box: centerX 0.5 with stop 200
                // places the centre at x 100.
                shader = new RadialGradient(gradient.centerX * stop, gradient.centerY * textSize,
                        gradient.radius * stop, gradient.colors, null, Shader.TileMode.MIRROR);
                break;
            case 2: // sweep
                shader = new SweepGradient(gradient.centerX * stop, gradient.centerY * textSize,
                        gradient.colors, null);
                break;
            // An unknown style returns null, and passing that to setShader removes any shader.
            default:
                break;
        }
        return shader;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * The typeface is loaded from assets on every call and uses the context set in the
     * constructor; null returns to the default typeface.
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
        if (fontPath != null) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontPath);
            p.setTypeface(font);
        } else
            p.setTypeface(null);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setAlpha(int alpha) {
        // Zero is replaced with 255, so setAlpha(0) gives fully opaque text.
        this.alpha = alpha != 0 ? alpha : 255;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * The radius is clamped to 0..20: 35 becomes 20 and -3 becomes 0.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        if (shadowRadius > 20)
            this.shadowRadius = 20;
        else if (shadowRadius < 0)
            this.shadowRadius = 0;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    @Override
    void scale(float s) {
        setTextSize(baseSize * s);
    }

    private void drawTextOnPath(Canvas c, Path path, String text, Paint paint) {
        // Text that is empty or only whitespace draws nothing.
        if (text.trim().length() <= 0) {
            Log.d("Name_Art", "drawEditText: Returning withoug drawing as text is empty");
            return;
        }
        PathMeasure pm = new PathMeasure(path, false);

        // offset is the distance along the path. It grows by each character's advance, so the
        // characters sit end to end.
        float offset = 0f;

        float[] aCoordinates = new float[2];
        float[] tangent = new float[2];

        // calcs the coordinates of the current position and uses
        // the tangent of the current position to rotate the text.
        for (int i = 0; i < text.length(); i++) {

            pm.getPosTan(offset, aCoordinates, tangent);

            // The tangent angle turns each glyph to follow the path, which draw() builds along the
            // rotated bottom edge.
            float degrees = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI);

            // cent x,y is the inferred center of the character
            float centX = aCoordinates[0];
            float centY = aCoordinates[1];

            c.save();
            c.translate(centX, centY);
            c.rotate(degrees, 0, 0);

            // Multicolour text: each character takes the next palette colour, at the text's alpha
            if (textColor == Integer.MAX_VALUE || textColor == Color.WHITE) {
                paint.setColor(ColorPalette.colors[i % ColorPalette.colors.length]);
                paint.setAlpha(alpha);
            }

            // A y of -descent lifts the baseline so descenders stay above the path, and padding/2
            // indents the text from the corner.
            c.drawText("" + text.charAt(i), padding / 2, -paint.descent(), paint);
            c.restore();

            offset += paint.measureText("" + text.charAt(i));
        }
    }

    public void draw(Canvas canvas, Context c) {
        // The size is set before updateCorners() because that method measures with p.
        p.setTextSize(getTextSize());
        p.setAntiAlias(true);
        updateCorners();
        Path textPath = new Path();

        // The text follows the rotated bottom edge, from bottom-left to bottom-right.
        textPath.moveTo(bottomLeftX, bottomLeftY);
        textPath.lineTo(bottomRightX, bottomRightY);

        // With zero offsets, the shadow spreads evenly around the glyphs.
        p.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        p.setColor(textColor);
        p.setAlpha(alpha);

        drawTextOnPath(canvas, textPath, this.text, p);

        if (selected) {
            // The outline is stroked with the same paint, so the style is switched here and
            // switched back at the end.
            p.setStyle(Paint.Style.STROKE);

            textPath.reset();
            textPath.moveTo(topLeftX, topLeftY);
            textPath.lineTo(topRightX, topRightY);
            textPath.lineTo(bottomRightX, bottomRightY);
            textPath.lineTo(bottomLeftX, bottomLeftY);
            textPath.lineTo(topLeftX, topLeftY);

            p.setColor(0xFFAF21EF);
            canvas.drawPath(textPath, p);

            Bitmap deleteButton = BitmapLoader.getBitmap(c, deleteIconId);
            Bitmap scaleButton = BitmapLoader.getBitmap(c, scaleIconId);
            Bitmap rotateButton = BitmapLoader.getBitmap(c, rotateIconId);


            Matrix transformer = new Matrix();
            // Each icon is centred on its corner by taking away half its size, then rotated about
            // that corner so it turns with the text.
            transformer.preTranslate(-(deleteButton.getWidth() >> 1) + topLeftX, -(deleteButton.getHeight() >> 1) + topLeftY);
            transformer.postRotate(rotation, topLeftX, topLeftY);
            canvas.drawBitmap(deleteButton, transformer, null);

            transformer.reset();
            transformer.preTranslate(-(rotateButton.getWidth() >> 1) + topRightX, -(rotateButton.getHeight() >> 1) + topRightY);
            transformer.postRotate(rotation, topRightX, topRightY);
            canvas.drawBitmap(rotateButton, transformer, null);

            transformer.reset();
            transformer.preTranslate(-(scaleButton.getWidth() >> 1) + bottomRightX, -(scaleButton.getHeight() >> 1) + bottomRightY);
            transformer.postRotate(rotation, bottomRightX, bottomRightY);
            canvas.drawBitmap(scaleButton, transformer, null);

            // The style is restored to FILL_AND_STROKE, not FILL, and the next text pass uses it.
            p.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    /**
     * The constructor's random placement is overwritten right away; the copy sits 10dp right and
     * down from the original. textSize is copied before setGradient so the new shader is measured
     * at the right size. The same gradient object is shared with the copy.
     */
    public ArtText copy() {
        ArtText ret = new ArtText(this.text, (int) parentWidth, (int) parentHeight, this.context);
        ret.centerX = this.centerX + ScreenUtils.dpToPx(10, context);
        ret.centerY = this.centerY + ScreenUtils.dpToPx(10, context);
        ret.rotation = this.rotation;

        ret.padding = this.padding;
        ret.textColor = this.textColor;
        ret.shadowColor = this.shadowColor;
        ret.alpha = this.alpha;
        ret.shadowRadius = this.shadowRadius;
        ret.textSize = this.textSize;
        ret.tintColor = this.tintColor;
        ret.accentColor = this.accentColor;

        ret.fontPath = this.fontPath;
        // This reloads the typeface into the copy's own Paint.
        ret.setFontPath(this.fontPath);

        ret.setGradient(gradient);

        return ret;
    }

    /**
     * A point counts as inside when distanceSquared(x, y) is at most (width+2+r)×(height+2+r). For
     * width 300, height 100 and an icon radius of 24, the limit is 326×126 = 41076. The
     * measurements use the paint's current size.
     */
    public boolean containsPoint(float x, float y) {
        final int width = ((int) (p.measureText(text) + padding));

        final int height = ((int) (p.getTextSize() + padding));

        float scaleIconRadius = BitmapLoader.getBitmap(context, scaleIconId).getWidth() / 2.0f;

        return distanceSquared(x, y) <= (width + 2 + scaleIconRadius) * (height + 2 + scaleIconRadius);
    }

    @Override
    public float getWidth() {
        // Both sizes are truncated to int, leave out padding and follow the paint, which draw()
        // updates from textSize.
        return ((int) p.measureText(text));
    }

    @Override
    public float getHeight() {
        return ((int) p.getTextSize());
    }

    /**
     * Sizes under 1.5% of the parent width are ignored and the old size is kept: with parentWidth
     * 1080 the minimum is 16.2, so 15 changes nothing.
     */
    public void setTextSize(float textSize) {
        final float minimum = parentWidth * 0.015f;
        if (textSize >= minimum)
            this.textSize = textSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * When the gradient is null, only the field is cleared; textColor and the paint's shader stay
     * as they were.
     */
    public void setGradient(ArtBGGradient gradient) {
        this.gradient = gradient;
        if (gradient != null) {
            // Marks the text as drawn with a gradient shader
            textColor = -2;
            p.setShader(buildShader());
        }
    }

    public ArtText(String text, int parentWidth, int parentHeight, Context context) {
        super(context);
        this.context = context;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        Random r = new Random();
        this.text = text;
        // The starting size is 2×25dp, which is 50dp.
        this.p.setTextSize(textSize = 2 * ScreenUtils.dpToPx(25, context));
        p.setDither(true);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        // Place the text at a random position inside the parent bounds
        if (parentWidth < (int) p.measureText(text)) {
            this.centerX += r.nextInt(ScreenUtils.dpToPxInt(context, 40)) + p.measureText(text) / 2;
        } else {
            // If the text fits, the centre gets 1..range plus half the width: a parent of 1080 and
            // text of 400 give range 680 and a shift of 201..880. When the widths are equal, range
            // would be 0, so it becomes 1 because nextInt needs a positive bound.
            int range = Math.abs(parentWidth - (int) p.measureText(text));
            if (range <= 0) {
                range = 1;
            }
            this.centerX += (r.nextInt(range) + 1) + (int) (p.measureText(text) / 2);
        }
        if (parentHeight < (int) p.getTextSize()) {
            // nextInt needs a positive bound, so a zero or negative parent height leaves centerY
            // alone.
            if (parentHeight > 0) {
                this.centerY += r.nextInt(parentHeight);
            }
        } else {
            int range = Math.abs(parentHeight - (int) p.getTextSize());
            if (range <= 0) {
                range = 1;
            }
            // The vertical shift is half the text size plus a random value from 0 up to range - 1.
            this.centerY += (int) (p.getTextSize() / 2) + (r.nextInt(range));
        }

        this.textColor = Color.BLACK;
        // The padding is set after placement, so the placement ignores it; later measurement and
        // drawing use it.
        this.padding = ScreenUtils.dpToPx(5, context);
    }
}
