package com.galnotor.nameart;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galnotor.nameart.data.DataConst;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start here: plays the host. It starts MainActivity with the extras given as -D properties,
 * lets the main looper run, and writes the window to target/launch.png. Not in the default test
 * run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample extends EditorHost {

    @Test
    public void launch() throws IOException {
        Intent intent = intent();
        if (System.getProperty("text") != null) {
            intent.putExtra(DataConst.INTENT_USER_TEXT_DATA, System.getProperty("text"));
        }
        if (System.getProperty("path") != null) {
            intent.putExtra(DataConst.INTENT_IS_PATH_AVAILABLE, true);
            intent.putExtra(DataConst.INTENT_PATH_STRING, System.getProperty("path"));
            intent.putExtra(DataConst.INTENT_LOADED_FROM_ASSETS, Boolean.getBoolean("assets"));
        }
        start(intent);
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            window().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
