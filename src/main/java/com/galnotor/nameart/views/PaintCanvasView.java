/*
 * A drawing view that turns each finger gesture into a stroke and draws it as a solid line, as a
 * CLEAR-mode eraser line, or as a bitmap stamped repeatedly along the path. A down event starts a
 * path and a settings record, move events extend the path, and an up event commits a PaintStroke
 * to strokes and a TouchClass with the flat point list to paintData. Undo and redo move the last
 * element of each list between paired stacks. setPaintDataFromJSON replays saved records through
 * the same start, continue and finish steps. Stroke widths are computed from the static
 * brushSizeMin and brushSizeRange, so those need values before construction or resizing.
 */
package com.galnotor.nameart.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.nameart.R;
import com.galnotor.nameart.data.DataConst;
import com.galnotor.nameart.data.DataUtil;
import com.galnotor.nameart.data.TouchClass;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ColorPalette;
import com.galnotor.nameart.util.PaintStroke;
import com.galnotor.nameart.util.ScreenUtils;

import java.util.Arrays;
import java.util.Vector;

public class PaintCanvasView extends View implements ColorPalette, DataConst {
    private boolean isPainting;
    private boolean isErasing;
    private boolean isMagic;


    private Context context;
    private int paintColor = Color.RED;
    private Paint strokePaint;
    private Vector<PaintStroke> strokes;
    private Vector<PaintStroke> redoStrokes;
    private int magicBrushResId = R.drawable.mg1;
    private float smoothEdgeSize;
    private float lastTouchX;
    private float lastTouchY;
    private float paintSizePercentage;
    private float paintStrokeWidth;
    private float eraserStrokeWidth;
    private float eraserSizePercentage;
    Vector<TouchClass> paintData;
    Vector<TouchClass> redoPaintData;
    Path currentPath;
    TouchClass currentTouch;
    Vector<Float> touchPoints = new Vector<>();
    private Bitmap magicBrushBitmap;
    /**
     * Both start at -1 and feed every width calculation; for example, with min 5 and range 45, a
     * size of 10% gives 5 + 45 * 10 / 100 = 9.5 px.
     */
    public static float brushSizeRange = -1;
    public static float brushSizeMin = -1;
    private Paint bitmapPaint = new Paint();

    public PaintCanvasView(Context context) {
        super(context);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        this.context = context;
        strokes = new Vector<>();
        redoStrokes = new Vector<>();
        paintData = new Vector<>();
        redoPaintData = new Vector<>();
        //initializing paint
        strokePaint = new Paint();
        magicBrushBitmap = BitmapLoader.getBitmap(context, R.drawable.mg1);
        paintSizePercentage = 10;
        paintStrokeWidth = brushSizeMin + brushSizeRange * paintSizePercentage / 100f;
        // eraserSizePercentage is still 0 here, so the eraser starts at exactly brushSizeMin.
        eraserStrokeWidth = brushSizeMin + brushSizeRange * eraserSizePercentage / 100f;
        smoothEdgeSize = 0f;
        // Renders into a software layer, so blur mask filters and CLEAR-mode eraser strokes act on
        // this view's own pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, new Paint());
    }

    /**
     * Magic Brush paint
     */
    private void drawMagicBrushAlongPath(Canvas canvas, Path path, Bitmap magicBrushBitmap, int brushBitmapResId) {
        // The anchor is the bitmap's center, so each stamp is centered on the path point and
        // rotates about its middle.
        float anchorX = magicBrushBitmap.getWidth() / 2f;
        float anchorY = magicBrushBitmap.getHeight() / 2f;
        PathMeasure measure = new PathMeasure(path, false);
        // Brushes whose mapped id is below 14 start half a width in and step a full width plus 1
        // dp, placing stamps side by side. Other brushes start a quarter width in and step half a
        // width, so stamps overlap. For a 40 px bitmap that is 20 then every 40 + 1dp, versus 10
        // then every 20.
        float initialAdvance = DataUtil.getMagicFixIdForResId(brushBitmapResId) < 14 ? magicBrushBitmap.getWidth() / 2f : magicBrushBitmap.getWidth() / 4f;
        float advance = DataUtil.getMagicFixIdForResId(brushBitmapResId) < 14 ? magicBrushBitmap.getWidth() + ScreenUtils.dpToPx(1, getContext()) : magicBrushBitmap.getWidth() >> 1;
        float[] pos = new float[2];
        float[] tan = new float[2];
        for (float distance = initialAdvance; distance < measure.getLength(); distance += advance) {
            measure.getPosTan(distance, pos, tan);
            // Turns the path tangent into degrees so each stamp follows the stroke's direction.
            float degree = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
            // save and restore keep each stamp's translate and rotate from piling onto the next
            // one.
            canvas.save();
            canvas.translate(pos[0] - anchorX, pos[1] - anchorY);
            canvas.rotate(degree, anchorX, anchorY);
            canvas.drawBitmap(magicBrushBitmap, 0f, 0f, bitmapPaint);
            canvas.restore();
        }
    }

    private void createEraserPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // CLEAR writes transparent pixels wherever the stroke covers, removing what earlier
        // strokes drew beneath it.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setColor(Color.TRANSPARENT);
    }

    private void continueStroke(float targetX, float targetY) {
        float dx = Math.abs(targetX - lastTouchX);
        float dy = Math.abs(targetY - lastTouchY);
        Log.d("Name_Art", "touch_move: " + dx + "-" + dy);
        // Moves under 4 px on both axes are ignored and do not update the last point, so small
        // jitters add up until they pass the threshold.
        if (dx >= 4f || dy >= 4f) {
            // Uses the previous point as the control point and ends at the midpoint, which smooths
            // corners. From (10,10) to (20,14), the curve ends at (15,12) and the last point
            // becomes (20,14).
            currentPath.quadTo(lastTouchX, lastTouchY, (targetX + lastTouchX) / 2f, (targetY + lastTouchY) / 2f);
            lastTouchX = targetX;
            lastTouchY = targetY;
        }
    }

    private void createStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(paintColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setShader(null);
    }

    /**
     * Starts a new stroke path at the given point
     */
    private void startStroke(float targetX, float targetY) {

        // Magic strokes skip this block, so their width and filter are left as they were.
        if (isPainting) {
            strokePaint.setStrokeWidth(paintStrokeWidth);
            MaskFilter maskFilter = null;
            // Below 0.5 the filter is set to null, which also removes a blur left on the paint by
            // an earlier stroke.
            if (smoothEdgeSize >= .5f) {
                maskFilter = new BlurMaskFilter(smoothEdgeSize, BlurMaskFilter.Blur.NORMAL);
            }
            strokePaint.setMaskFilter(maskFilter);
        } else if (isErasing) {
            strokePaint.setStrokeWidth(eraserStrokeWidth);
            MaskFilter maskFilter = null;
            if (smoothEdgeSize >= .5f) {
                maskFilter = new BlurMaskFilter(smoothEdgeSize, BlurMaskFilter.Blur.NORMAL);
            }
            strokePaint.setMaskFilter(maskFilter);
        }
        currentPath = new Path();
        currentPath.moveTo(targetX, targetY);
        lastTouchX = targetX;
        lastTouchY = targetY;

    }

    private void finishStroke() {

        // The last quadratic segment stops at a midpoint, so this line carries the path through to
        // the final accepted point. Requires startStroke to have run first, since currentPath must
        // not be null.
        currentPath.lineTo((lastTouchX), (lastTouchY));
        // The stroke keeps a reference to strokePaint, so a fresh Paint is built below to stop
        // later color or width changes from altering the committed stroke.
        PaintStroke stroke = new PaintStroke(currentPath, strokePaint, isMagic);
        if (isMagic) {
            stroke.setBrushBitmap(magicBrushBitmap, magicBrushResId);
        }
        strokes.add(stroke);
        // A new stroke makes the undone strokes unreachable, so the redo stack is emptied.
        redoStrokes.removeAllElements();

        if (isPainting) {
            createStrokePaint();
        } else if (!isMagic && isErasing) {
            createEraserPaint();
        }
        // Nulling the path stops onDraw from drawing it as a live stroke.
        currentPath = null;
    }

    public void redo() {
        if (redoStrokes.size() > 0) {
            // Moves one entry from each redo stack, keeping strokes and paintData in step.
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            paintData.add(redoPaintData.remove(redoPaintData.size() - 1));
            invalidate();
        }

    }

    private void setEraserSizePercentage(float size) {
        eraserSizePercentage = size;
        eraserStrokeWidth = brushSizeMin + brushSizeRange * size / 100f;
    }

    public float getEraserSizePercentage() {
        return eraserSizePercentage;
    }

    private void setPaintSizePercentage(float size) {
        paintSizePercentage = size;
        paintStrokeWidth = brushSizeMin + brushSizeRange * size / 100f;
        Log.d("NAME_ART", "setPaintSizePercentage: Width: " + getWidth() + "  Height: " + getHeight());
    }

    public TouchClass[] getJSONPaintData() {
        // Copies only the references into a new array; each TouchClass is the same object held in
        // paintData.
        TouchClass[] touches = new TouchClass[paintData.size()];
        int index = 0;
        for (TouchClass t : paintData) {
            touches[index] = t;
            index++;
        }
        return touches;

    }

    public float getPaintPercentageSize() {
        return paintSizePercentage;
    }

    public float getSmoothEdgeSize() {
        return smoothEdgeSize;
    }

    public void undo() {
        if (strokes.size() > 0) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redoPaintData.add(paintData.remove(paintData.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are drawn oldest first, so an eraser stroke clears only strokes made before it.
        for (int i = 0; i < strokes.size(); i++) {
            PaintStroke stroke = strokes.get(i);

            if (stroke.isMagic())
                drawMagicBrushAlongPath(canvas, stroke.getPath(), stroke.getBrushBitmap(), stroke.getBrushResId());
            else {
                canvas.drawPath(stroke.getPath(), stroke.getPaint());
            }

        }
        // The stroke still in progress is drawn last. Magic mode takes precedence over painting
        // and erasing.
        if (currentPath != null)
            if (isMagic)
                drawMagicBrushAlongPath(canvas, currentPath, magicBrushBitmap, magicBrushResId);
            else if (isPainting || isErasing)
                canvas.drawPath(currentPath, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // Records the current settings at the start of the gesture, so later setting changes
            // do not affect how this stroke is replayed.
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                currentTouch = new TouchClass();
                currentTouch.isErasing = isErasing;
                currentTouch.isMagic = isMagic;
                currentTouch.isPainting = isPainting;
                currentTouch.brushSmoothnessSize = smoothEdgeSize;
                currentTouch.paintSizePercentage = paintSizePercentage;
                currentTouch.eraserSizePercentage = eraserSizePercentage;
                currentTouch.paintColor = paintColor;
                // Stores the mapped id rather than the resource id; the replay maps it back with
                // getMagicResIDForFixId.
                currentTouch.magicBrushId = DataUtil.getMagicFixIdForResId(magicBrushResId);

                // Points are stored as a flat list of alternating x and y values, starting with
                // the down position.
                touchPoints.clear();
                touchPoints.add(x);//First point
                touchPoints.add(y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                touchPoints.add(x);
                touchPoints.add(y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                finishStroke();
                // Every raw move is kept, including moves under 4 px that continueStroke skipped;
                // the same filtering applies again on replay.
                int size = touchPoints.size();
                float[] touchpointArray = new float[size];
                for (int i = 0; i < size; i++)
                    touchpointArray[i] = touchPoints.get(i);
                touchPoints.clear();
                currentTouch.touchPoints = touchpointArray;
                paintData.add(currentTouch);
                redoPaintData.removeAllElements();
                invalidate();
                break;
        }

        // Returning false on a down event means Android sends no further events for that gesture,
        // so nothing is drawn unless a mode is active.
        return isPainting || isErasing || isMagic;
    }

    public void setErase(boolean isErasing) {
        this.isErasing = isErasing;
        if (isErasing) {
            // Turning erase off leaves strokePaint unchanged.
            createEraserPaint();
        }

    }


    public void setMagicBrush(boolean isMagic) {
        this.isMagic = isMagic;
        if (isMagic && magicBrushBitmap == null)
            setMagicBrushStyle(R.drawable.mg1);
    }

    public void setMagicBrushStyle(int resId) {
        magicBrushBitmap = BitmapLoader.getBitmap(context, resId);
        magicBrushResId = resId;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        // Also recolors the paint currently in use, so an in-progress solid stroke changes color
        // as well.
        strokePaint.setColor(paintColor);
    }

    public void setPaintDataFromJSON(TouchClass[] touches) {
        strokes.clear();
        redoStrokes.clear();
        paintData.removeAllElements();
        Log.d("Name_Art", "setPaintDataFromJSON: " + touches.length);
        paintData.addAll(Arrays.asList(touches));
        for (TouchClass t : paintData) {
            // The setters run in this order, so when several mode flags are set, the paint built
            // by the last setter (setPainting) wins.
            setMagicBrush(t.isMagic);
            setErase(t.isErasing);
            setPainting(t.isPainting);
            setPaintColor(t.paintColor);
            setPaintSizePercentage(t.paintSizePercentage);
            setEraserSizePercentage(t.eraserSizePercentage);
            setSmoothEdgeSize(t.brushSmoothnessSize);
            setMagicBrushStyle(DataUtil.getMagicResIDForFixId(t.magicBrushId));
            // A record holding only its first point becomes a dot, as the tap that made it did.
            if (t.touchPoints != null && t.touchPoints.length >= 2) {
                startStroke(t.touchPoints[0], t.touchPoints[1]);
                // The bound of length - 1 keeps x and y paired. For six floats, the stroke starts
                // at (0,1) and continues through (2,3) and (4,5).
                for (int i = 2; i < t.touchPoints.length - 1; i += 2) {
                    continueStroke(t.touchPoints[i], t.touchPoints[i + 1]);
                }
                finishStroke();
            }
        }
        // All modes are switched off after the replay, so the view consumes no touches until the
        // caller picks a mode again.
        setMagicBrush(false);
        setErase(false);
        setPainting(false);


    }

    public void setPainting(boolean isPainting) {
        this.isPainting = isPainting;
        if (isPainting)
            createStrokePaint();
    }

    /**
     * The eraser takes precedence when both flags are set. In magic-only mode, the size is not
     * changed.
     */
    public void setSize(float progress) {
        if (isErasing) {
            setEraserSizePercentage(progress);

        } else if (isPainting) {
            setPaintSizePercentage(progress);
        }
    }

    public void setSmoothEdgePosition(float p) {
        // Maps the position through ScreenUtils.interpolate with bounds 0 and 10. The result is
        // used as the blur radius, and values below 0.5 give a hard edge.
        smoothEdgeSize = ScreenUtils.interpolate(0, 10, p);
    }

    public void setSmoothEdgeSize(float brushSmoothnessSize) {
        smoothEdgeSize = brushSmoothnessSize;
    }

}
