/*
 * Reads and writes a name-art document as JSON text. getJSONDataForFile pulls the whole text
 * either from the app assets, when an AssetManager is passed, or from a file path, and the
 * three-argument getNameArt turns that text into a NameArtClass. saveNameArt writes the matching
 * layout. Background, filter and art info are Gson-encoded strings inside the top-level object,
 * and each sticker or text item and each touch entry is a Gson-encoded string element of an array,
 * all under keys from DataConst. getNameArt by name, isNameArtExist and saveNameArt each build the
 * same NameArt folder path, so the three must change together.
 */
package com.galnotor.nameart.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Art implements DataConst {

    /**
     * Returns the content with its line breaks dropped, because readLine strips them and the lines
     * are appended with no separator. In the assets branch the builder exists before the read, so
     * a failed open gives an empty or partial builder. Only the file branch returns null, and only
     * when the file does not exist.
     */
    public static StringBuilder getJSONDataForFile(Context context, String fileName, AssetManager assets) {
        StringBuilder builder = null;
        if (assets != null) {
            builder = new StringBuilder();
            BufferedReader reader = null;
            InputStream is = null;
            try {
                is = assets.open(fileName);
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                Log.e(DataConst.TAG, "getNameArt: " + e);
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(DataConst.TAG, "getNameArt: " + e);
                    e.printStackTrace();
                }

                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(DataConst.TAG, "getNameArt: " + e);
                    e.printStackTrace();
                }
            }
        } else {

            // Without assets, fileName is taken as a full filesystem path, which is how the
            // two-argument getNameArt calls in.
            File jsonFile = new File(fileName);
            if (jsonFile.exists()) {
                builder = new StringBuilder();
                BufferedReader reader = null;
                try {

                    reader = new BufferedReader(new FileReader((jsonFile
                            .getAbsolutePath())));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                } catch (Exception e) {
                    Log.e(DataConst.TAG, "getNameArt: " + e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        Log.e(DataConst.TAG, "getNameArt: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Loads a saved art by its bare name. "myArt" becomes "myArt.txt" while "myArt.txt" stays as
     * is; the path is then resolved in the NameArt folder, and null assets send the read to the
     * file branch.
     */
    public static NameArtClass getNameArt(Context context, String fileName) {
        // adding txt extension to it
        if (!fileName.endsWith(".txt")) {
            fileName = fileName + ".txt";
        }

        String artFilePath;
        // Environment.DIRECTORY_DOCUMENTS exists only from KitKat (API 19), so older devices use
        // the Pictures folder instead. saveNameArt and isNameArtExist make the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            artFilePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/NameArt/" + fileName;
        } else {
            artFilePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/NameArt/" + fileName;
        }

        return getNameArt(context, artFilePath, null);
    }

    /**
     * Parses the text into a NameArtClass. Both arrays are fetched first, so a missing array key
     * stops parsing before any field is set. A JSONException from any later step is logged, and
     * the object is returned with the fields decoded so far and null for the rest. The result is
     * null only when no text was read, after a toast tells the user.
     */
    public static NameArtClass getNameArt(Context context, String fileName, AssetManager assets) {
        StringBuilder builder = getJSONDataForFile(context, fileName, assets);
        NameArtClass nameArtClass = null;
        if (builder != null) {
            Gson gson = new Gson();
            nameArtClass = new NameArtClass();
            try {
                JSONObject jsonObject = new JSONObject(builder.toString());

                JSONArray stickersAndTextArray = jsonObject.getJSONArray(DataConst.STICKERS_AND_TEXT_JSON_ARRAY);
                JSONArray touchArray = jsonObject.getJSONArray(DataConst.TOUCH_JSON_ARRAY);

                // The background is saved as a JSON string inside the object, so it is read with
                // getString and then decoded separately by Gson.
                nameArtClass.bg = gson.fromJson(jsonObject.getString(DataConst.BG_JSON_STRING), BGClass.class);
                Log.d(DataConst.TAG, "getNameArt: " + nameArtClass.bg);
                nameArtClass.filter = gson.fromJson(jsonObject.getString(DataConst.FILTER_JSON), FilterClass.class);
                // Sized from the JSON array, so an empty array yields a zero-length array rather
                // than null, and items keep their saved order.
                nameArtClass.stickersAndTexts = new StickersAndTextClass[stickersAndTextArray.length()];
                for (int j = 0; j < nameArtClass.stickersAndTexts.length; j++) {
                    nameArtClass.stickersAndTexts[j] = gson.fromJson(stickersAndTextArray.getString(j), StickersAndTextClass.class);
                }

                nameArtClass.touchClasses = new TouchClass[touchArray.length()];
                for (int j = 0; j < nameArtClass.touchClasses.length; j++) {
                    Log.d(DataConst.TAG, "getNameArt Touch string...: " + touchArray.getString(j));
                    nameArtClass.touchClasses[j] = gson.fromJson(touchArray.getString(j), TouchClass.class);
                }

                nameArtClass.artInfo = gson.fromJson(jsonObject.getString(DataConst.ART_INFO_JSON), ArtInfo.class);
            } catch (JSONException e) {
                Log.e(DataConst.TAG, "getNameArt: " + e);
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "File Does not Exist", Toast.LENGTH_SHORT).show();
        }
        return nameArtClass;
    }

    /**
     * Uses the same .txt and folder rules as getNameArt by name, but only tests whether the file
     * exists, without reading or parsing it.
     */
    public static boolean isNameArtExist(Context context, String fileName) {
        // adding txt extension to it
        if (!fileName.endsWith(".txt")) {
            fileName = fileName + ".txt";
        }

        String artFilePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            artFilePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/NameArt/" + fileName;
        } else {
            artFilePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/NameArt/" + fileName;
        }

        File artFile = new File(artFilePath);
        return artFile.exists();
    }

    /**
     * Writes the art and returns the JSON text that was written, or null if opening or writing the
     * file fails. The extension is appended unconditionally, so callers pass the bare name:
     * "myArt" is stored as "myArt.txt", which getNameArt(context, "myArt") then finds.
     * stickersAndTexts and touchClasses must be non-null, because their lengths are read directly.
     * An existing file with the same name is overwritten.
     */
    public static String saveNameArt(Context context, NameArtClass nc, String fileName) {

        fileName = fileName + ".txt";
        Log.d(TAG, "getNameArt : Save Name Art : " + fileName);

        Gson gson = new Gson();
        // Each part becomes its own JSON string and is put into the object as a string value,
        // giving the escaped nested layout that getNameArt decodes with getString plus Gson.
        String bgJson = gson.toJson(nc.bg, BGClass.class);
        String filterJson = gson.toJson(nc.filter, FilterClass.class);
        String artInfoJson = gson.toJson(nc.artInfo, ArtInfo.class);
        String[] stickerAndTextJson = new String[nc.stickersAndTexts.length];
        for (int i = 0; i < stickerAndTextJson.length; i++)
            stickerAndTextJson[i] = gson.toJson(nc.stickersAndTexts[i], StickersAndTextClass.class);

        String[] touchJson = new String[nc.touchClasses.length];
        for (int i = 0; i < touchJson.length; i++)
            touchJson[i] = gson.toJson(nc.touchClasses[i], TouchClass.class);

        JSONObject object = new JSONObject();
        try {
            object.put(DataConst.ART_INFO_JSON, artInfoJson);
            object.put(DataConst.BG_JSON_STRING, bgJson);
            object.put(DataConst.FILTER_JSON, filterJson);

            // Adding String Array
            JSONArray stickerAndTextArray = new JSONArray();
            for (int i = 0; i < stickerAndTextJson.length; i++)
                stickerAndTextArray.put(stickerAndTextJson[i]);
            object.put(DataConst.STICKERS_AND_TEXT_JSON_ARRAY, stickerAndTextArray);

            JSONArray touchJsonArray = new JSONArray();
            for (int i = 0; i < touchJson.length; i++)
                touchJsonArray.put(touchJson[i]);
            object.put(DataConst.TOUCH_JSON_ARRAY, touchJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String savedJson = null;
        FileOutputStream fos = null;
        try {
            Log.d("JSON", "About to open output stream: ");
            File jsonFile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/NameArt/" + fileName);
            } else {
                jsonFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/NameArt/" + fileName);
            }

            if (!jsonFile.exists()) {
                // Creates the NameArt folder on the first save; FileOutputStream below creates the
                // file itself.
                jsonFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(jsonFile);
            Log.d("JSON", "About to write the json at   " + jsonFile.getAbsolutePath());
            String jsonToWrite = object.toString();
            savedJson = jsonToWrite;
            // getBytes uses the platform default charset, which is UTF-8 on Android, and
            // FileReader on the read side uses the same default.
            byte[] buffer = jsonToWrite.getBytes();
            fos.write(buffer);
            fos.flush();
            fos.close();
            Log.d("JSON", "output stream closed ");

        } catch (IOException e) {
            // Clears the result so that a null return tells the caller the save failed, even
            // though the JSON was built.
            savedJson = null;
            Log.e("JSON", "saveJson: ", e);
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                Log.e(DataConst.TAG, "saveNameArt: " + e);
            }
        }

        return savedJson;
    }
}
