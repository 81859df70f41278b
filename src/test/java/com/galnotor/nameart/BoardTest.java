/*
 * Robolectric tests that drive MainActivity through the EditorHost helpers and check what the
 * board holds and draws. The tests cover starting with or without text, adding text from the menu,
 * touch gestures on text and sticker handles, copying, and the sticker and background pickers.
 * Each test starts the activity, then sends menu clicks, dialog answers or board-relative touches,
 * and each helper redraws the window afterwards. Checks read element fields such as centre,
 * corners, size, rotation and flip, and compare exact pixel colours in the drawn window.
 */
package com.galnotor.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;

import com.galnotor.nameart.data.BGClass;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.views.ShapedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, text, touches, copy, stickers and backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest extends EditorHost {
    /**
     * An opaque colour the tests look for on the board: it must appear while text is selected and
     * be absent once a tap on empty board clears the selection.
     */
    private static final int DELETE_HANDLE = 0xFFD32F2F;

    /**
     * Asserts the count first, so a wrong number of elements fails with a clear count mismatch
     * rather than an index or cast error.
     */
    private ArtText onlyText() {
        assertEquals(1, board.elements.size());
        return (ArtText) board.elements.get(0);
    }

    @Test
    public void startedWithTextShowsIt() {
        startWithText("Rose");
        ArtText text = onlyText();
        assertEquals("Rose", text.getText());
        assertTrue(text.selected);
        // Some pure black pixels must be drawn, which the test takes as the text being visible.
        assertTrue(countOnBoard(Color.BLACK) > 0);
        assertTrue(countOnBoard(DELETE_HANDLE) > 0);
    }

    @Test
    public void startedBareAsksForTextFirst() {
        // With no text extra the board starts empty and a dialog titled "Text" asks for it;
        // answering adds the only element.
        start(intent());
        assertTrue(board.elements.isEmpty());
        assertEquals("Text", shadowOf(dialog()).getTitle().toString());
        answer("Lily");
        assertEquals("Lily", onlyText().getText());
    }

    @Test
    public void menuTextAddsSelectedText() {
        startWithText("Rose");
        // The new text is appended at index 1, takes the selection and leaves the first text
        // unselected.
        menu(R.id.text);
        answer("Lily");
        assertEquals(2, board.elements.size());
        ArtText added = (ArtText) board.elements.get(1);
        assertEquals("Lily", added.getText());
        assertSame(added, board.getSelected());
        assertFalse(board.elements.get(0).selected);
    }

    @Test
    public void touchesSelectMoveTurnResizeAndDeleteText() {
        startWithText("Rose");
        ArtText text = onlyText();
        // Moving the centre by hand needs the window() redraw that follows, so the corners used by
        // later hit tests are laid out at the new place.
        text.centerX = 160;
        text.centerY = 200;
        window();
        // A point 5 px in from the bottom-left corner of the board is far from the text, so the
        // tap lands on empty board.
        tap(5, board.getHeight() - 5);
        assertNull(board.getSelected());
        assertEquals(0, countOnBoard(DELETE_HANDLE));

        // A drag that starts on the centre moves the element by the finger's offset, here (+20,
        // +30), to end at (180, 230).
        drag(160, 200, 180, 230);
        assertSame(text, board.getSelected());
        assertEquals(180, text.centerX, 0.01);
        assertEquals(230, text.centerY, 0.01);

        // The top-right handle turns it by the angle the finger sweeps about the centre.
        float cx = (text.topLeftX + text.bottomRightX) / 2, cy = (text.topLeftY + text.bottomRightY) / 2;
        // (hx, hy) runs from the centre to the handle, and the target (cx - hy, cy + hx) is that
        // vector turned a quarter turn. For example, a handle at (+50, -20) from the centre is
        // dragged to (+20, +50), and the test expects 90 degrees.
        float hx = text.topRightX - cx, hy = text.topRightY - cy;
        drag(text.topRightX, text.topRightY, cx - hy, cy + hx);
        assertEquals(90, text.rotation, 0.5);

        // The bottom-right handle resizes from the size at touch-down, never below the minimum.
        float size = text.getTextSize();
        // The centre is taken again from the corners as laid out after the turn.
        cx = (text.topLeftX + text.bottomRightX) / 2;
        cy = (text.topLeftY + text.bottomRightY) / 2;
        // Dragging the handle to 1.5 times its distance from the centre should scale the text size
        // by 1.5, within half a pixel.
        drag(text.bottomRightX, text.bottomRightY, cx + (text.bottomRightX - cx) * 1.5f, cy + (text.bottomRightY - cy) * 1.5f);
        assertEquals(size * 1.5f, text.getTextSize(), 0.5);
        size = text.getTextSize();
        // A single move to 1% of the distance, with no lift, must leave the size as it was before.
        touch(MotionEvent.ACTION_DOWN, text.bottomRightX, text.bottomRightY);
        touch(MotionEvent.ACTION_MOVE, cx + (text.bottomRightX - cx) * 0.01f, cy + (text.bottomRightY - cy) * 0.01f);
        assertEquals(size, text.getTextSize(), 0.01);

        // The top-left handle deletes the element, leaving the board empty.
        tap(text.topLeftX, text.topLeftY);
        assertTrue(board.elements.isEmpty());
    }

    @Test
    public void touchesResizeFlipAndHoldLockedSticker() {
        startWithText("Rose");
        // Removing the text leaves the sticker as the only element, so no touch can land on the
        // text instead.
        board.elements.clear();
        menu(R.id.sticker);
        pickCell(0);
        BitmapSticker sticker = (BitmapSticker) board.getSelected();
        float width = sticker.width;
        float cx = (sticker.topLeftX + sticker.bottomRightX) / 2, cy = (sticker.topLeftY + sticker.bottomRightY) / 2;
        // A point half a width right of the centre counts as near the edge, while the centre
        // itself does not.
        assertTrue(sticker.isNearEdge(cx + width / 2, cy));
        assertFalse(sticker.isNearEdge(cx, cy));
        // Doubling the handle's distance from the centre doubles the sticker width.
        drag(sticker.bottomRightX, sticker.bottomRightY, cx + (sticker.bottomRightX - cx) * 2, cy + (sticker.bottomRightY - cy) * 2);
        assertEquals(width * 2, sticker.width, 0.5);

        // A tap on the bottom-left handle mirrors the sticker, which getFlip reports as -1.
        tap(sticker.bottomLeftX, sticker.bottomLeftY);
        assertEquals(-1, sticker.getFlip());

        // When the sticker is locked, a drag from its centre still selects it but leaves posX
        // unchanged.
        sticker.setLocked(true);
        float x = sticker.posX;
        cx = (sticker.topLeftX + sticker.bottomRightX) / 2;
        cy = (sticker.topLeftY + sticker.bottomRightY) / 2;
        drag(cx, cy, cx + 30, cy + 30);
        assertSame(sticker, board.getSelected());
        assertEquals(x, sticker.posX, 0);
    }

    @Test
    public void copyDuplicatesTheSelectedElement() {
        startWithText("Rose");
        ArtText text = onlyText();
        // Copy selects a new element with the same text and size, placed 10 px right of the
        // original.
        menu(R.id.copy);
        ArtText copy = (ArtText) board.getSelected();
        assertNotEquals(text, copy);
        assertEquals("Rose", copy.getText());
        assertEquals(text.getTextSize(), copy.getTextSize(), 0);
        assertEquals(text.centerX + 10, copy.centerX, 0.01);

        // Copy works on stickers too. The board then holds four elements: the text, its copy, the
        // sticker and the sticker's copy. The copy shares the same Bitmap instance and keeps the
        // width and the mirror flip.
        menu(R.id.sticker);
        pickCell(3);
        BitmapSticker sticker = (BitmapSticker) board.getSelected();
        tap(sticker.bottomLeftX, sticker.bottomLeftY);
        menu(R.id.copy);
        BitmapSticker stickerCopy = (BitmapSticker) board.getSelected();
        assertEquals(4, board.elements.size());
        assertSame(sticker.getBitmap(), stickerCopy.getBitmap());
        assertEquals(sticker.width, stickerCopy.width, 0);
        assertEquals(-1, stickerCopy.getFlip());
    }

    @Test
    public void stickerPickerOffersEveryStickerAndAddsTheChosenOne() throws InterruptedException {
        startWithText("Rose");
        menu(R.id.sticker);
        GridView grid = (GridView) dialogView();
        // The sticker grid offers 437 cells.
        assertEquals(437, grid.getAdapter().getCount());
        // The cell's bitmap arrives after getView returns, so awaitLoaded polls for it before cell
        // 5 is compared with st6 pixel for pixel.
        ShapedImageView cell = (ShapedImageView) grid.getAdapter().getView(5, null, grid);
        awaitLoaded(cell);
        Bitmap st6 = BitmapLoader.getBitmap(activity, R.drawable.st6);
        assertTrue(cell.getBitmap().sameAs(st6));
        Bitmap st1 = BitmapLoader.getBitmap(activity, R.drawable.st1);
        // The cell keeps whatever bitmap is set on it; pickCell later builds a new view, so this
        // does not change the sticker that gets added.
        cell.setBitmap(st1);
        assertSame(st1, cell.getBitmap());

        // The added sticker must hold the very instance that BitmapLoader returned for st6, and
        // picking a sticker closes the dialog.
        pickCell(5);
        BitmapSticker sticker = (BitmapSticker) board.getSelected();
        assertSame(st6, sticker.getBitmap());
        assertTrue(sticker.fitX);
        assertFalse(dialog().isShowing());
        // The board pixel under the sticker's centre must equal pixel (32, 32) of the st6 bitmap.
        assertEquals(st6.getPixel(32, 32), boardPixel((sticker.topLeftX + sticker.bottomRightX) / 2, (sticker.topLeftY + sticker.bottomRightY) / 2));
    }

    @Test
    public void backgroundPickerStoresTheChoiceAndFramesIt() {
        startWithText("Rose");
        board.elements.clear();
        // With no elements and no chosen background, the board corner is white.
        assertEquals(Color.WHITE, boardPixel(2, 2));
        menu(R.id.background);
        assertEquals(61, ((GridView) dialogView()).getAdapter().getCount());
        // Cell 20 stores a PRE_GIVEN background with id 101. Both opposite corners, checked 2 px
        // in, must show bg1's top-left colour, so the image covers the whole board.
        pickCell(20);
        BGClass bg = board.getBG();
        assertEquals(BGClass.PRE_GIVEN, bg.type);
        assertEquals(101, bg.id);
        int bg1 = BitmapLoader.getBitmap(activity, R.drawable.bg1).getPixel(0, 0);
        assertEquals(bg1, boardPixel(2, 2));
        assertEquals(bg1, boardPixel(board.getWidth() - 2, board.getHeight() - 2));

        // Reopening the picker leaves ShapedImageView.specialShapeId set to the chosen drawable.
        menu(R.id.background);
        assertEquals(R.drawable.bg1, ShapedImageView.specialShapeId);
    }
}
