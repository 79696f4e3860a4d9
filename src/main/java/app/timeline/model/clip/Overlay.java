/*
 * Extends Segment with visibility, a watermark corner and path, an alpha that defaults to 255, and
 * a list of photo items.
 */
package app.timeline.model.clip;

import app.timeline.model.Segment;

import java.util.List;

public class Overlay extends Segment {

	public boolean visible;
	public int watermarkCorner;

	public int alpha = 255;

	public String watermarkPath;

	public List<Item> photos;
}
