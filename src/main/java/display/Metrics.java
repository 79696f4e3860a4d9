package display;

import player.core.BasePlayer;

public final class Metrics {

  /**
   * The app's display density, read once when the class loads: 3.0 on a 480 dpi screen.
   */
  public static float density = BasePlayer.appContext.getResources().getDisplayMetrics().density;
}
