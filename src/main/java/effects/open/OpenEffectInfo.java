/*
 * Registers the open album scene: the constructor sets the inherited name from a string resource
 * and a fixed label, the getters return those fields, and createLayer wraps the group in an
 * OpenItemFactory.
 */
package effects.open;

import com.hm.sprout.R;
import com.beldarex.sdk.node.base.GroupNode;
import app.effects.album.AlbumSceneInfo;
import player.core.BasePlayer;
import player.core.ClipLayer;

public final class OpenEffectInfo extends AlbumSceneInfo {

    public OpenEffectInfo(BasePlayer player) {
        super(player);

        name = BasePlayer.appContext.getString(R.string.hmsdk_malbum_open);
        label = "20210422";
    }

    @Override
    public final ClipLayer createLayer(GroupNode group) {

        return new OpenItemFactory(this, group);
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
