/*
 * Draws the inherited content, then covers it with two pairs of bars in the background paint that
 * split along a randomly chosen axis. One pair follows an opening ramp over the first 4000 units,
 * and the other follows a closing ramp over the last 1000.
 */
package effects.open;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.beldarex.sdk.node.base.StyledNode;
import app.effect.interpolate.Interpolators;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;

import java.util.Random;

final class OpenEffectItem extends MediaImageItem {

    RectF firstRect;
    RectF secondRect;
    RectF thirdRect;
    RectF fourthRect;

    int orientation;

    OpenEffectItem(TimelineTrack parent, StyledNode node) {
        super(parent, node);
        backgroundPaint.setAlpha(255);
        firstRect = new RectF();
        secondRect = new RectF();
        thirdRect = new RectF();
        fourthRect = new RectF();
        orientation = new Random().nextInt(2);
    }

    @Override
    public final void drawContent(Canvas canvas, int frameTime) {
        super.drawContent(canvas, frameTime);

        float width = descriptor.bounds.width();
        float height = descriptor.bounds.height();

        float open = Interpolators.ACCELERATE.getRampOut(localFrame, 0, 4000);
        float close = Interpolators.DECELERATE.getRampIn(localFrame, duration - 1000, duration);

        if (orientation == 0) {
            // centerY sits half a unit past the middle, so at progress 1 the two bars meet and
            // cover the whole height, and at 0 both are empty; with height 1000 and open 0.5 they
            // span 0 to 250.25 and 750.75 to 1000.
            float centerY = 0.5f + height * 0.5f;

            firstRect.set(0, 0, width, centerY * open);
            secondRect.set(0, (2 - open) * centerY, width, height);

            thirdRect.set(0, 0, width, centerY * close);
            fourthRect.set(0, centerY * (2 - close), width, height);

        } else if (orientation == 1) {
            float centerX = 0.5f + width * 0.5f;

            firstRect.set(0, 0, centerX * open, height);
            secondRect.set((2 - open) * centerX, 0, width, height);

            thirdRect.set(0, 0, centerX * close, height);
            fourthRect.set(centerX * (2 - close), 0, width, height);
        }

        canvas.drawRect(firstRect, backgroundPaint);
        canvas.drawRect(secondRect, backgroundPaint);
        canvas.drawRect(thirdRect, backgroundPaint);
        canvas.drawRect(fourthRect, backgroundPaint);
    }
}
