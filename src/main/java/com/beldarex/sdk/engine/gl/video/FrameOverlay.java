/*
 * Subclasses draw each frame and free their resources in release, which GlProcessor's Runner calls
 * on the overlay it holds.
 */
package com.beldarex.sdk.engine.gl.video;

import android.graphics.Canvas;

/**
 * Draws over each video frame the GL processor renders. timestamp is the frame's time in
 * milliseconds and is set before each onDraw.
 */
public abstract class FrameOverlay
{
    public long timestamp;

    public abstract void onDraw(Canvas canvas);

    public abstract void release();
}
