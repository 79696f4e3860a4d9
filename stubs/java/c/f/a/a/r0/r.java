package c.f.a.a.r0;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (called as c.f.a.a.r0.r): reads file, content
 * and http URIs, sending the given user agent.
 */
public class r implements l.a_2 {
    public final Context context;
    public final String userAgent;

    public r(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public r(Context context, String userAgent, p bandwidthMeter) {
        this(context, userAgent);
    }
}
