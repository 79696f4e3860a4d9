package player.core;

import android.graphics.Canvas;

public interface ClipLayer extends Layer {

  /**
   * Draws this layer at timeline time i, in milliseconds, onto the shared canvas.
   */
  void draw(Canvas canvas, int i);
}
