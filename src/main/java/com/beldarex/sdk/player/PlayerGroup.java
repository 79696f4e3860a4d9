package com.beldarex.sdk.player;

import android.view.TextureView;

import c.f.a.a.t0.p;

import java.util.ArrayList;
import java.util.List;

public final class PlayerGroup implements PlaybackController
{
    public TrackInfo primaryTrack, secondaryTrack, tertiaryTrack;
    public ExoPlayerHolder primaryPlayer, secondaryPlayer, auxPlayer;
    public boolean released = false;

    /**
     * Only auxPlayer follows the argument. secondaryPlayer is always set to repeat, and
     * primaryPlayer keeps its default.
     */
    public PlayerGroup(boolean repeat)
    {
        primaryPlayer = new ExoPlayerHolder();
        secondaryPlayer = new ExoPlayerHolder();

        auxPlayer = new ExoPlayerHolder();
        auxPlayer.setRepeating(repeat);
        secondaryPlayer.setRepeating(true);
    }

    /**
     * track must be non-null. playClip runs only when clipEnd is above zero.
     */
    public static void applyTrack(ExoPlayerHolder player, TrackInfo track)
    {
        player.prepare(track.name);
        player.setVolume(track.volume);
        if (track.clipEnd > 0) player.playClip(track.clipStart, track.clipEnd);
    }

    @Override
    public final void play()
    {
        if (released) return;

        primaryPlayer.play();
        secondaryPlayer.play();
        auxPlayer.play();
    }

    @Override
    public final void seekToOffset(int clipOffset)
    {
        if (released) return;

        primaryPlayer.seekToOffset(clipOffset);
        secondaryPlayer.seekToOffset(clipOffset);
        auxPlayer.seekToOffset(clipOffset);
    }

    /**
     * The view and the video listener go only to auxPlayer; the other two players never get them
     * here.
     */
    @Override
    public final void setVideoView(TextureView view)
    {
        auxPlayer.setVideoView(view);
    }

    @Override
    public final void setVideoListener(p listener)
    {
        auxPlayer.setVideoListener(listener);
    }

    @Override
    public final void pause()
    {
        if (released) return;

        primaryPlayer.pause();
        secondaryPlayer.pause();
        auxPlayer.pause();
    }

    @Override
    public final List<TrackInfo> getTracks()
    {
        List<TrackInfo> tracks = new ArrayList<>();
        if (primaryTrack != null) tracks.add(primaryTrack);
        if (secondaryTrack != null) tracks.add(secondaryTrack);
        if (tertiaryTrack != null) tracks.add(tertiaryTrack);
        return tracks;
    }

    @Override
    public final void release()
    {
        // released is set before the calls, so a second release does nothing. After release, play,
        // pause and seekToOffset are ignored, but setVideoView and setVideoListener still pass
        // through.
        if (released) return;

        released = true;
        primaryPlayer.release();
        secondaryPlayer.release();
        auxPlayer.release();
    }
}
