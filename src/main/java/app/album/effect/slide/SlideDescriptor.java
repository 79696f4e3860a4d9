/*
 * Registers the slide album effect. It sets its display name from a string resource and replaces
 * the inherited label, and createLayer builds a SlideScene with this descriptor as its factory.
 */
package app.album.effect.slide;

import app.effects.album.AlbumSceneInfo;
import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import com.beldarex.sdk.node.base.GroupNode;

public final class SlideDescriptor extends AlbumSceneInfo {
    public SlideDescriptor(BasePlayer app) {
        super(app);
        name = BasePlayer.appContext.getString(R.string.hmsdk_malbum_slide);
        label = "";
    }

    @Override
    public ClipLayer createLayer(GroupNode visual) {
        return new SlideScene(this, visual);
    }
}
