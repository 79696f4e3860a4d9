/*
 * Registers the plain photo album effect. It keeps the name and label AlbumSceneInfo gives it, and
 * createLayer builds a PhotoScene that uses this descriptor as its renderer factory.
 */
package app.album.effect.photo;

import app.effects.album.AlbumSceneInfo;
import player.core.BasePlayer;
import player.core.ClipLayer;
import com.beldarex.sdk.node.base.GroupNode;

public final class PhotoDescriptor extends AlbumSceneInfo {
    public PhotoDescriptor(BasePlayer app) {
        // The plain album keeps the name and label AlbumSceneInfo sets.
        super(app);
    }

    @Override
    public ClipLayer createLayer(GroupNode visual) {
        return new PhotoScene(this, visual);
    }
}
