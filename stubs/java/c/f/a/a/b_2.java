package c.f.a.a;

/**
 * Stand-in for ExoPlayer's BasePlayer (called as c.f.a.a.b_2): the player base type, of which
 * the SDK calls only the seek.
 */
public abstract class b_2 {

    /** Seeks to a position in milliseconds, counted from the start of the (clipped) source. */
    public abstract void a(long positionMs);
}
