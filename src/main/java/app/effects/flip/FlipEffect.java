/*
 * Flip-style album track that shifts each page's start time, lengthens every page and numbers the
 * pages. The numbering gives the first page no flip-in and the last page no flip-out.
 */
package app.effects.flip;

import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;

import java.util.List;

public final class FlipEffect extends AlbumScene {
    float progress;
    float angle;
    int orientation;
    int frameCount;

    public FlipEffect(Renderer factory, GroupNode visual) {
        super(factory, visual);
    }

    @Override
    public TextLayer createChild(Placement visual) {
        // The first child with start 0 resets the counter. Each later child adds counter × 2000 to
        // its own start, so the next one gets +2000, then +4000, +6000.
        if (visual.start == 0) {
            frameCount = 0;
        } else {
            frameCount++;
            visual.start += frameCount * 2000;
        }
        // Each page runs 3000 longer than its node says and uses scale type 5 before it becomes a
        // FlipPage.
        visual.duration += 3000;
        ((StyledNode)visual).style.scaleType = 5;
        return new FlipPage(this, (StyledNode)visual);
    }

    @Override
    public void setChildren(List<TextLayer> items) {
        super.setChildren(items);
        FlipPage lastPage = null;
        int lastIndex = items.size() - 1;
        // Index 0 is the background and lastIndex is the overlay added by AlbumScene, so only the
        // pages between them are numbered. The first page gets 0, which FlipPage treats as having
        // no page before it.
        for (int i = 1; i < lastIndex; i++) {
            TextLayer child = items.get(i);
            if (child instanceof FlipPage) {
                lastPage = (FlipPage) child;
                lastPage.frameIndex = i - 1;
            }
        }
        // 标记最后一页
        if (lastPage != null) {
            lastPage.frameIndex = Integer.MAX_VALUE;
        }
    }
}
