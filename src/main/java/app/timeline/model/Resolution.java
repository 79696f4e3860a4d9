/*
 * An immutable pair of width and height, with a table of preset output sizes.
 */
package app.timeline.model;

public class Resolution {

	/**
	 * The presets are grouped by aspect ratio: portrait 9:16, then landscape 16:9, landscape 4:3
	 * and square. Within the first group, 540x960 comes before the smaller 480x854, so the table
	 * is not sorted by size.
	 */
	public static final Resolution[] PRESETS = new Resolution[]{
		// 9:16
		new Resolution(540, 960),
		new Resolution(480, 854),
		new Resolution(720, 1280),
		new Resolution(1080, 1920),
		// 16:9
		new Resolution(854, 480),
		new Resolution(1280, 720),
		new Resolution(1920, 1080),
		// 4:3
		new Resolution(640, 480),
		new Resolution(960, 720),
		new Resolution(1440, 1080),
		// 1:1
		new Resolution(480, 480),
		new Resolution(720, 720),
		new Resolution(1080, 1080),
	};

	private final int width;

	private final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
