/*
 * Registers the 3D roll album effect. It sets its display name from a string resource and replaces
 * the inherited label, and createLayer builds a Roll3dScene with this descriptor as its factory.
 */
package app.album.effect.roll3d;

import app.effects.album.AlbumSceneInfo;
import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import com.beldarex.sdk.node.base.GroupNode;

public final class Roll3dDescriptor extends AlbumSceneInfo {
    public Roll3dDescriptor(BasePlayer app) {
        super(app);
        name = BasePlayer.appContext.getString(R.string.hmsdk_malbum_roll3d);
        label = "";
    }

    @Override
    public ClipLayer createLayer(GroupNode visual) {
        return new Roll3dScene(this, visual);
    }
}
