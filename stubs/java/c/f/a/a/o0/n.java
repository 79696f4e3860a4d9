package c.f.a.a.o0;

/**
 * Stand-in for ExoPlayer's ClippingMediaSource (called as c.f.a.a.o0.n): plays only the part of
 * another source between two positions given in microseconds. An end at or before the start
 * means "to the end of the source".
 */
public class n implements u {
    public final u source;
    public final long startUs;
    public final long endUs;

    public n(u source, long startUs, long endUs) {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
