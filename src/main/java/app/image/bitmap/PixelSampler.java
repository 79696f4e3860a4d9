/*
 * Returns the packed color at (x, y) widened to a double, or 0 when the point lies outside the
 * bitmap.
 */
package app.image.bitmap;

import android.graphics.Bitmap;

public final class PixelSampler
{
    public static double samplePixel(int x, int y, Bitmap bitmap)
    {
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) return 0;
        return bitmap.getPixel(x, y);
    }
}
