package com.ixvadex.mobilerisecommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the widget-style zips kept in the app's assets and turns their JSON into objects.
 */
public class HelperFile {

    /**
     * The entry as UTF-8 text, e.g. ("main/widget_exit_info.zip", "widgetstyle.json"); null when
     * the zip or the entry is missing.
     */
    public static String getFileAsStringFromAssetsZip(Context context, String zipAssetPath, String entryName) {
        byte[] bytes = getEntryFromAssetsZip(context, zipAssetPath, entryName);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Gson's reading of the JSON; null for null JSON or JSON that does not parse.
     */
    public static <T> T jSonToObject(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.e("HelperFile", "jSonToObject " + cls.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Decodes the image entry fileName of the asset zip zipPathInAssetsFolder, e.g.
     * "widget42/widget_1.zip"; null when it is missing. Callers pass the entry name again as
     * fileNameInAssets and no file-system copy (folderPath and fileNameInSdCard null), so only the
     * zip is read.
     */
    public static Bitmap getBitmapFromAssetWidgetZip(Context context, String fileNameInAssets, String fileName,
                                                     String zipPathInAssetsFolder, String folderPath,
                                                     String fileNameInSdCard) {
        byte[] bytes = getEntryFromAssetsZip(context, zipPathInAssetsFolder, fileName);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] getEntryFromAssetsZip(Context context, String zipAssetPath, String entryName) {
        try (InputStream in = context.getAssets().open(zipAssetPath);
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals(entryName)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        } catch (IOException e) {
            Log.e("HelperFile", "no " + entryName + " in assets/" + zipAssetPath, e);
        }
        return null;
    }
}
