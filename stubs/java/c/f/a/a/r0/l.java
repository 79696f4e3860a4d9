package c.f.a.a.r0;

/**
 * Stand-in for ExoPlayer's DataSource (called as c.f.a.a.r0.l). Only its factory type l.a_2 is
 * used: the factories are built and passed along, MediaPlayer does the reading.
 */
public interface l {

    /** Stand-in for DataSource.Factory. */
    interface a_2 {
    }
}
