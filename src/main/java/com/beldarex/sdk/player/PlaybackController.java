/*
 * Common controls for one player or a group: transport, video output, offset seeking, and the
 * tracks it plays.
 */
package com.beldarex.sdk.player;

import android.view.TextureView;

import c.f.a.a.t0.p;

import java.util.List;

public interface PlaybackController
{
    void play();

    void pause();

    void release();

    void setVideoView(TextureView view);

    void setVideoListener(p listener);

    void seekToOffset(int clipOffset);

    List<TrackInfo> getTracks();
}
