/*
 * Draws one album photo. When fadeIn is set, it first sets the bitmap paint's alpha, so the base
 * class draws the image partly transparent.
 */
package app.album.effect.photo;

import android.graphics.Canvas;

import app.effect.interpolate.Interpolators;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import com.beldarex.sdk.node.base.StyledNode;

final class PhotoItem extends MediaImageItem {
    boolean fadeIn;

    PhotoItem(TimelineTrack parent, StyledNode visual) {
        super(parent, visual);
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        // 淡入前 500
        if (fadeIn) {
            // The ramp's value is scaled to the 0–255 range and truncated, so a value of 0.5 gives
            // alpha 127.
            bitmapPaint.setAlpha((int) (Interpolators.LINEAR.getRampIn(localFrame, 0, 500) * 255));
        }
        super.drawContent(canvas, absoluteFrame);
    }
}
