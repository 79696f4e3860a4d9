/*
 * Builds the 3D roll album's children. It shifts and lengthens each placement so that consecutive
 * photos overlap, and wraps each one in a Roll3dItem that turns in unless it is the first.
 */
package app.album.effect.roll3d;

import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;

public final class Roll3dScene extends AlbumScene {
    /**
     * Counts the children since the last one that started at 0, so children must arrive in
     * timeline order.
     */
    int frameCount;

    public Roll3dScene(Renderer factory, GroupNode visual) {
        super(factory, visual);
    }

    @Override
    public TextLayer createChild(Placement visual) {
        // Same timing as SlideScene: the next photo turns in over the last 1000 of this one. The
        // first (start 0) does not turn.
        boolean first = visual.start == 0;
        if (first) {
            frameCount = 0;
        } else {
            frameCount++;
            // Example: starts 0, 3000 and 6000, each 3000 long, become 0, 4000 and 8000, each 5000
            // long, so every photo starts 1000 before the previous one ends.
            visual.start += frameCount * 1000;
        }
        visual.duration += 2000;
        StyledNode style = (StyledNode) visual;
        style.style.scaleType = 5;
        Roll3dItem item = new Roll3dItem(this, style);
        item.turnIn = !first;
        return item;
    }
}
