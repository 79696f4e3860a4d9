package app.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Holds a bitmap with its brush, canvas, traced x,y points and brush position.
 */
public final class ImageBuffer
{
    public Bitmap bitmap;
    public Bitmap brush;
    public Canvas canvas;
    public float[] points;
    public float brushX, brushY;
}
