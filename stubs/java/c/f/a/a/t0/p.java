package c.f.a.a.t0;

/**
 * Stand-in for ExoPlayer's VideoListener (called as c.f.a.a.t0.p): a() the first frame was
 * rendered, a(w, h) the surface size changed, a(w, h, rotation, pixelRatio) the video size.
 */
public interface p {

    void a();

    void a(int width, int height);

    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
