/*
 * Registers the energy scene. Its name is read from a string resource through
 * BasePlayer.appContext and its label is empty. createLayer returns a new EnergyEffect tied to
 * this factory and the given node.
 */
package app.effect.energy;

import com.hm.sprout.R;
import player.core.BasePlayer;
import player.core.ClipLayer;
import app.effects.album.AlbumSceneInfo;
import com.beldarex.sdk.node.base.GroupNode;

public final class EnergyFactory extends AlbumSceneInfo {

	public EnergyFactory(BasePlayer player) {
		super(player);
		name  = BasePlayer.appContext.getString(R.string.hmsdk_malbum_energy);
		label = "";
	}

	@Override
	public final ClipLayer createLayer(GroupNode effect) {
		return new EnergyEffect(this, effect);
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
