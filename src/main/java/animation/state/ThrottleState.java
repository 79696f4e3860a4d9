package animation.state;

/**
 * Limits tick messages: interval is the minimum gap after lastTime, the last delivered time.
 */
public final class ThrottleState {

  public int interval;
  public int lastTime;
}
