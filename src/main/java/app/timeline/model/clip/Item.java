/*
 * Holds a uri together with its start and end values.
 */
package app.timeline.model.clip;

public class Item {

	public int start;
	public int end;

	public String uri;

}
