/*
 * Builds the slide album's children. Each later placement is shifted by 1000 per child and
 * lengthened by 2000, then wrapped in a SlideItem that slides in unless it starts at 0.
 */
package app.album.effect.slide;

import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;

public final class SlideScene extends AlbumScene {
    /**
     * Per-scene count of the children after the start-0 one. It only works if the start-0 child
     * comes first and the rest follow in order.
     */
    int frameCount;

    public SlideScene(Renderer factory, GroupNode visual) {
        super(factory, visual);
    }

    @Override
    public TextLayer createChild(Placement visual) {
        // Same counting as FlipEffect with a 1000 step: each photo lasts 2000 longer, so the next
        // one slides in over its last 1000. The first (start 0) does not slide.
        boolean first = visual.start == 0;
        if (first) {
            frameCount = 0;
        } else {
            frameCount++;
            visual.start += frameCount * 1000;
        }
        visual.duration += 2000;
        StyledNode style = (StyledNode) visual;
        style.style.scaleType = 5;
        SlideItem item = new SlideItem(this, style);
        item.slideIn = !first;
        return item;
    }
}
