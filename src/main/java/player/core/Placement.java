package player.core;

import android.graphics.RectF;

/**
 * Mutable placement data: bounds, stacking order, start time and duration.
 */
public class Placement {

  public RectF bounds;
  public int zOrder;
  public int start;
  public int duration;
}
