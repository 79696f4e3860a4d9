/*
 * Draws an image clip as a crop window that slides across the part of the bitmap that overflows
 * the view, with a random pan direction, an optional slight zoom and a fade-in. computeMatrix must
 * run first: it sizes sourceRect to the view's aspect ratio and stores the overflow and pivot that
 * drawContent then uses each frame.
 */
package effects.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldarex.sdk.node.base.StyledNode;
import app.effect.interpolate.Interpolators;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;

import java.util.Random;

final class MemoryEffectItem extends MediaImageItem {

    Rect sourceRect;

    int reversed;

    float pivotY;

    float pivotX;

    float offsetX;

    float offsetY;

    /**
     * Set by MemoryItemFactory.setChildren; 0 marks the first image child, which is drawn fully
     * opaque, and every other value fades in over 1800.
     */
    int position;

    int zoomMode;

    float viewWidth;

    float viewHeight;

    MemoryEffectItem(TimelineTrack parent, StyledNode node) {
        super(parent, node);
        sourceRect = new Rect();
        // reversed 1 reverses the pan. zoomMode 0 means no zoom, 1 uses a ramp-in scale and 2 a
        // ramp-out scale.
        reversed = new Random().nextInt(2);
        zoomMode = new Random().nextInt(3);
    }

    @Override
    public final void drawContent(Canvas canvas, int frameTime) {

        float scale = 1.0F;
        if (zoomMode == 1) {
            float t = Interpolators.DECELERATE.getRampIn(localFrame, 0, duration);
            // The scale spans 1 to 1.08 as t spans 0 to 1.
            scale = 1 + 0.08f * t;
        } else if (zoomMode == 2) {
            float t = Interpolators.DECELERATE.getRampOut(localFrame, 0, duration);
            scale = 1 + 0.08f * t;
        }

        float panProgress = Interpolators.LINEAR.getRampIn(localFrame, 0, duration);
        // Maps pan progress into 0.15..0.85 so the window never touches either edge; with offsetX
        // 1000 the left edge moves from 150 to 850.
        panProgress = panProgress * 0.7f + 0.15f;

        if (reversed == 1) {
            panProgress = 1 - panProgress;
        }
        int sourceLeft = (int) (offsetX * panProgress);
        int sourceTop = (int) (offsetY * panProgress);
        sourceRect.offsetTo(sourceLeft, sourceTop);
        float fadeIn = Interpolators.LINEAR.getRampIn(localFrame, 0, 1800);

        if (position == 0) {
            bitmapPaint.setAlpha(255);
        } else {
            bitmapPaint.setAlpha((int) (fadeIn * 255));
        }
        // save and restore are paired under the same zoomMode test, so the zoom never leaks into
        // later drawing.
        if (zoomMode != 0) {
            canvas.save();
            canvas.scale(scale, scale, pivotX, pivotY);
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            if (movie != null) {
                drawMovieFrame(frameTime);
            }
            canvas.drawBitmap(bitmap, sourceRect, descriptor.bounds, bitmapPaint);
        }
        if (zoomMode != 0) {
            canvas.restore();
        }
    }

    @Override
    public final void computeMatrix(int scaleType) {
        RectF bounds = descriptor.bounds;
        if (bounds == null) return;
        viewWidth = bounds.width();
        viewHeight = descriptor.bounds.height();
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            int w2 = bitmap.getWidth();
            int h2 = bitmap.getHeight();
            int w1 = (int) viewWidth;
            int h1 = (int) viewHeight;
            offsetY = offsetX = 0;
            // Cross-multiplied aspect test, true when the bitmap is wider than the view. A
            // 4000x2000 bitmap in a 1000x1000 view gives scale 0.5, offsetX 2000 bitmap pixels and
            // a 2000x2000 source rect.
            if (w2 * h1 > w1 * h2) {
                float scale = (float) h1 / h2;
                offsetX = w2 * scale - w1;
                offsetX = offsetX / scale;
                int newWidth = (int) (w2 - offsetX);
                sourceRect.set(0, 0, newWidth, h2);
            } else {
                float scale = (float) w1 / w2;
                offsetY = h2 * scale - h1;
                offsetY = offsetY / scale;
                int newHeight = (int) (h2 - offsetY);
                sourceRect.set(0, 0, w2, newHeight);
            }
        }
        pivotX = descriptor.bounds.centerX();
        pivotY = descriptor.bounds.centerY();
        super.computeMatrix(scaleType);
    }
}
