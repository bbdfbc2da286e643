/*
 * Helpers for image resources: look up a resource id by name, tint a drawable, draw a drawable
 * into a bitmap, and save a bitmap as a PNG in the app's external pictures folder.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片资源工具
 */
public class BPMUtils {

    public static int getResIdByName(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, e.g. name "ic_back"
        // with type "drawable".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Drawable setTintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate comes first so the tint does not change other drawables that share the same
        // constant state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, so both sides are clamped to at least 1
        // pixel, as createBitmap needs positive sizes.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as name.png in the app's external pictures folder and returns its path, null on failure.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            File file = FileUtils.createNewFile(dir, name + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any write failure returns null instead of a path, so callers must check the result.
            return null;
        }
    }
}
