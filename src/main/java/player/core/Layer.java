package player.core;

/**
 * Renderer takes the largest getStart() + getDuration() as the timeline duration.
 */
public interface Layer {

  int getDuration();

  int getStart();
}
