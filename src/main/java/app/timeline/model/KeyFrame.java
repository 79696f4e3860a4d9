/*
 * A Frame subclass with no additions; Segment uses it as its overlay track.
 */
package app.timeline.model;

public class KeyFrame extends Frame {


}
