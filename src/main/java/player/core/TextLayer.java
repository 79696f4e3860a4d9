package player.core;

import android.graphics.Canvas;

public interface TextLayer extends Layer {

  /**
   * Draws at timeline time i, in milliseconds, like ClipLayer.draw.
   */
  void draw(Canvas canvas, int i);
}
