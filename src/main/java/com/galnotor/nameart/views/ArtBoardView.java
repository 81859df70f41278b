/*
 * Keeps the board's background and its elements in drawing order, and turns touches into edits of
 * the selected element. ACTION_DOWN picks a mode from where the finger lands against the selected
 * element's corners, and stores the centre, distance and angle at that moment. ACTION_MOVE then
 * applies the mode against those stored values, or against the last touch point when moving. The
 * selection is held both here and in each element's selected flag, and select() keeps the two in
 * step.
 */
package com.galnotor.nameart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.nameart.ArtElement;
import com.galnotor.nameart.ArtText;
import com.galnotor.nameart.BitmapSticker;
import com.galnotor.nameart.R;
import com.galnotor.nameart.data.BGClass;
import com.galnotor.nameart.data.DataUtil;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The art board: the background, with every text and sticker over it, the last one on top. A tap
 * selects the element under it and a drag moves it. On the selected element's handles a tap on
 * the top-left one deletes it, a tap on a sticker's bottom-left one flips it, and a drag on the
 * top-right one turns it and on the bottom-right one resizes it.
 */
public class ArtBoardView extends View {
    /**
     * NONE stays after a delete, a flip, a tap on empty space or a locked sticker, so the moves
     * that follow change nothing.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TURN = 2;
    private static final int SIZE = 3;

    /**
     * Public so the activity can fill and clear it directly. Index order is drawing order, and hit
     * testing runs in reverse.
     */
    public final List<ArtElement> elements = new ArrayList<>();
    private BGClass bg;
    private ArtElement selected;
    private int mode;
    private float lastX;
    private float lastY;
    /**
     * Taken at touch-down; turning and resizing measure from these, not from the previous move.
     */
    private float downCenterX;
    private float downCenterY;
    private float downDistance;
    private double downAngle;
    private float downRotation;

    public ArtBoardView(Context context) {
        super(context);
        setBG(new BGClass());
    }

    public BGClass getBG() {
        return bg;
    }

    /**
     * Shows bg as the view's background, which fills the board.
     */
    public void setBG(BGClass bg) {
        this.bg = bg;
        Drawable drawable;
        switch (bg.type) {
            case BGClass.COLOR:
                drawable = new ColorDrawable(bg.color);
                break;
            case BGClass.PRE_GIVEN:
                drawable = new BitmapDrawable(getResources(), BitmapLoader.getBitmap(getContext(), DataUtil.getBGResIDForId(bg.id)));
                break;
            case BGClass.FROM_DEVICE:
                // Sampled to the view's size when the background is set.
                drawable = new BitmapDrawable(getResources(), ScreenUtils.loadFileBitmap(bg.path, getWidth(), getHeight()));
                break;
            case BGClass.GRADIENT:
                // The styles 0, 1 and 2 are GradientDrawable's linear, radial and sweep types; the
                // centre is a fraction of the board and the radius one of its width.
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.valueOf(bg.gradient.direction), bg.gradient.colors);
                gradient.setGradientType(bg.gradient.style);
                gradient.setGradientCenter(bg.gradient.centerX, bg.gradient.centerY);
                gradient.setGradientRadius(bg.gradient.radius * getWidth());
                drawable = gradient;
                break;
            default:
                drawable = new ColorDrawable(Color.WHITE);
        }
        setBackground(drawable);
    }

    public ArtElement getSelected() {
        return selected;
    }

    public void add(ArtElement element) {
        elements.add(element);
        select(element);
    }

    /**
     * Clears the old element's flag before setting the new one; null leaves nothing selected.
     */
    public void select(ArtElement element) {
        if (selected != null) selected.selected = false;
        selected = element;
        if (element != null) element.selected = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later elements draw over earlier ones.
        for (ArtElement element : elements) {
            element.draw(canvas, getContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        ArtElement e = selected;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Handles are tested in a fixed order, so where corners overlap on a small
                // element, deleting wins.
                if (e != null && onHandle(x, y, e.topLeftX, e.topLeftY)) {
                    elements.remove(e);
                    select(null);
                } else if (e != null && onHandle(x, y, e.topRightX, e.topRightY)) {
                    mode = TURN;
                } else if (e != null && onHandle(x, y, e.bottomRightX, e.bottomRightY)) {
                    mode = SIZE;
                    // Resizing multiplies the size at touch-down.
                    if (e instanceof ArtText) {
                        e.baseSize = ((ArtText) e).getTextSize();
                    } else {
                        e.setWidth(e.width);
                        e.setHeight(e.height);
                    }
                } else if (e instanceof BitmapSticker && onHandle(x, y, e.bottomLeftX, e.bottomLeftY)) {
                    ((BitmapSticker) e).toggleFlip();
                } else {
                    // Topmost hit first; a tap on empty space selects null, which clears the
                    // selection.
                    e = elementAt(x, y);
                    select(e);
                    // A locked sticker can still be selected and its handles used, but a drag does
                    // not move it.
                    if (e != null && !(e instanceof BitmapSticker && ((BitmapSticker) e).isLocked())) mode = MOVE;
                }
                if (e != null) {
                    downCenterX = (e.topLeftX + e.bottomRightX) / 2;
                    downCenterY = (e.topLeftY + e.bottomRightY) / 2;
                    downDistance = (float) Math.hypot(x - downCenterX, y - downCenterY);
                    downAngle = Math.toDegrees(Math.atan2(y - downCenterY, x - downCenterX));
                    downRotation = e.rotation;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // A text is placed by its centre and a sticker by its corner; each reads its own.
                    e.centerX += x - lastX;
                    e.centerY += y - lastY;
                    e.posX += x - lastX;
                    e.posY += y - lastY;
                } else if (mode == TURN) {
                    // Adds the angle swept round the centre since touch-down. Starting at rotation
                    // 10 with the finger at 0 degrees, moving the finger to 90 degrees gives 100.
                    e.rotation = (float) (downRotation + Math.toDegrees(Math.atan2(y - downCenterY, x - downCenterX)) - downAngle);
                } else if (mode == SIZE) {
                    // The ratio of the current distance from the centre to the distance at
                    // touch-down. Going from 50 to 75 pixels gives 1.5 times the size at
                    // touch-down.
                    e.setScale((float) Math.hypot(x - downCenterX, y - downCenterY) / downDistance);
                }
                break;
        }
        // Updated on every event, including the down, so the first move measures from where the
        // finger landed.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // The handle radius is half the width of the cached control_scale bitmap.
        float radius = BitmapLoader.getBitmap(getContext(), R.drawable.control_scale).getWidth() / 2f;
        return Math.hypot(x - handleX, y - handleY) <= radius;
    }

    private ArtElement elementAt(float x, float y) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).containsPoint(x, y)) return elements.get(i);
        }
        return null;
    }
}
