package com.app.ffcs.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    public static File createNewFile(File dir, String name) throws IOException {
        return createNewFile(new File(dir, name));
    }

    /**
     * Makes the parent folders and the file when absent, and returns it.
     */
    public static File createNewFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Writes the bytes to the file name in getFilesDir(), replacing what it held.
     */
    public static void saveFileValue(Context context, String name, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * The bytes of the file name in getFilesDir(), null when absent or unreadable.
     */
    public static byte[] getFileValue(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int len;
                while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) != -1) {
                    off += len;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return bytes;
    }

    public static String getMd5String(String text) {
        return MathUtils.MD5(text);
    }

    /**
     * The folder sub under the app's external files dir, made when absent.
     */
    public static File getExtFile(Context context, String sub) {
        File file = new File(context.getExternalFilesDir(null), sub);
        file.mkdirs();
        return file;
    }

    /**
     * A temp folder under the cache dir, made when absent.
     */
    public static File getTempDirectoryPath(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    /**
     * The file path behind a file:// uri, or the MediaStore _data column of a content:// uri; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
