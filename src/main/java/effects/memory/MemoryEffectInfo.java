/*
 * Registers the memory album scene: the constructor sets the inherited name from a string resource
 * and a fixed label, the getters return those fields, and createLayer wraps the group in a
 * MemoryItemFactory.
 */
package effects.memory;

import com.hm.sprout.R;
import com.beldarex.sdk.node.base.GroupNode;
import app.effects.album.AlbumSceneInfo;
import player.core.BasePlayer;
import player.core.ClipLayer;

public final class MemoryEffectInfo extends AlbumSceneInfo {
	
	public MemoryEffectInfo(BasePlayer player) {
		super(player);
		name = BasePlayer.appContext.getString(R.string.hmsdk_malbum_memory);
		label = "20210428";
	}

	@Override
	public final ClipLayer createLayer(GroupNode group) {
		return new MemoryItemFactory(this, group);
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
