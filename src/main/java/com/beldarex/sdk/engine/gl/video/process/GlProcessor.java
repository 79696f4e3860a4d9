/*
 * Holds one video job's settings: input and output paths, overlay, offsets and a listener. It also
 * owns a single-thread executor that callers get through getExecutor to run a Runner. Runner ends
 * the job by freeing the overlay, shutting the executor down and reporting to the listener through
 * onFailure.
 */
package com.beldarex.sdk.engine.gl.video.process;

import com.beldarex.sdk.engine.gl.video.FrameOverlay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain stand-in for the GPU renderer that decodes the input video with OpenGL and draws overlay
 * over each frame into outputPath. ExportTask reaches it only with a background video track, which
 * no screen sets, so this stand-in renders nothing and reports a failure.
 */
public final class GlProcessor
{
    public FrameOverlay overlay;
    public boolean overlayEnabled;
    public long startOffset, endOffset;
    public Listener callback;
    final String inputPath, outputPath;
    /**
     * One worker thread. Once Runner has shut it down, new submissions are rejected.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public GlProcessor(String inputPath, String outputPath)
    {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public final ExecutorService getExecutor()
    {
        return executor;
    }

    public interface Listener
    {
        void onDone();

        void onProgress(double progress);

        void onFailure(Exception e);
    }

    public static final class Runner implements Runnable
    {
        private final GlProcessor processor;

        public Runner(GlProcessor processor)
        {
            this.processor = processor;
        }

        @Override
        public final void run()
        {
            if (processor.overlay != null) processor.overlay.release();
            processor.executor.shutdown();
            // callback is read without a null check, so it must be set before the Runner runs.
            processor.callback.onFailure(new UnsupportedOperationException("GPU video processing is not available: " + processor.inputPath));
        }
    }
}
