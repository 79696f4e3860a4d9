/*
 * Holds a media path, start and end values, and a volume.
 */
package app.timeline.model;

public class Frame {

	public String path;

	public int start;
	public int end;
	public float volume;

}
