package player.core;

import android.graphics.RectF;

/**
 * Mutable placement data: bounds, stacking order, inset and alpha.
 */
public class Placement {

  public RectF bounds;
  public int zOrder;
  public int inset;
  public int alpha;
}
