package c.f.a.a.o0;

/**
 * Stand-in for ExoPlayer's MediaSource (called as c.f.a.a.o0.u): what the player is prepared
 * with. The player reads the concrete sources (r, n).
 */
public interface u {
}
