/*
 * Tests for the paint layer: stroke colour, brush size and soft edge, erasing, magic brushes, move
 * mode, undo and redo, and where a picked colour goes. Each test starts with one text moved near
 * the bottom, switches modes through the menu and drags on the board. Checks compare exact board
 * pixels and read the stroke records returned by getPaintDataFromJSON.
 */
package com.galnotor.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.galnotor.nameart.data.TouchClass;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ColorPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Colour, paint and brush, erase, magic brush, move, undo and redo.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintTest extends EditorHost {
    /**
     * Both must be entries of ColorPalette.colors, since colour() picks a cell by an exact match.
     */
    private static final int RED = 0xFFE53935;
    private static final int BLUE = 0xFF1E88E5;

    /**
     * A board with one text, out of the way at the bottom unless moved.
     */
    private ArtText startWithTextAtBottom() {
        startWithText("Rose");
        ArtText text = (ArtText) board.elements.get(0);
        text.centerX = 160;
        // Placing the text 40 px above the bottom keeps it clear of the strokes drawn between y 40
        // and y 233.
        text.centerY = board.getHeight() - 40;
        window();
        return text;
    }

    /**
     * The brush dialog's root holds the size bar at child 1 and the edge bar at child 3.
     */
    private void brush(int size, int edge) {
        menu(R.id.brush);
        ViewGroup box = (ViewGroup) dialogView();
        ((SeekBar) box.getChildAt(1)).setProgress(size);
        ((SeekBar) box.getChildAt(3)).setProgress(edge);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private void colour(int color) {
        menu(R.id.colour);
        // Picks each cell whose colour matches; a colour not in the palette picks nothing.
        for (int i = 0; i < ColorPalette.colors.length; i++) {
            if (ColorPalette.colors[i] == color) pickCell(i);
        }
    }

    @Test
    public void paintDrawsStrokesThatFollowTheFinger() {
        ArtText text = startWithTextAtBottom();
        menu(R.id.paint);
        // In paint mode the drag draws a horizontal stroke, and the test expects pure red at its
        // centre and white 20 px below. The text does not move, and exactly one stroke record is
        // kept.
        drag(40, 100, 280, 100);
        assertEquals(Color.RED, boardPixel(160, 100));
        assertEquals(Color.WHITE, boardPixel(160, 120));
        assertEquals(160, text.centerX, 0);
        assertEquals(1, paintView.getJSONPaintData().length);
    }

    @Test
    public void brushSetsSizeAndSoftEdge() {
        startWithTextAtBottom();
        menu(R.id.paint);
        drag(40, 100, 280, 100);
        // The starting brush leaves 8 px below the line white; after size 50 the new line reaches
        // that far.
        assertEquals(Color.WHITE, boardPixel(160, 108));
        brush(50, 0);
        drag(40, 160, 280, 160);
        assertEquals(Color.RED, boardPixel(160, 168));
        brush(50, 100);
        // Edge 100 gives a smooth-edge size of 10, and 13 px below the line shows a blend that is
        // neither white nor red.
        assertEquals(10, paintView.getSmoothEdgeSize(), 0);
        drag(40, 220, 280, 220);
        int blurred = boardPixel(160, 233);
        assertNotEquals(Color.WHITE, blurred);
        assertNotEquals(Color.RED, blurred);
    }

    @Test
    public void eraseClearsPaintButNotTheBoard() {
        startWithTextAtBottom();
        // Erasing is tested over a chosen background. The vertical erase stroke at x 160 crosses
        // the red line, so the crossing shows the background again while the line at x 60 keeps
        // its paint.
        menu(R.id.background);
        pickCell(20);
        int bg = BitmapLoader.getBitmap(activity, R.drawable.bg1).getPixel(0, 0);
        menu(R.id.paint);
        brush(50, 0);
        drag(40, 100, 280, 100);
        assertEquals(Color.RED, boardPixel(160, 100));
        menu(R.id.erase);
        brush(50, 0);
        drag(160, 60, 160, 140);
        assertEquals(bg, boardPixel(160, 100));
        assertEquals(Color.RED, boardPixel(60, 100));
    }

    @Test
    public void magicBrushStampsTheChosenBrush() {
        startWithTextAtBottom();
        menu(R.id.magic_brush);
        // There are 28 magic brushes. The test expects cell 2 to record magicBrushId 3 and to
        // stamp bg-free pixels of mg3's colour at (16, 16): none before the drag and more than 100
        // after.
        assertEquals(28, ((GridView) dialogView()).getAdapter().getCount());
        pickCell(2);
        int mg3 = BitmapLoader.getBitmap(activity, R.drawable.mg3).getPixel(16, 16);
        assertEquals(0, countOnBoard(mg3));
        drag(40, 100, 280, 100);
        assertTrue(countOnBoard(mg3) > 100);
        TouchClass stroke = paintView.getJSONPaintData()[0];
        assertTrue(stroke.isMagic);
        assertEquals(3, stroke.magicBrushId);
    }

    @Test
    public void moveTurnsPaintingOffSoTouchesReachTheElements() {
        ArtText text = startWithTextAtBottom();
        float y = text.centerY;
        menu(R.id.paint);
        // In paint mode a drag from the text's centre paints instead of moving it. After switching
        // to move mode the same drag moves the text 100 px up and adds no stroke record.
        drag(160, y, 160, y - 100);
        assertEquals(y, text.centerY, 0);
        menu(R.id.move);
        drag(160, y, 160, y - 100);
        assertEquals(y - 100, text.centerY, 0.01);
        assertEquals(1, paintView.getJSONPaintData().length);
    }

    @Test
    public void undoAndRedoStrokes() {
        startWithTextAtBottom();
        menu(R.id.paint);
        drag(40, 100, 280, 100);
        // Undo removes both the pixels and the record of the last stroke, and redo brings both
        // back.
        menu(R.id.undo);
        assertEquals(Color.WHITE, boardPixel(160, 100));
        assertEquals(0, paintView.getJSONPaintData().length);
        menu(R.id.redo);
        assertEquals(Color.RED, boardPixel(160, 100));
        assertEquals(1, paintView.getJSONPaintData().length);

        // A tap paints a dot, which comes back when the records are replayed, as on opening.
        tap(160, 200);
        // Feeding the current records back in redraws them, and the tap's dot must survive. Undo
        // then drops only the newest record, the dot, and keeps the earlier line.
        paintView.setPaintDataFromJSON(paintView.getJSONPaintData());
        assertEquals(Color.RED, boardPixel(160, 200));
        menu(R.id.undo);
        assertEquals(Color.WHITE, boardPixel(160, 200));
        assertEquals(Color.RED, boardPixel(160, 100));
    }

    @Test
    public void colourGoesToTheTextTheStickerOrThePaint() {
        ArtText text = startWithTextAtBottom();
        // With text selected, a colour goes to the text.
        colour(RED);
        assertEquals(RED, text.getTextColor());
        assertTrue(countOnBoard(RED) > 0);

        // White gives multicolour text, a palette colour for each letter.
        colour(Color.WHITE);
        assertTrue(countOnBoard(ColorPalette.colors[1]) > 0);
        assertTrue(countOnBoard(ColorPalette.colors[2]) > 0);
        // At alpha 128 the letters blend with the white board, so no pixel keeps the exact palette
        // colour.
        text.setAlpha(128);
        assertEquals(0, countOnBoard(ColorPalette.colors[1]));

        menu(R.id.sticker);
        pickCell(0);
        BitmapSticker sticker = (BitmapSticker) board.getSelected();
        // With a sticker selected, the colour becomes its filter, and its centre pixel shows
        // exactly that colour.
        colour(RED);
        assertEquals(RED, sticker.getFilterColor());
        assertEquals(RED, boardPixel((sticker.topLeftX + sticker.bottomRightX) / 2, (sticker.topLeftY + sticker.bottomRightY) / 2));

        // In paint mode the colour goes to the brush only, so the sticker's filter stays red.
        menu(R.id.paint);
        colour(BLUE);
        drag(20, 40, 300, 40);
        assertEquals(BLUE, boardPixel(160, 40));
        assertEquals(RED, sticker.getFilterColor());
    }
}
