/*
 * Frame overlay that draws through a player renderer at the overlay's timestamp; ExportTask
 * attaches one to its GlProcessor.
 */
package com.beldarex.sdk.export;

import android.graphics.Canvas;

import player.core.Renderer;
import com.beldarex.sdk.engine.gl.video.FrameOverlay;

public final class CanvasFrameRenderer extends FrameOverlay
{
    private Renderer renderer;

    public CanvasFrameRenderer(Renderer renderer)
    {
        super();
        this.renderer = renderer;
    }

    @Override
    public final void release()
    {
        renderer = null;
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        try
        {
            // timestamp is truncated to int; any exception, including the one thrown once release
            // has cleared the renderer, skips the frame.
            renderer.draw(canvas, (int) timestamp);
        }
        catch (Exception e) { }
    }
}
