/*
 * Holds an output path along with ratio mode and quality settings.
 */
package app.timeline.model;

public class Marker {

	public String outputPath;

	public int ratioMode;
	public int quality;

}
