package app.timeline.model.clip;

public class Item {

	public int width;
	public int height;

	public String text;

}
