/*
 * Robolectric tests of the saved-art data layer. A full NameArtClass is saved and read back, a
 * missing name is looked up, the id/drawable tables are checked in both directions over a range of
 * ids, and updateDimensions scales a drawing. Saved and loaded art is compared through its Gson
 * JSON, so every nested field counts.
 */
package com.galnotor.nameart.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.galnotor.nameart.R;
import com.google.gson.Gson;

import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtDataTest {
    /**
     * The application context from Robolectric, used as the storage context for saving and
     * loading.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedArtReadsBackFieldForField() {
        NameArtClass art = new NameArtClass();
        art.artInfo = new ArtInfo();
        art.artInfo.width = 320;
        art.artInfo.height = 400;
        art.bg = new BGClass();
        art.bg.type = BGClass.GRADIENT;
        art.bg.gradient = new ArtBGGradient();
        art.bg.gradient.colors = new int[]{Color.RED, Color.BLUE};
        art.filter = new FilterClass();
        art.filter.id = 3;
        art.filter.vignetteEnd = 0.4f;
        StickersAndTextClass text = new StickersAndTextClass();
        text.isText = true;
        text.text = "Rose";
        text.angle = 30;
        StickersAndTextClass sticker = new StickersAndTextClass();
        sticker.isSticker = true;
        sticker.stickerId = 2042;
        sticker.isItemLocked = true;
        art.stickersAndTexts = new StickersAndTextClass[]{text, sticker};
        TouchClass touch = new TouchClass();
        touch.isMagic = true;
        touch.magicBrushId = 7;
        touch.touchPoints = new float[]{1, 2, 3, 4};
        art.touchClasses = new TouchClass[]{touch};

        // Comparing the Gson JSON of both objects checks every field, including nested objects and
        // arrays, without needing equals on the data classes.
        assertNotNull(Art.saveNameArt(context, art, "rose"));
        assertTrue(Art.isNameArtExist(context, "rose"));
        Gson gson = new Gson();
        assertEquals(gson.toJson(art), gson.toJson(Art.getNameArt(context, "rose")));
    }

    @Test
    public void missingArtGivesNullAndToast() {
        // An unknown name is not found, loading it gives null, and the user is shown the toast
        // "File Does not Exist".
        assertFalse(Art.isNameArtExist(context, "nothing"));
        assertNull(Art.getNameArt(context, "nothing"));
        assertEquals("File Does not Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tablesRoundTripAndFallBack() {
        roundTrip(DataUtil::getMagicResIDForFixId, DataUtil::getMagicFixIdForResId, R.drawable.mg1);
        roundTrip(DataUtil::getBGResIDForId, DataUtil::getBGIDForResID, R.drawable.bg_s_1);
        roundTrip(DataUtil::getStickerResIdForId, DataUtil::getStickerIDForResID, R.drawable.st1);
        // Spot checks: sticker 2042 maps to na_love_sticker_42 and background 107 to bg7. A
        // drawable that is not in the sticker table, such as mg5, maps back to 1.
        assertEquals(R.drawable.na_love_sticker_42, DataUtil.getStickerResIdForId(2042));
        assertEquals(R.drawable.bg7, DataUtil.getBGResIDForId(107));
        assertEquals(1, DataUtil.getStickerIDForResID(R.drawable.mg5));
    }

    /**
     * Every number comes back through the pair; a number the table does not know gives the
     * fallback drawable, which comes back as 1.
     */
    private static void roundTrip(IntUnaryOperator toRes, IntUnaryOperator toId, int fallback) {
        // Covers ids -1 to 2999. Each id must come back from its drawable, except one that maps to
        // the fallback drawable, which comes back as 1.
        for (int id = -1; id < 3000; id++) {
            int res = toRes.applyAsInt(id);
            assertEquals(res == fallback ? 1 : id, toId.applyAsInt(res));
        }
    }

    @Test
    public void updateDimensionsScalesPointsAndElements() {
        NameArtClass art = new NameArtClass();
        TouchClass touch = new TouchClass();
        touch.touchPoints = new float[]{10, 20};
        touch.paintSizePercentage = 30;
        StickersAndTextClass element = new StickersAndTextClass();
        element.xPos = 200;
        element.size = 60;
        element.width = 80;
        element.angle = 45;
        art.touchClasses = new TouchClass[]{touch};
        art.stickersAndTexts = new StickersAndTextClass[]{element};

        // A factor of 0.5 halves points, xPos, size and width; for example xPos 200 becomes 100.
        // The paint size percentage and the angle stay as they were.
        DataUtil.updateDimensions(art, 0.5f);

        assertArrayEquals(new float[]{5, 10}, touch.touchPoints, 0);
        assertEquals(30, touch.paintSizePercentage, 0);
        assertEquals(100, element.xPos, 0);
        assertEquals(30, element.size, 0);
        assertEquals(40, element.width, 0);
        assertEquals(45, element.angle, 0);
    }
}
