package player.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.beldarex.sdk.node.base.GroupNode;

import java.util.ArrayList;
import java.util.List;

public abstract class Renderer {

  public BasePlayer player;
  public float scale;

  public boolean changed = true;

  protected List<ClipLayer> layers = new ArrayList<>();
  public Rect bounds = new Rect();
  public Rect previousBounds = new Rect();
  /**
   * These abstract calls run before subclass constructors, so overrides must not read subclass
   * fields.
   */
  protected String name = getName();
  protected String label = getLabel();
  protected int duration;

  public Renderer(BasePlayer basePlayer) {
    player = basePlayer;
  }

  protected abstract ClipLayer createLayer(GroupNode groupNode);

  private void drawLayers(Canvas canvas, int timeMs) {
    // Clears to transparent so the previous frame doesn't show beneath the layers.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    int layersCount = layers.size();
    for (int i = 0; i < layersCount; i++) {
      layers.get(i).draw(canvas, timeMs);
    }
  }

  protected abstract String getName();

  public final void draw(Canvas canvas, int timeMs) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();
    changed = false;

    // previousBounds keeps the old size, and changed marks only the frame in which the canvas size
    // differs.
    if (bounds.right != canvasWidth || bounds.bottom != canvasHeight) {
      changed = true;
      previousBounds.set(bounds);
      bounds.right = canvasWidth;
      bounds.bottom = canvasHeight;
      player.getClass();
      // Relative to a 720-pixel-wide reference: a 1080-wide canvas gives 1.5.
      scale = canvasWidth / 720F;
    }
    drawLayers(canvas, timeMs);
  }

  public final void load(Timeline timeline) {
    // Clears derived state so nothing carries over from the previous timeline.
    duration = 0;
    layers.clear();
    scale = 0;
    bounds.setEmpty();
    previousBounds.setEmpty();
    changed = false;
    List<GroupNode> items = timeline.items;
    int count = items.size();
    for (int i = 0; i < count; i++) {
      GroupNode groupNode = items.get(i);
      ClipLayer layer = createLayer(groupNode);
      layers.add(layer);
      // Layers at 0+3000 and 2000+5000 give a duration of 7000.
      int end = layer.getStart() + layer.getDuration();
      if (end > duration) {
        duration = end;
      }
    }
  }

  protected abstract String getLabel();
}
