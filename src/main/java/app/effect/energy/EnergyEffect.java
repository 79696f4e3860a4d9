/*
 * Builds an EnergyRenderer for each placement and gives it a row of PALETTE for its three closing
 * waves, plus a background color. Each later placement starts 4000 ms later per index, and every
 * placement is lengthened by 4000 ms. A non-first placement's background is the third color of the
 * previous row, which is the color of the last wave the preceding renderer draws.
 */
package app.effect.energy;

import animation.interpolator.ElasticInterpolator;
import animation.interpolator.ProgressInterpolator;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import editor.model.ItemAttributes;
import app.effects.album.AlbumScene;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;
import app.media.Hasher;

/**
 * 能量波
 */
public final class EnergyEffect extends AlbumScene {

	static int[][] PALETTE = new int[][] {
		{0xFFE53935, 0xFFFFB300, 0xFF1E88E5},
		{0xFF8E24AA, 0xFF43A047, 0xFFFDD835},
		{0xFF00ACC1, 0xFFF4511E, 0xFF3949AB},
		{0xFFD81B60, 0xFF7CB342, 0xFF6D4C41},
	};

	public EnergyEffect(Renderer renderer, GroupNode style) {
		super(renderer, style);
	}

	int frameIndex;

	final ProgressInterpolator easing = new ProgressInterpolator(new ElasticInterpolator(0.7f, -9));

	@Override
	public final TextLayer createChild(Placement frame) {

		int index = frameIndex % PALETTE.length;
		int[] colors = PALETTE[index];

		int backgroundColor;
		if (frame.start == 0) {
			frameIndex = 1;
			frame.duration += 4000;
			backgroundColor = Hasher.hash("");
		} else {
			int left = frameIndex;
			frameIndex += 1;
			frame.start += left * 4000;
			frame.duration += 4000;
			// With frameIndex 1, index is 1, so the colors come from row 1 and the background from
			// row 0's third entry. An index of 0 wraps to row 3.
			backgroundColor = PALETTE[(index + PALETTE.length - 1) % PALETTE.length][2];
		}

		final EnergyRenderer child = new EnergyRenderer(this, (StyledNode) frame);

		final ItemAttributes attributes = new ItemAttributes();

		attributes.color = backgroundColor;

		child.setAttributes(attributes);
		child.colors = colors;

		return child;
	}

}
