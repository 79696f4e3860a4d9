/*
 * Renderer for the flip style that has its own name and label and produces FlipEffect tracks;
 * setEnabled is inherited from the album renderer.
 */
package app.effects.flip;

import app.effects.album.AlbumSceneInfo;
import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import com.beldarex.sdk.node.base.GroupNode;

public final class FlipEffectInfo extends AlbumSceneInfo {
    public FlipEffectInfo(BasePlayer app) {
        super(app);
        name = BasePlayer.appContext.getString(R.string.hmsdk_malbum_jalousie);
        label = "20210702";
    }

    @Override
    public ClipLayer createLayer(GroupNode visual) {
        return new FlipEffect(this, visual);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
