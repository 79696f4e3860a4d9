package app.timeline.model;

public class Frame {

	public String label;

	public int width;
	public int height;
	public float ratio;

}
