package animation.state;

/**
 * Wall-clock position. While state is 1, the current position is position plus the time elapsed
 * since startTime.
 */
public final class PlaybackClock {

  public int duration;
  public int position;

  public int state;
  public int startTime;

  public final void reset() {
    state = 0;
    position = 0;
  }
}
