package c.f.a.a.s0;

/**
 * Stand-in for ExoPlayer's Log (called as c.f.a.a.s0.o): a(level) sets the logging level; this
 * player has no log of its own, so it does nothing.
 */
public final class o {

    private o() {
    }

    public static void a(int logLevel) {
    }
}
