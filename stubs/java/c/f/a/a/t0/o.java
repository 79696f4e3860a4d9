package c.f.a.a.t0;

/**
 * Stand-in for the default bodies of ExoPlayer's VideoListener (called as c.f.a.a.t0.o): the
 * listener methods a listener does not care about forward here, and they do nothing.
 */
public final class o {

    private o() {
    }

    public static void a(p listener) {
    }

    public static void a(p listener, int width, int height) {
    }
}
