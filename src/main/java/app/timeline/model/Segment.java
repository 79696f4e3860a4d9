package app.timeline.model;

public class Segment {

	public Frame start;
	public Frame end;

	public KeyFrame key;

}
