/*
 * Runnable that ExoPlayerHolder.startPlayback posts to its handler; when run, it rereads the
 * holder's player and, if one is set, passes true to b.
 */
package com.beldarex.sdk.player;

import c.f.a.a.f0;

final class StartPlaybackTask implements Runnable
{
    final ExoPlayerHolder holder;
    final boolean playWhenReady;

    StartPlaybackTask(ExoPlayerHolder holder)
    {
        this.holder = holder;
        playWhenReady = true;
    }

    @Override
    public final void run()
    {
        f0 player = holder.player;
        if (player == null) return;
        player.b(playWhenReady);
    }
}
