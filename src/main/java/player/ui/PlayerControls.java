package player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import player.core.BasePlayer;
import player.core.Renderer;

/**
 * Draws renderer at the player's position. Each draw also ticks the player, and while it plays the
 * next draw is requested at once: this is what moves playback, the seek bar (200) and the end (201).
 */
public final class PlayerControls extends View {

  public Renderer renderer;
  BasePlayer player;

  public PlayerControls(Context context) {
    super(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // AlbumSession swaps the renderer from the player's thread, so it is read once.
    Renderer renderer = this.renderer;
    if (renderer == null) {
      return;
    }
    int position = player.getPosition();
    renderer.draw(canvas, position);
    player.onPlaybackTick(position);
    if (player.getState() == 2) {
      invalidate();
    }
  }
}
