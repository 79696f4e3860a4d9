package player.core;

import editor.model.ItemAttributes;

/**
 * Holds one media item's path, scale type, dark shade alpha, opacity and border attributes.
 */
public final class MediaInfo {

  public int opacity;

  public int shadeAlpha;
  public String path;
  public ItemAttributes border;
  public int scaleType;
}
