/*
 * Builds a CurtainRenderer for each placement, moving each later placement 2000 ms later per index
 * and lengthening every placement by 3000 ms so that neighbouring clips overlap. The angle,
 * orientation, flipDirection and progress fields carry the outgoing renderer's flip state to the
 * next renderer. Placements must arrive in order, with the first at start 0, because that call
 * resets frameIndex.
 */
package app.effect.curtain;

import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import app.effects.album.AlbumScene;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;

import java.util.List;

/**
 * 3D 帘幕效果：图片分成 9 条依次翻转
 */
public final class CurtainEffect extends AlbumScene {

	int frameIndex;

	public CurtainEffect(Renderer reconciler, GroupNode effect) {
		super(reconciler, effect);
	}

	@Override
	public final TextLayer createChild(Placement frame) {

		if (frame.start == 0) {
			frameIndex = 0;
		} else {
			frameIndex += 1;
			// The second placement moves 2000 later and the third moves 4000 later, so the offsets
			// grow with the index.
			frame.start += frameIndex * 2000;
		}

		frame.duration += 3000;

		StyledNode style = (StyledNode) frame;
		style.style.scaleType = 5;

		return new CurtainRenderer(this, style);
	}

	float progress;
	float angle;
	int flipDirection;
	int orientation;

	@Override
	public final void setChildren(List<TextLayer> nodes) {
		super.setChildren(nodes);
		CurtainRenderer last = null;
		for (int idx = 1, max = nodes.size() - 1; idx < max; idx ++) {
			TextLayer node = nodes.get(idx);
			if (node instanceof CurtainRenderer) {
				last = (CurtainRenderer) node;
				// Only nodes between the first and the last are numbered, starting from 0. The
				// last CurtainRenderer in that range is then given Integer.MAX_VALUE so that it
				// skips the outgoing flip.
				last.pageIndex = idx - 1;
			}
		}

		if (last != null) {
			last.pageIndex = Integer.MAX_VALUE;
		}
	}
}
