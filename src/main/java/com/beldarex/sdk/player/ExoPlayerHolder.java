/*
 * Holds one player created at construction and forwards control calls to it as Runnables posted on
 * BasePlayer's main handler, so they run in posting order on that handler's thread. Each posted
 * task rereads the player field and returns if it is null; prepare and playClip check it before
 * posting. prepare builds mediaSource from a file path through a cached data-source factory, and
 * playClip needs that mediaSource to build a clip. seekToOffset is the one call that reads the
 * player directly on the caller's thread.
 */
package com.beldarex.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.TextureView;

import c.f.a.a.f0;
import c.f.a.a.j;
import c.f.a.a.o0.n;
import c.f.a.a.o0.u;
import c.f.a.a.r0.f0.f_2;
import c.f.a.a.r0.l;
import c.f.a.a.r0.r;
import c.f.a.a.s0.g0;
import c.f.a.a.s0.o;
import c.f.a.a.t0.p;
import player.core.BasePlayer;
import com.beldarex.sdk.engine.cache.ResourceCleaner;

public final class ExoPlayerHolder
{
    public f0 player;
    public Handler handler;
    u mediaSource;
    private Context context;
    private l.a_2 dataSourceFactory;

    /**
     * BasePlayer.appContext and mainHandler must be set before construction; the handler is kept
     * for every later call.
     */
    public ExoPlayerHolder()
    {
        o.a(Integer.MAX_VALUE);
        context = BasePlayer.appContext;
        handler = BasePlayer.mainHandler;
        player = c.f.a.a.j.a(context);
        dataSourceFactory = new r(context,
                g0.a(context, context.getPackageName()));
        // The first factory is wrapped, together with ResourceCleaner's cache, in a second one,
        // which prepare uses.
        dataSourceFactory = new f_2(
                ResourceCleaner.getCache(context), dataSourceFactory);
    }

    public final void play()
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.b(true);
                }
            });
    }

    public final void setVolume(final float volume)
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.a(volume);
                }
            });
    }

    public final void seekTo(final int position)
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    c.f.a.a.b_2 basePlayer = player;
                    if (basePlayer == null) return;
                    basePlayer.a(position);
                }
            });
    }

    public final void setVideoView(final TextureView view)
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.a(view);
                }
            });
    }

    public final void setVideoListener(final p listener)
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.a(listener);
                }
            });
    }

    public final void setRepeating(final boolean repeat)
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    // true is passed as 1 and false as 0.
                    player.a(repeat ? 1 : 0);
                }
            });
    }

    /**
     * Returns true once the task is posted, not when it has run; false if there is no player or
     * prepare has not yet built mediaSource.
     */
    public final boolean playClip(final long start, final long end)
    {
        if (player == null) return false;
        if (mediaSource == null) return false;

        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    player.a(true);
                    // Bounds are multiplied by 1000: start 1500 and end 4000 become 1500000 and
                    // 4000000.
                    n clip = new n(mediaSource, start * 1000L, end * 1000L);
                    player.a(clip);
                }
            });
        return true;
    }

    public final void prepare(final String fileName)
    {
        if (player == null) return;

        Uri uri = Uri.parse("file://" + fileName);
        // mediaSource is set before posting, so a playClip call right after prepare passes its
        // check.
        mediaSource = new c.f.a.a.o0.r.b_2(dataSourceFactory).a(uri);
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    player.a(true);
                    player.a(mediaSource);
                }
            });
    }

    public final void pause()
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.b(false);
                }
            });
    }

    public final void seekToOffset(int offset)
    {
        // The offset is wrapped by k() cast to int: with 10000, an offset of 25000 seeks to 5000.
        // With no player the divisor is -1 and the result 0.
        int duration = (int) (player == null ? -1 : player.k());
        seekTo(offset % duration);
    }

    /**
     * Stops the player when its track is cleared, so a later play() does not resume that track.
     */
    public final void stop()
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (player == null) return;
                    player.i();
                }
            });
    }

    public final void startPlayback()
    {
        // StartPlaybackTask passes true to the same call that play() makes.
        handler.post(new StartPlaybackTask(this));
    }

    public final void release()
    {
        handler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    // The player field is not cleared here, so calls posted later still reach the
                    // same object.
                    if (player == null) return;
                    player.i();
                    player.n();
                }
            });
    }
}
