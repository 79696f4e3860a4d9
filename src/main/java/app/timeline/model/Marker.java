package app.timeline.model;

public class Marker {

	public String name;

	public int startTime;
	public int endTime;

}
