package c.f.a.a.o0;

import android.net.Uri;

import c.f.a.a.r0.l;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (called as c.f.a.a.o0.r): a media file at a
 * URI, built by its factory r.b_2.
 */
public class r implements u {
    public final Uri uri;
    public final l.a_2 dataSourceFactory;

    r(Uri uri, l.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Stand-in for ExtractorMediaSource.Factory: a(uri) makes the source. */
    public static final class b_2 {
        private final l.a_2 dataSourceFactory;

        public b_2(l.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public r a(Uri uri) {
            return new r(uri, dataSourceFactory);
        }
    }
}
