/*
 * Draws one album photo. When turnIn is set, it first concatenates a rotation onto the canvas, so
 * the base drawing comes out turned about one edge. The edge is fixed when the item is made, from
 * two random picks that give four equally likely choices.
 */
package app.album.effect.roll3d;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.effect.interpolate.Interpolators;
import player.core.BasePlayer;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import graphics.matrix.MatrixUtils;
import com.beldarex.sdk.node.base.StyledNode;

import java.util.Random;

final class Roll3dItem extends MediaImageItem {
    boolean turnIn;
    // Orientation 1 turns about the top or bottom edge, 0 about the left or right edge. Reversed 1
    // takes the far edge of the two.
    int orientation;
    int reversed;

    Roll3dItem(TimelineTrack parent, StyledNode visual) {
        super(parent, visual);
        // Each pick uses a fresh Random, so every item chooses its edge on its own and the choice
        // is not reproducible.
        orientation = new Random().nextInt(2);
        reversed = new Random().nextInt(2);
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        if (turnIn) {
            // The photo turns from edge-on (90°) to flat over the first 1000, its free edge going
            // into the screen.
            float angle = 90.0f * (1.0f - Interpolators.DECELERATE.getRampIn(localFrame, 0, 1000));
            // The pivot is always the middle of the chosen edge: bottom or top centre for
            // orientation 1, right or left middle for 0.
            RectF b = descriptor.bounds;
            // Top and bottom edges put the angle in the first angle argument and side edges in the
            // second, and the sign differs between the two edges of each pair.
            if (orientation == 1) {
                if (reversed == 1) {
                    canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, angle, 0, 0, b.centerX(), b.bottom));
                } else {
                    canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, -angle, 0, 0, b.centerX(), b.top));
                }
            } else {
                if (reversed == 1) {
                    canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, 0, -angle, 0, b.right, b.centerY()));
                } else {
                    canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, 0, angle, 0, b.left, b.centerY()));
                }
            }
        }
        // The rotation is concatenated before this call, so everything the base class draws is
        // turned. The angle reads 90 when the ramp is 0, 45 when it is 0.5 and 0 when it is 1.
        super.drawContent(canvas, absoluteFrame);
    }
}
