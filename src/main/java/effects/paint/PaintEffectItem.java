/*
 * Turns a photo into a line sketch that is drawn stroke by stroke before the photo itself appears.
 * loadImage shrinks and greys the bitmap, keeps only strong edges, and lets BitmapMask trace them
 * into a flat list of x,y points held in sketch. drawContent draws a growing prefix of those
 * points with a brush bitmap at the tip, then the photo, then a closing wipe in the background
 * paint. computeMatrix places the sketch through transform and needs loadImage to have run.
 */
package effects.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.beldarex.sdk.node.base.StyledNode;
import app.effect.interpolate.Interpolators;
import app.image.bitmap.BitmapMask;
import app.image.bitmap.ImageBuffer;
import app.image.bitmap.PixelSampler;
import app.media.ImageLoader;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;

import java.util.ArrayList;
import java.util.Random;

final class PaintEffectItem extends MediaImageItem {

    ImageBuffer sketch;

    Matrix transform;
    Paint strokePaint;
    RectF clipRect;

    /**
     * Side the closing wipe grows from: 0 top, 1 left, 2 bottom, 3 right.
     */
    int direction;

    int wipeStart;

    /**
     * Integer.MAX_VALUE turns the closing wipe off; PaintItemFactory.setChildren sets it on the
     * second-to-last child.
     */
    int stopIndex;

    PaintEffectItem(TimelineTrack parent, StyledNode node) {
        super(parent, node);
        backgroundPaint.setColor(Color.WHITE);
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        clipRect = new RectF();
        direction = new Random().nextInt(4);
        transform = new Matrix();

        // Fixed from duration as it stands in the constructor, so the wipe covers that value's
        // last 1000 units.
        wipeStart = duration - 1000;
    }

    @Override
    public final void loadImage(String pathname) {
        super.loadImage(pathname);

        BitmapMask mask = new BitmapMask();

        Bitmap original = this.bitmap;
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        // Only shrinks, keeping the aspect ratio within 480x800: 960x1600 becomes 480x800 and
        // 1000x500 becomes 480x240, since the smaller factor 0.48 wins.
        if (originalHeight > 800 || originalWidth > 480) {

            float scale1 = 480f / originalWidth;
            float scale2 = 800f / originalHeight;
            float scale = scale1 < scale2 ? scale1 : scale2;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            original = Bitmap.createBitmap(original, 0, 0, originalWidth, originalHeight, matrix, true);
        }

        int height = original.getHeight();
        // Saturation 0 through the colour matrix makes dest a greyscale copy that the edge pass
        // reads.
        Bitmap dest = Bitmap.createBitmap(original.getWidth(),
                height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(original, 0, 0, paint);

        Bitmap bitmap1 = dest;

        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        double[] gradients = new double[w * h];
        int[] edges = new int[w * h];
        int[] grayPixels = new int[w * h];
        bitmap1.getPixels(grayPixels, 0, w, 0, 0, w, h);

        // Edge strength from a 3x3 gradient kernel, kept relative to the strongest edge
        double maxGradient = Double.MIN_VALUE;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // gx and gy weigh the right minus left and upper minus lower neighbours with 1,
                // sqrt 2, 1, and the magnitude of the pair is the edge strength.
                double gx = PixelSampler.samplePixel(i - 1, j - 1, bitmap1) * -1.0
                        + PixelSampler.samplePixel(i + 1, j - 1, bitmap1) * 1.0
                        + -Math.sqrt(2.0) * PixelSampler.samplePixel(i - 1, j, bitmap1)
                        + Math.sqrt(2.0) * PixelSampler.samplePixel(i + 1, j, bitmap1)
                        + PixelSampler.samplePixel(i - 1, j + 1, bitmap1) * -1.0
                        + PixelSampler.samplePixel(i + 1, j + 1, bitmap1) * 1.0;
                double gy = PixelSampler.samplePixel(i - 1, j - 1, bitmap1) * 1.0
                        + Math.sqrt(2.0) * PixelSampler.samplePixel(i, j - 1, bitmap1)
                        + PixelSampler.samplePixel(i + 1, j - 1, bitmap1) * 1.0
                        + PixelSampler.samplePixel(i - 1, j + 1, bitmap1) * -1.0
                        + -Math.sqrt(2.0) * PixelSampler.samplePixel(i, j + 1, bitmap1)
                        + PixelSampler.samplePixel(i + 1, j + 1, bitmap1) * -1.0;
                gradients[j * w + i] = Math.sqrt(gx * gx + gy * gy);
                maxGradient = (maxGradient < gradients[j * w + i]) ? gradients[j * w + i] : maxGradient;
            }
        }

        // Edges weaker than 6% of the strongest turn white and the rest keep their grey value;
        // with a peak of 200, anything at or below 12 is dropped.
        final double threshold = maxGradient * 0.06;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (gradients[j * w + i] > threshold) {
                    edges[j * w + i] = grayPixels[j * w + i];
                } else {
                    edges[j * w + i] = Color.WHITE;
                }
            }
        }

        bitmap1 = Bitmap.createBitmap(edges, w, h, Bitmap.Config.ARGB_8888);
        boolean[][] cells = BitmapMask.toCells(bitmap1);
        mask.cells = cells;
        mask.width = cells.length;
        mask.height = cells[0].length;

        ImageBuffer cache = new ImageBuffer();
        cache.brush = ImageLoader.bitmapLoader.load("R.mipmap.pbrush");
        cache.bitmap = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(),
                Bitmap.Config.ARGB_8888);
        cache.canvas = new Canvas(cache.bitmap);
        // The draw filter turns on anti-aliasing, bitmap filtering and dithering for every draw
        // into the cache canvas.
        cache.canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                        Paint.DITHER_FLAG));

        ArrayList<Float> points = new ArrayList<>();
        // Each cell from findNextCell, starting from lastPoint and fed back in, adds an x then a
        // y, so points has even length; a null cell ends the trace.
        while (true) {

            Point nextCell = mask.findNextCell(mask.lastPoint);

            mask.lastPoint = nextCell;
            if (nextCell == null) break;

            points.add((float) nextCell.x);
            points.add((float) nextCell.y);
        }

        cache.points = new float[points.size()];

        int i = 0;
        for (Float value : points) {
            cache.points[i++] = value == null ? Float.NaN : value;
        }
        this.sketch = cache;
    }

    @Override
    public final void drawContent(Canvas canvas, int frameTime) {
        if (style.border != null) canvas.drawRect(descriptor.bounds, borderPaint);
        float width = descriptor.bounds.width();
        float height = descriptor.bounds.height();
        // The sketch phase runs from 500 to 4000 inclusive, with progress open ramped over that
        // span.
        if (localFrame >= 500 && localFrame <= 4000) {
            float open = Interpolators.DECELERATE.getRampIn(localFrame, 500, 4000);
            ImageBuffer cache = this.sketch;

            int endPos;
            float[] points = cache.points;
            if (points != null && points.length != 0) {
                // The cache is cleared and the prefix redrawn from the start each frame rather
                // than appended to.
                cache.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                endPos = (int) (open * cache.points.length);
                // Rounds up to an even count so only whole x,y pairs are drawn; with 1000 floats
                // and open 0.3333 the count 333 becomes 334, or 167 points. Because the length is
                // even, the count never exceeds it.
                endPos = ((endPos & 1) == 1) ? endPos + 1 : endPos;
                cache.canvas.drawPoints(cache.points, 0, endPos, strokePaint);
                if (cache.brush != null) {
                    // The brush sits at the last drawn point; with a count of 0 both coordinates
                    // read index 0.
                    cache.brushX = cache.points[endPos >= 2 ? endPos - 2 : 0];
                    cache.brushY = cache.points[endPos > 0 ? endPos - 1 : 0];
                }
            }
            // transform from computeMatrix maps sketch pixels into the bounds for both the sketch
            // and brush draws.
            canvas.concat(transform);
            canvas.drawBitmap(sketch.bitmap, 0, 0, bitmapPaint);
            Bitmap bitmap = cache.brush;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, cache.brushX, cache.brushY, bitmapPaint);
            }
        }
        // After 4000 the photo replaces the sketch, using the inherited matrix.
        if (localFrame > 4000) {
            if (bitmap != null) {
                if (movie != null) {
                    drawMovieFrame(frameTime);
                }
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            }
        }
        if (stopIndex == Integer.MAX_VALUE) return;
        if (localFrame < wipeStart) return;
        // The wipe grows from wipeStart to duration in backgroundPaint, which the constructor sets
        // white.
        float open = Interpolators.DECELERATE.getRampIn(localFrame, wipeStart, duration);
        float clipLeft = 0, clipTop = 0, clipRight = 0, clipBottom = 0;

        if (direction == 0) {
            clipRight = width;
            clipBottom = height * open;
        } else if (direction == 1) {
            clipRight = width * open;
            clipBottom = height;
        } else if (direction == 2) {
            // Direction 2 grows from the bottom: with height 1000 and open 0.25 the rect starts at
            // 750.
            clipTop = (1 - open) * height;
            clipRight = width;
            clipBottom = height;
        } else if (direction == 3) {
            clipLeft = (1 - open) * width;
            clipRight = width;
            clipBottom = height;
        }
        clipRect.set(clipLeft, clipTop, clipRight, clipBottom);
        canvas.drawRect(clipRect, backgroundPaint);
    }

    @Override
    public final void computeMatrix(int scaleType) {
        // The inherited photo matrix is set before the bounds check; sketch must already exist
        // because its size is read below.
        super.computeMatrix(scaleType);
        if (descriptor.bounds == null) return;
        int w2 = sketch.bitmap.getWidth();
        int h2 = sketch.bitmap.getHeight();
        int w1 = (int) descriptor.bounds.width();
        int h1 = (int) descriptor.bounds.height();

        transform.reset();
        // 4 centres the sketch unscaled, 5 scales it to fill and crops the overflow, 6 centres it
        // and only shrinks to fit, and other values go through setRectToRect with the mapped
        // ScaleToFit.
        if (4 == scaleType) {

            float translateX = Math.round((w1 - w2) * 0.5f);
            float translateY = Math.round((h1 - h2) * 0.5f);

            transform.setTranslate(translateX, translateY);
        } else if (5 == scaleType) {
            float scale, translateX = 0, translateY = 0;

            // A 480x240 sketch in a 1000x1000 view is wider, so scale is 1000/240, about 4.17, and
            // translateX (1000 - 2000) / 2 = -500 centres the overflow.
            if (w2 * h1 > w1 * h2) {
                scale = (float) h1 / h2;
                translateX = (w1 - w2 * scale) * 0.5f;
            } else {
                scale = (float) w1 / w2;
                translateY = (h1 - h2 * scale) * 0.5f;
            }

            transform.setScale(scale, scale);
            translateX = Math.round(translateX);
            translateY = Math.round(translateY);
            transform.postTranslate(translateX, translateY);
        } else if (6 == scaleType) {
            float scale = 1f;
            if ((float) w2 > w1 || (float) h2 > h1) {
                scale = Math.min((float) w1 / w2,
                        (float) h1 / h2);
            }
            float translateX = Math.round((w1 - w2 * scale) * 0.5f);
            float translateY = Math.round((h1 - h2 * scale) * 0.5f);
            transform.setScale(scale, scale);
            transform.postTranslate(translateX, translateY);
        } else {
            transform.setRectToRect(new RectF(0, 0, w2, h2),
                    descriptor.bounds,
                    MediaImageItem.toScaleToFit(scaleType));
        }
    }
}
