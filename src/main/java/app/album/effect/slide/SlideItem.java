/*
 * Draws one album photo. When slideIn is set, it first translates the canvas, so the base drawing
 * comes in from one of four sides chosen at random when the item is made.
 */
package app.album.effect.slide;

import android.graphics.Canvas;

import app.effect.interpolate.Interpolators;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import com.beldarex.sdk.node.base.StyledNode;

import java.util.Random;

final class SlideItem extends MediaImageItem {
    boolean slideIn;
    // 0 from the right, 1 from the left, 2 from the bottom, 3 from the top
    int direction;

    SlideItem(TimelineTrack parent, StyledNode visual) {
        super(parent, visual);
        // A fresh Random per item, so each photo picks its side on its own.
        direction = new Random().nextInt(4);
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        if (slideIn) {
            // The distance left shrinks from the full width or height to 0 over the first 1000.
            float rest = 1.0f - Interpolators.DECELERATE.getRampIn(localFrame, 0, 1000);
            // With bounds 1080 wide and a ramp value of 0.25, rest is 0.75 and the photo is drawn
            // 810 to the side. Only one of w and h is used, depending on the direction.
            float w = descriptor.bounds.width() * rest;
            float h = descriptor.bounds.height() * rest;
            if (direction == 0) {
                canvas.translate(w, 0);
            } else if (direction == 1) {
                canvas.translate(-w, 0);
            } else if (direction == 2) {
                canvas.translate(0, h);
            } else {
                canvas.translate(0, -h);
            }
        }
        super.drawContent(canvas, absoluteFrame);
    }
}
