package c.f.a.a.q0;

/**
 * Stand-in for ExoPlayer's DefaultTrackSelector (called as c.f.a.a.q0.c_2): only constructed
 * and handed to the player factory.
 */
public class c_2 {
}
