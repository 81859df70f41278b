/*
 * Sets up the editor as two layers: the art board, and the paint canvas over it. Once the board is
 * laid out, it opens a saved art, adds a text from the intent, or asks for one. Menu commands go
 * through two dialog helpers: ask() for a typed line, and pick() or pickDrawable() for a grid of
 * choices. Each answer then changes the board or the paint canvas. Saving turns every board
 * element into a StickersAndTextClass record, finding each sticker's source in stickerSources by
 * its bitmap; opening does the reverse after scaling the art to this board. The painting flag
 * decides whether a chosen colour goes to the paint or to the selected element.
 */
package com.galnotor.nameart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotor.nameart.data.Art;
import com.galnotor.nameart.data.ArtInfo;
import com.galnotor.nameart.data.BGClass;
import com.galnotor.nameart.data.DataConst;
import com.galnotor.nameart.data.DataUtil;
import com.galnotor.nameart.data.FilterClass;
import com.galnotor.nameart.data.NameArtClass;
import com.galnotor.nameart.data.StickersAndTextClass;
import com.galnotor.nameart.util.BitmapLoader;
import com.galnotor.nameart.util.ColorPalette;
import com.galnotor.nameart.util.ScreenUtils;
import com.galnotor.nameart.views.ArtBoardView;
import com.galnotor.nameart.views.PaintCanvasView;
import com.galnotor.nameart.views.ShapedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntUnaryOperator;

/**
 * The editor: the art board under the paint canvas, and the menu that adds to them.
 */
public class MainActivity extends Activity implements DataConst {
    private ArtBoardView board;
    private PaintCanvasView paintView;
    /**
     * True only while plain paint mode is on; erase and magic brush leave it false. colour() and
     * askBrush() read it to choose between the paint and the selected element or eraser.
     */
    private boolean painting;
    /**
     * Kept as it came from the opened art and written back; nothing draws it.
     */
    private FilterClass filter = new FilterClass();
    /**
     * Where each sticker's bitmap came from: a sticker number, or a gallery image. Stickers of one
     * drawable and copies share their bitmap, and so their source.
     */
    private final Map<Bitmap, StickersAndTextClass> stickerSources = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PaintCanvasView takes its stroke widths from these when it is built.
        PaintCanvasView.brushSizeMin = ScreenUtils.dpToPx(2, this);
        PaintCanvasView.brushSizeRange = ScreenUtils.dpToPx(40, this);
        board = new ArtBoardView(this);
        paintView = new PaintCanvasView(this);
        FrameLayout root = new FrameLayout(this);
        // Children added later are drawn over earlier ones, so the board must go in first to sit
        // under the paint canvas.
        root.addView(board);
        root.addView(paintView);
        setContentView(root);

        // The board has its size once it is laid out.
        board.post(() -> {
            Intent intent = getIntent();
            // A saved path wins over an intent text; with neither, the user is asked for a text.
            if (intent.getBooleanExtra(INTENT_IS_PATH_AVAILABLE, false)) {
                boolean fromAssets = intent.getBooleanExtra(INTENT_LOADED_FROM_ASSETS, false);
                // The asset manager is passed only when the path names an asset; otherwise the
                // argument is null.
                open(Art.getNameArt(this, intent.getStringExtra(INTENT_PATH_STRING), fromAssets ? getAssets() : null));
            } else if (intent.getStringExtra(INTENT_USER_TEXT_DATA) != null) {
                addText(intent.getStringExtra(INTENT_USER_TEXT_DATA));
            } else {
                askText();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.text:
                askText();
                return true;
            case R.id.save:
                ask("Save", name -> {
                    // An existing name needs a second confirmation; Cancel there saves nothing.
                    if (Art.isNameArtExist(this, name)) {
                        new AlertDialog.Builder(this).setTitle("Overwrite " + name + "?")
                                .setPositiveButton("Overwrite", (dialog, which) -> save(name))
                                .setNegativeButton("Cancel", null)
                                .show();
                    } else {
                        save(name);
                    }
                });
                return true;
            case R.id.open:
                // A name with no saved art gives null, which open() takes as leaving the board
                // unchanged.
                ask("Open", name -> open(Art.getNameArt(this, name)));
                return true;
            case R.id.copy:
                // add() puts the copy on top and selects it, so a second tap copies the copy.
                if (board.getSelected() != null) board.add(board.getSelected().copy());
                return true;
            case R.id.sticker:
                // The grid lists drawable ids; the pick is turned back into a sticker number, so
                // the saved record holds the number, not the drawable id.
                pickDrawable("Sticker", known(DataUtil::getStickerResIdForId), resId -> {
                    StickersAndTextClass source = new StickersAndTextClass();
                    source.stickerId = DataUtil.getStickerIDForResID(resId);
                    board.add(newSticker(BitmapLoader.getBitmap(this, resId), source));
                });
                return true;
            case R.id.background:
                BGClass current = board.getBG();
                // Set to the current preset background's drawable before the grid opens, and to 0
                // for any other background type.
                ShapedImageView.specialShapeId = current.type == BGClass.PRE_GIVEN ? DataUtil.getBGResIDForId(current.id) : 0;
                pickDrawable("Background", known(DataUtil::getBGResIDForId), resId -> {
                    BGClass bg = new BGClass();
                    bg.type = BGClass.PRE_GIVEN;
                    bg.id = DataUtil.getBGIDForResID(resId);
                    board.setBG(bg);
                });
                return true;
            case R.id.colour:
                // A recycled swatch is only recoloured, so scrolling makes no new views.
                pick("Colour", ColorPalette.colors.length, (position, old) -> {
                    View swatch = old != null ? old : new View(this);
                    swatch.setBackgroundColor(ColorPalette.colors[position]);
                    return swatch;
                }, position -> colour(ColorPalette.colors[position]));
                return true;
            case R.id.paint:
                // Each mode call sets all three flags, so switching never leaves two modes on.
                setPaintMode(true, false, false);
                return true;
            case R.id.brush:
                askBrush();
                return true;
            case R.id.erase:
                setPaintMode(false, true, false);
                return true;
            case R.id.magic_brush:
                pickDrawable("Magic brush", known(DataUtil::getMagicResIDForFixId), resId -> {
                    paintView.setMagicBrushStyle(resId);
                    setPaintMode(false, false, true);
                });
                return true;
            case R.id.move:
                setPaintMode(false, false, false);
                return true;
            case R.id.undo:
                // Undo and redo go only to the paint canvas.
                paintView.undo();
                return true;
            case R.id.redo:
                paintView.redo();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * At most one mode is on; with none, touches fall through the paint canvas to the board.
     */
    private void setPaintMode(boolean paint, boolean erase, boolean magic) {
        // painting stays false for erase and magic brush, so with those on, a colour goes to the
        // selected element and the brush dialog shows the eraser size.
        painting = paint;
        paintView.setPainting(paint);
        paintView.setErase(erase);
        paintView.setMagicBrush(magic);
    }

    /**
     * Colours the paint while painting, else the selected text or sticker.
     */
    private void colour(int color) {
        // With no selection and painting off, nothing changes, but the board is still redrawn.
        ArtElement selected = board.getSelected();
        if (painting) {
            paintView.setPaintColor(color);
        } else if (selected instanceof ArtText) {
            ((ArtText) selected).setTextColor(color);
        } else if (selected instanceof BitmapSticker) {
            ((BitmapSticker) selected).setFilter(color, 2);
        }
        board.invalidate();
    }

    /**
     * Two sliders, 0 to 100: the stroke size of the paint or eraser that is on, and the soft edge.
     */
    private void askBrush() {
        SeekBar size = new SeekBar(this);
        SeekBar edge = new SeekBar(this);
        // Reads the paint size in paint mode and the eraser size otherwise; the cast drops any
        // fraction before the slider gets it.
        size.setProgress((int) (painting ? paintView.getPaintPercentageSize() : paintView.getEraserSizePercentage()));
        edge.setProgress((int) (paintView.getSmoothEdgeSize() * 10));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // One listener serves both bars and tells them apart by identity.
                if (bar == size) {
                    paintView.setSize(progress);
                } else {
                    // Progress 0 to 100 becomes 0 to 1, so 50 gives 0.5.
                    paintView.setSmoothEdgePosition(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        size.setOnSeekBarChangeListener(listener);
        edge.setOnSeekBarChangeListener(listener);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView sizeLabel = new TextView(this);
        sizeLabel.setText("Size");
        TextView edgeLabel = new TextView(this);
        edgeLabel.setText("Soft edge");
        box.addView(sizeLabel);
        box.addView(size);
        box.addView(edgeLabel);
        box.addView(edge);
        // Changes take effect as the sliders move; OK only closes the dialog.
        new AlertDialog.Builder(this).setTitle("Brush").setView(box).setPositiveButton("OK", null).show();
    }

    private void askText() {
        ask("Text", this::addText);
    }

    /**
     * The answer is passed on as typed, even when empty; Cancel calls nothing.
     */
    private void ask(String title, Consumer<String> onAnswer) {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton("OK", (dialog, which) -> onAnswer.accept(input.getText().toString()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private BitmapSticker newSticker(Bitmap bitmap, StickersAndTextClass source) {
        // Keyed by the bitmap, so record() can find a sticker's source from the sticker alone. A
        // later sticker with the same bitmap replaces the entry.
        stickerSources.put(bitmap, source);
        return new BitmapSticker(this, board.getWidth() / 4f, board.getHeight() / 4f, bitmap, true, board.getWidth(), board.getHeight());
    }

    private void save(String name) {
        NameArtClass art = new NameArtClass();
        art.artInfo = new ArtInfo();
        // The board size is stored so that open() can scale the art to another board.
        art.artInfo.width = board.getWidth();
        art.artInfo.height = board.getHeight();
        art.bg = board.getBG();
        art.filter = filter;
        art.stickersAndTexts = new StickersAndTextClass[board.elements.size()];
        // Records follow list order, bottom first, so reopening restores the stacking.
        for (int i = 0; i < art.stickersAndTexts.length; i++) {
            art.stickersAndTexts[i] = record(board.elements.get(i));
        }
        art.touchClasses = paintView.getJSONPaintData();
        // A null result from saveNameArt counts as a failure.
        boolean saved = Art.saveNameArt(this, art, name) != null;
        Toast.makeText(this, saved ? "Saved " + name : "Could not save " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps a text's centre but a sticker's corner and size, matching how each is placed. Any
     * element that is not a text is taken to be a BitmapSticker with a registered source.
     */
    private StickersAndTextClass record(ArtElement element) {
        StickersAndTextClass s = new StickersAndTextClass();
        s.angle = element.rotation;
        s.bgGradient = element.gradient;
        if (element instanceof ArtText) {
            ArtText text = (ArtText) element;
            s.isText = true;
            s.text = text.getText();
            s.fontName = text.getFontPath();
            s.xPos = text.centerX;
            s.yPos = text.centerY;
            s.size = text.getTextSize();
            s.color = text.getTextColor();
            s.shadowColor = text.getShadowColor();
            s.shadowRadius = text.getShadowRadius();
            s.opacity = text.getAlpha();
        } else {
            BitmapSticker sticker = (BitmapSticker) element;
            StickersAndTextClass source = stickerSources.get(sticker.getBitmap());
            s.isSticker = true;
            s.stickerId = source.stickerId;
            s.isFromGallery = source.isFromGallery;
            s.imagePath = source.imagePath;
            s.xPos = sticker.posX;
            s.yPos = sticker.posY;
            s.width = sticker.width;
            s.height = sticker.height;
            s.isFlipped = sticker.getFlip();
            s.opacity = sticker.getBitmapAlpha();
            s.colorize = sticker.getFilterColor();
            s.colorType = sticker.getFilterMode();
            s.isItemLocked = sticker.isLocked();
        }
        return s;
    }

    /**
     * Rebuilds the board from a saved art, scaled to this board. A null art, which getNameArt
     * gives for a missing file after its toast, leaves the board as it was; so does each part that
     * a file failing partway leaves null.
     */
    private void open(NameArtClass art) {
        if (art == null) return;
        if (art.artInfo != null) {
            // Both ratios are computed and the smaller is used, so the art fits the board both
            // ways. For example, saved at 500 by 400 on a 1000 by 1200 board, the ratios are 2 and
            // 3, and 2 is used.
            DataUtil.updateDimensions(art, Math.min(board.getWidth() / art.artInfo.width, board.getHeight() / art.artInfo.height));
        }
        if (art.bg != null) board.setBG(art.bg);
        if (art.filter != null) filter = art.filter;
        if (art.stickersAndTexts != null) {
            // The old elements are cleared only when the file has its own list. New ones go
            // straight into the list instead of through add(), so none is selected while loading.
            board.elements.clear();
            for (StickersAndTextClass s : art.stickersAndTexts) {
                board.elements.add(element(s));
            }
        }
        // Clears the selection and redraws the board, even when the art had no elements.
        board.select(null);
        if (art.touchClasses != null) {
            // The replay leaves every paint mode off.
            paintView.setPaintDataFromJSON(art.touchClasses);
            // Reset along with the replay, so colour() goes back to the selected element.
            painting = false;
            paintView.invalidate();
        }
    }

    private ArtElement element(StickersAndTextClass s) {
        if (s.isText) {
            // Built for this board, then given the saved values, already scaled by open().
            ArtText text = new ArtText(s.text, board.getWidth(), board.getHeight(), this);
            text.centerX = s.xPos;
            text.centerY = s.yPos;
            text.setTextSize(s.size);
            text.setTextColor(s.color);
            text.setShadowColor(s.shadowColor);
            text.setShadowRadius(s.shadowRadius);
            text.setAlpha(s.opacity);
            text.rotation = s.angle;
            text.setFontPath(s.fontName);
            // After the colour, which clears a gradient.
            text.setGradient(s.bgGradient);
            return text;
        }
        // A gallery image is decoded again from its path at a size sampled to the board; a sticker
        // number goes through the shared drawable cache.
        Bitmap bitmap = s.isFromGallery ? ScreenUtils.loadFileBitmap(s.imagePath, board.getWidth(), board.getHeight())
                : BitmapLoader.getBitmap(this, DataUtil.getStickerResIdForId(s.stickerId));
        // The record itself becomes the source, so saving again writes back its sticker number,
        // gallery flag and path unchanged.
        BitmapSticker sticker = newSticker(bitmap, s);
        sticker.posX = s.xPos;
        sticker.posY = s.yPos;
        sticker.setWidth(s.width);
        sticker.setHeight(s.height);
        // Called once position and size are both set, before flip, alpha and rotation.
        sticker.updateCorners();
        sticker.setFlip(s.isFlipped);
        sticker.setBitmapAlpha(s.opacity);
        sticker.rotation = s.angle;
        // After the filter, which clears a gradient.
        sticker.setFilter(s.colorize, s.colorType);
        sticker.setGradient(s.bgGradient);
        sticker.setLocked(s.isItemLocked);
        return sticker;
    }

    private void addText(String text) {
        // The new text goes on top and becomes the selection.
        board.add(new ArtText(text, board.getWidth(), board.getHeight(), this));
    }

    /**
     * Every drawable that a DataUtil table answers for, in the order of their numbers. The highest
     * block, na_love_sticker's, starts at 2000.
     */
    private static List<Integer> known(IntUnaryOperator table) {
        // Ids 1 to 2999 are tried. The set keeps each result once, at its first place, so the list
        // follows id order without repeats.
        LinkedHashSet<Integer> resIds = new LinkedHashSet<>();
        for (int id = 1; id < 3000; id++) {
            resIds.add(table.applyAsInt(id));
        }
        return new ArrayList<>(resIds);
    }

    /**
     * A grid of the drawables, each cell loading its own in the background.
     */
    private void pickDrawable(String title, List<Integer> resIds, IntConsumer onPick) {
        // Cells are 64 dp squares, the same size pick() gives each grid column.
        int size = ScreenUtils.dpToPxInt(this, 64);
        pick(title, resIds.size(), (position, old) -> {
            ShapedImageView cell = old != null ? (ShapedImageView) old : new ShapedImageView(this);
            // A recycled cell is loaded again with the drawable for its new position.
            cell.loadShape(resIds.get(position), size, size);
            return cell;
        }, position -> onPick.accept(resIds.get(position)));
    }

    /**
     * A dialog with a grid of count cells; cell makes or refills the view at a position. A tap
     * closes it and hands the position on.
     */
    private void pick(String title, int count, BiFunction<Integer, View, View> cell, IntConsumer onPick) {
        int size = ScreenUtils.dpToPxInt(this, 64);
        GridView grid = new GridView(this);
        // Grey lines between the cells, so that a white one shows too.
        grid.setBackgroundColor(Color.LTGRAY);
        grid.setHorizontalSpacing(2);
        grid.setVerticalSpacing(2);
        grid.setColumnWidth(size);
        // As many 64 dp columns as fit the dialog's width.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                // Items and ids are just positions; the callbacks map a position to its value.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = cell.apply(position, convertView);
                // Every cell gets the same square size, whatever view cell() returns.
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                return view;
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(grid).show();
        // Set after show(), so the listener can close this dialog.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before onPick runs.
            dialog.dismiss();
            onPick.accept(position);
        });
    }
}
