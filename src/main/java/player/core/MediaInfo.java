package player.core;

import editor.model.ItemAttributes;

/**
 * Holds one media item's path, pixel size, duration and track attributes.
 */
public final class MediaInfo {

  public int duration;

  public int height;
  public String path;
  public ItemAttributes track;
  public int width;
}
