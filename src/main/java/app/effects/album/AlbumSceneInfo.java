/*
 * Renderer for the album style: it sets the display name and label and turns each group node into
 * an AlbumScene layer.
 */
package app.effects.album;

import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import player.core.Renderer;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.impl.basic.ClipNode;

public class AlbumSceneInfo extends Renderer {

    public AlbumSceneInfo(BasePlayer app) {
        super(app);
        name = BasePlayer.appContext.getString(R.string.hmsdk_malbum);
        label = "20210407";
    }

    @Override
    public ClipLayer createLayer(GroupNode visual) {
        return new AlbumScene(this, visual);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public final void setEnabled(boolean b) {
        // Takes the most recent layer, so layers must be non-empty and end with an AlbumScene. The
        // flag is written to both the overlay and the clip node.
        AlbumScene albumScene = (AlbumScene) layers.get(layers.size() - 1);
        albumScene.imageEffect.enabled = ((ClipNode) albumScene.descriptor).visible = b;
    }
}
