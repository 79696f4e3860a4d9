/*
 * Publishes a recorded video to the shared media store and turns content URIs into readable local
 * file paths. insertVideo either copies the video into a new DCIM entry and deletes the source, or
 * registers the existing path, depending on the platform level. getDataColumn reads the _data
 * column, and if that column cannot be read it falls back to copyUriToCache. copyUriToCache builds
 * its target with getCacheDirectory and ensureDirectory. Errors are printed, not thrown, so
 * callers get null or a partly done result.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MediaStoreHelper {
    public static Uri insertVideo(Context context, String videoPath) {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("mime_type", "video/mp4");
        ContentResolver contentResolver = context.getContentResolver();
        // SDK levels above P, Android 10 and later, take the copy path. The path after this block
        // only registers the file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!publicDirectory.exists()) {
                publicDirectory.mkdirs();
            }
            // The pattern yyyyMMddHHmmss gives fourteen digits, so the name has a resolution of
            // one second.
            contentValues.put("_data", publicDirectory.getAbsolutePath() + "/hmvlog_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            ParcelFileDescriptor pfd = null;
            File file = null;
            try {
                pfd = contentResolver.openFileDescriptor(uri, "rw");
                FileCopier.copyToDescriptor(new File(videoPath), pfd.getFileDescriptor());
                file = new File(videoPath);
                // Asks the media scanner to index the new entry once the copy has returned.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // the source file is deleted only once it was copied into the new entry
                if (pfd != null) {
                    // The descriptor is only non-null if opening it worked. If it failed, the
                    // source is neither deleted nor closed here.
                    try {
                        if (file != null) {
                            file.delete();
                        }
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The inserted uri is returned even if the copy threw.
            return uri;
        }
        // On older versions the original file stays in place and its path is stored directly.
        contentValues.put("_data", videoPath);
        Uri insert = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + videoPath)));
        // If the insert returns null, a FileProvider uri for the original file is returned
        // instead.
        return insert == null ? FileProvider.getUriForFile(context, "com.hm.vlog", new File(videoPath)) : insert;
    }

    /**
     * The result of mkdirs is ignored, so the returned File may still not exist.
     */
    public static File ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // copies the content behind the uri into a file of the same name in the given cache subdirectory
    public static String copyUriToCache(Context context, Uri uri, String directoryName) {
        ParcelFileDescriptor pfd = null;
        File file = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            String path = uri.getPath();
            // The cache file takes the last segment of the uri path, so a path ending in
            // "/media/42" is written to "42".
            file = new File(getCacheDirectory(context, directoryName).getAbsolutePath() + "/" + path.substring(path.lastIndexOf("/") + 1));
            // An earlier copy with the same name is removed, so the new copy starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            FileDescriptor fileDescriptor = pfd.getFileDescriptor();
            FileChannel channel = null;
            FileChannel fileChannel = null;
            try {
                channel = new FileInputStream(fileDescriptor).getChannel();
                fileChannel = new FileOutputStream(file).getChannel();
                // Copies channel.size() bytes into the output, starting at position 0.
                fileChannel.transferFrom(channel, 0L, channel.size());
            } finally {
                if (channel != null) channel.close();
                if (fileChannel != null) fileChannel.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // file is set before copying starts, so a failed copy still returns its path. The result
        // is null only when opening the descriptor failed.
        return file != null ? file.getAbsolutePath() : null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs, Uri fallbackUri, String cacheDirectoryName) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        String dataPath = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when _data is absent. That
                // leads to the cache copy below, which is made from fallbackUri rather than uri.
                // With no cursor or no rows the result is null.
                dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (IllegalArgumentException e) {
            // when the data column cannot be read, the content is copied into the cache instead
            dataPath = copyUriToCache(context, fallbackUri, cacheDirectoryName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataPath;
    }

    private static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Uses the internal cache when external storage is not mounted and the external cache
     * otherwise, then creates the named subdirectory inside it.
     */
    public static File getCacheDirectory(Context context, String directoryName) {
        File cacheDir;
        if (!isExternalStorageMounted()) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }
        return ensureDirectory(cacheDir.getAbsolutePath() + "/" + directoryName);
    }
}
