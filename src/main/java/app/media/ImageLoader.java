/*
 * Decodes bitmaps and movies from a string that is a resource reference starting with "R.", a URL
 * or URI, or a local file path. Each of the two loaders keeps its own cache keyed by that string.
 * Bitmaps are turned upright from their EXIF orientation before caching, but movies are not. Both
 * loaders read resources and content through BasePlayer.appContext, which must be set before any
 * load call. A null input or a failed decode gives null, which is never cached, so the next call
 * tries again.
 */
package app.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.exifinterface.media.ExifInterface;

import player.core.BasePlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {

    public static ResourceLoader<Bitmap> bitmapLoader = new ResourceLoader<Bitmap>() {

        // With the default sizeOf of one per entry, the limit of 10 counts bitmaps, not bytes, so
        // ten large bitmaps stay cached whatever their memory size.
        private LruCache<String, Bitmap> cache = new LruCache<>(10);

        @Override
        public Bitmap load(String uri) {
            return loadBitmap(uri);
        }

        private Bitmap loadBitmap(String uri) {
            if (uri == null) {
                return null;
            }
            // A cache hit returns the bitmap that was stored after rotation, so EXIF is not read
            // again.
            Bitmap bitmap = cache.get(uri);
            if (bitmap == null) {
                // The "R." test runs before the URL test, so a string such as "R.drawable.logo"
                // goes to resourceIdOf even if a URL pattern would also match it.
                if (uri.startsWith("R.")) {
                    bitmap = BitmapFactory.decodeResource(BasePlayer.appContext.getResources(),
                            resourceIdOf(uri));
                } else if (Patterns.WEB_URL.matcher(uri).matches() || URLUtil.isValidUrl(uri)) {

                    ContentResolver contentResolver = BasePlayer.appContext.getContentResolver();
                    // A string that matches either URL check is parsed as a Uri and read through
                    // the ContentResolver.
                    Uri imageUri = Uri.parse(uri);
                    // EXIF is read from a second stream, since getBitmap reads its own. If that
                    // second read throws, the bitmap decoded just before is kept unrotated and
                    // cached.
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
                        InputStream inputStream = contentResolver.openInputStream(imageUri);
                        try {
                            ExifInterface exifInterface = new ExifInterface(inputStream);
                            bitmap = rotateBitmap(bitmap, exifRotation(exifInterface));
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }

                } else {
                    // A missing file leaves bitmap null, and rotateBitmap then passes that null
                    // through unchanged.
                    if (new File(uri).exists()) {
                        bitmap = BitmapFactory.decodeFile(uri);
                    }
                    ExifInterface exifInterface = null;
                    try {
                        exifInterface = new ExifInterface(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed EXIF read counts as rotation 0, so the bitmap stays as decoded.
                    bitmap = rotateBitmap(bitmap, exifInterface == null ? 0 : exifRotation(exifInterface));
                }
                // Only successful decodes are stored, so a failing string is decoded again on
                // every call.
                if (bitmap != null) {
                    cache.put(uri, bitmap);
                }
            }
            return bitmap;
        }
    };

    public static ResourceLoader<Movie> movieLoader = new ResourceLoader<Movie>() {
        // A separate cache of ten entries, keyed by the same strings as the bitmap cache.
        private LruCache<String, Movie> cache = new LruCache<>(10);

        @Override
        public Movie load(String uri) {
            return loadMovie(uri);
        }

        private Movie loadMovie(String uri) {
            if (uri == null) {
                return null;
            }
            Movie movie = cache.get(uri);
            if (movie == null) {
                if (uri.startsWith("R.")) {
                    movie = BasePlayer.appContext.getResources().getMovie(resourceIdOf(uri));
                } else if (Patterns.WEB_URL.matcher(uri).matches() || URLUtil.isValidUrl(uri)) {
                    InputStream inputStream = null;
                    try {
                        // A FileNotFoundException from opening the stream is swallowed, so movie
                        // stays null and is not cached.
                        inputStream = BasePlayer.appContext.getContentResolver().openInputStream(Uri.parse(uri));
                        movie = Movie.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                    } finally {
                        // The stream is closed whether or not decoding worked, and an error from
                        // close is ignored.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    if (new File(uri).exists()) {
                        movie = Movie.decodeFile(uri);
                    }
                }
                if (movie != null) {
                    cache.put(uri, movie);
                }
            }
            return movie;
        }
    };

    /**
     * Turns the orientation tag into degrees for rotateBitmap. A missing tag reads as
     * ORIENTATION_NORMAL, and every value besides the three rotations, including the mirrored
     * ones, gives 0. For example ORIENTATION_ROTATE_270 gives 270.
     */
    static int exifRotation(ExifInterface exifInterface) {
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    // resolves names of the form "R.<type>.<name>" to a resource id
    public static int resourceIdOf(String uri) {
        // "R.drawable.logo" splits into ["R", "drawable", "logo"], so parts[1] is the resource
        // type and parts[2] the name. The input needs at least three dot-separated parts, and
        // getIdentifier returns 0 if no such resource exists.
        String[] parts = uri.split("\\.");
        return BasePlayer.appContext.getResources().getIdentifier(parts[2],
                parts[1], BasePlayer.appContext.getPackageName());
    }

    /**
     * Rotates about the centre, so a 400x300 bitmap turned 90 degrees comes back as 300x400. A
     * degree of 0 or a null bitmap is returned as it is.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degree, bitmap.getWidth() / 2,
                bitmap.getHeight() / 2);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        // The input bitmap is recycled, so callers may only use the returned one afterwards.
        bitmap.recycle();
        return newBmp;
    }
}
