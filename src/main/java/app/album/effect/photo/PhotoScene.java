/*
 * Builds the photo album's children. Each placement is lengthened, given scale type 5 and wrapped
 * in a PhotoItem that fades in unless the placement starts at 0.
 */
package app.album.effect.photo;

import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;

public final class PhotoScene extends AlbumScene {

    public PhotoScene(Renderer factory, GroupNode visual) {
        super(factory, visual);
    }

    @Override
    public TextLayer createChild(Placement visual) {
        // Photos keep their own slots. Each one lasts 500 longer, so the next fades in over it;
        // the first (start 0) shows at once.
        visual.duration += 500;
        StyledNode style = (StyledNode) visual;
        style.style.scaleType = 5;
        PhotoItem item = new PhotoItem(this, style);
        item.fadeIn = visual.start != 0;
        return item;
    }
}
