/*
 * Groups a primary Frame track, a secondary Frame track and a KeyFrame overlay track.
 */
package app.timeline.model;

public class Segment {

	public Frame primaryTrack;
	public Frame secondaryTrack;

	public KeyFrame overlayTrack;

}
