/*
 * Base for the activity tests, acting as the person at the screen. start builds MainActivity
 * through Robolectric, runs the main looper, and takes the board and paint views from the content
 * root's first child. Every action helper runs the looper and then draws the whole window, so
 * element corners that later hit tests use are always current. Touch and pixel helpers take
 * board-relative coordinates and add the board's offset in the window.
 */
package com.galnotor.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.galnotor.nameart.data.DataConst;
import com.galnotor.nameart.views.ArtBoardView;
import com.galnotor.nameart.views.PaintCanvasView;
import com.galnotor.nameart.views.ShapedImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the person at the screen: starts MainActivity, uses its menu and dialogs, touches the
 * board, and reads the drawn window.
 */
public abstract class EditorHost {
    /**
     * Set by start; the helpers that use these fields need start to have run first.
     */
    protected MainActivity activity;
    protected ArtBoardView board;
    protected PaintCanvasView paintView;

    protected static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    protected void start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Relies on the content root's first child being a ViewGroup whose child 0 is the board
        // and child 1 the paint view; any other layout fails at the casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        board = (ArtBoardView) root.getChildAt(0);
        paintView = (PaintCanvasView) root.getChildAt(1);
        // The first draw lays out the corners of any text the start added.
        window();
    }

    protected void startWithText(String text) {
        start(intent().putExtra(DataConst.INTENT_USER_TEXT_DATA, text));
    }

    /**
     * Runs the tasks queued on the main looper, so posted work such as showing a dialog finishes
     * before the test looks.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static View dialogView() {
        return shadowOf(dialog()).getView();
    }

    /**
     * Types into the latest dialog's field and presses its OK button.
     */
    protected void answer(String text) {
        ((EditText) dialogView()).setText(text);
        // press also runs the looper and redraws, so the answer is on the board when this returns.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle();
        window();
    }

    protected void pickCell(int position) {
        GridView grid = (GridView) dialogView();
        // Builds a fresh cell view for the position and passes the position as the item id as
        // well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        window();
    }

    protected static void awaitLoaded(ShapedImageView cell) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and ends early once a bitmap is set.
        // It never fails on timeout, so the caller's own assertion catches a cell that never
        // loaded.
        for (int i = 0; i < 500 && cell.getBitmap() == null; i++) Thread.sleep(10);
        idle();
    }

    /**
     * Draws the whole window, as a frame on the screen would; elements lay out their corners here.
     */
    protected Bitmap window() {
        View decor = activity.getWindow().getDecorView();
        // The shot matches the decor view's size; a decor view with zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        return shot;
    }

    protected int[] boardOrigin() {
        int[] origin = new int[2];
        // The board's top-left corner in window coordinates, which all board-relative points are
        // shifted by.
        board.getLocationInWindow(origin);
        return origin;
    }

    protected int boardPixel(float x, float y) {
        int[] origin = boardOrigin();
        // Fractions are truncated to whole pixels, and every call draws the whole window again.
        return window().getPixel(origin[0] + (int) x, origin[1] + (int) y);
    }

    /**
     * How many pixels of the board show exactly this colour.
     */
    protected int countOnBoard(int color) {
        Bitmap shot = window();
        int[] origin = boardOrigin();
        int count = 0;
        // Counts only exact ARGB matches, so blended, anti-aliased or translucent pixels are never
        // counted.
        for (int y = 0; y < board.getHeight(); y++) {
            for (int x = 0; x < board.getWidth(); x++) {
                if (shot.getPixel(origin[0] + x, origin[1] + y) == color) count++;
            }
        }
        return count;
    }

    /**
     * One touch event at a point of the board, sent to the window, then a frame.
     */
    protected void touch(int action, float x, float y) {
        int[] origin = boardOrigin();
        // Down and event times are 0 and the point is in window coordinates, so the board gets the
        // event through normal dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, origin[0] + x, origin[1] + y, 0);
        activity.dispatchTouchEvent(event);
        // The event is returned to the pool once it has been dispatched.
        event.recycle();
        window();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Four moves at quarter steps, so a drag from 160 to 180 moves through 165, 170, 175 and
        // 180 before the lift at the target.
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
    }
}
