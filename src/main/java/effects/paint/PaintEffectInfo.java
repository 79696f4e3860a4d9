/*
 * Registers the paint album scene: the constructor sets the inherited name from a string resource
 * and a fixed label, the getters return those fields, and createLayer wraps the group in a
 * PaintItemFactory.
 */
package effects.paint;

import com.hm.sprout.R;
import com.beldarex.sdk.node.base.GroupNode;
import app.effects.album.AlbumSceneInfo;
import player.core.BasePlayer;
import player.core.ClipLayer;

public final class PaintEffectInfo extends AlbumSceneInfo {

    public PaintEffectInfo(BasePlayer player) {
        super(player);

        name =BasePlayer.appContext.getString(R.string.hmsdk_malbum_paint);
        label = "20210423";
    }

    @Override
    public final ClipLayer createLayer(GroupNode group) {

        return new PaintItemFactory(this, group);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
