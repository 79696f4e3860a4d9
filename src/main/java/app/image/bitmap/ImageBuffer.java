package app.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Holds a bitmap with its mask, canvas, pixel values and scale factors.
 */
public final class ImageBuffer
{
    public Bitmap bitmap;
    public Bitmap mask;
    public Canvas canvas;
    public float[] pixels;
    public float scaleX, scaleY;
}
