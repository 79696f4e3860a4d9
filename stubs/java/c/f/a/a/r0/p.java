package c.f.a.a.r0;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter (called as c.f.a.a.r0.p): only constructed and
 * handed to a data source factory.
 */
public class p {
}
