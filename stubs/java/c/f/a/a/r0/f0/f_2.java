package c.f.a.a.r0.f0;

import c.f.a.a.r0.l;

/**
 * Stand-in for ExoPlayer's CacheDataSourceFactory (called as c.f.a.a.r0.f0.f_2): wraps an
 * upstream factory with a cache. The MediaPlayer-backed player reads the upstream directly.
 */
public class f_2 implements l.a_2 {
    public final Cache cache;
    public final l.a_2 upstream;

    public f_2(Cache cache, l.a_2 upstream) {
        this.cache = cache;
        this.upstream = upstream;
    }
}
