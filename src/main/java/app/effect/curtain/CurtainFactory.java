/*
 * Registers the curtain scene. Its name comes from a string resource through
 * BasePlayer.appContext, which must already be set, and its label is empty. createLayer returns a
 * new CurtainEffect bound to this factory and the given node.
 */
package app.effect.curtain;

import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import app.effects.album.AlbumSceneInfo;
import com.beldarex.sdk.node.base.GroupNode;

public final class CurtainFactory extends AlbumSceneInfo {

	public CurtainFactory(BasePlayer player) {
		super(player);
		name  = BasePlayer.appContext.getString(R.string.hmsdk_malbum_curtain3d);
		label = "";
	}

	@Override
	public final ClipLayer createLayer(GroupNode style) {
		return new CurtainEffect(this, style);
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public final String getName() {
		return name;
	}
}
