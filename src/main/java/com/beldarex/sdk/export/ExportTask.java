package com.beldarex.sdk.export;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;

import com.album.sdk.ResIds;
import player.core.BasePlayer;
import player.core.Renderer;
import com.beldarex.sdk.engine.gl.video.process.GlProcessor;
import editor.ffmpeg.FFmpegBatchProcessor;
import editor.ffmpeg.FFmpegCommand;
import editor.ffmpeg.FFmpegProgressListener;
import app.media.MediaStoreHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs an export in up to three stages: FFmpeg audio items, frame encoding, then FFmpeg background
 * items. Each stage reports startProgress + progressSpan × its own fraction, so the overall bar
 * goes from 0 to 1.
 */
public abstract class ExportTask
{
    float progress, frameStep, baseProgress, startProgress, progressSpan, videoWeight, audioWeight;
    Surface surface;
    VideoEncoder encoder;
    Renderer renderer;
    FFmpegBatchProcessor exporter;
    protected List<String> tempFiles;
    protected int totalFrames;
    volatile int state;
    protected File outputFile;
    protected ExportInput source;
    private GlProcessor processor;
    protected String folderName, fileSuffix, outputFolder, outputPath;

    private final String stateErrorText;
    final String cancelText;
    final String encoderErrorText;

    public ExportTask(BasePlayer player, ExportInput source)
    {
        Context context = BasePlayer.appContext;

        stateErrorText = context.getString(ResIds.hmsdk_state_error);
        cancelText = BasePlayer.appContext.getString(ResIds.hmsdk_production_cancel);
        encoderErrorText = BasePlayer.appContext.getString(ResIds.hmsdk_video_encoder_error);
        context.getString(ResIds.hmsdk_audio_encoder_error);
        context.getString(ResIds.hmsdk_bg_video_encoder_error);

        // Progress weights start at 0.8 for audio and 0.2 for video. The state codes used below
        // are: 0 idle, 1 encoding, 4 frames done, 7 failed or cancelled, 99 reset.
        state = 0; audioWeight = 0.8f; videoWeight = 0.2f;
        folderName = "hmvlog"; fileSuffix = "/hmsubtitle.mp4"; tempFiles = new ArrayList<>();

        renderer = player.getRenderer();
        totalFrames = player.getDuration();
        frameStep = player.frameDuration;

        this.source = source;
        outputFolder = MediaStoreHelper.getCacheDirectory(context, folderName).getAbsolutePath();
        outputPath = outputFolder + fileSuffix;
        outputFile = new File(outputPath);
        exporter = new FFmpegBatchProcessor(context);
    }

    public final void export(final ExportCallback callback)
    {
        // Refuses while encoding (1), after reset (99), or when the player reports no frames. A
        // task in state 7 may be started again. A refusal only reports: it cancels no running work.
        if (totalFrames <= 0 || state == 1 || state == 99)
        {
            callback.onError(stateErrorText); callback.onCancel();
            return;
        }
        // A new run starts its bar at 0 with the full weights again.
        audioWeight = 0.8f; videoWeight = 0.2f; startProgress = baseProgress = 0.0f;

        final FFmpegProgressListener listener = new FFmpegProgressListener()
        {
            @Override
            public final void onStart()
            {
            }

            @Override
            public final void onProgress(float progress)
            {
                callback.onProgress(startProgress + (progressSpan * progress));
            }

            @Override
            public final void onFinish()
            {
            }

            @Override
            public final void onError(String text)
            {
                // Once cancelled, errors are reported with the cancel text.
                text = state == 7 ? cancelText : text; fail(callback, text);
            }

            @Override
            public final void onItemDone()
            {
                // Once the audio items finish, encoding starts at 0.1 and spans the reduced
                // audioWeight, 0.7.
                startProgress = baseProgress;
                progressSpan = audioWeight; startEncoding(callback);
            }
        };

        List<FFmpegCommand> audioItems = resolveItems(source.source);
        if (audioItems != null && audioItems.size() > 0)
        {
            // The audio stage takes 0.1 of the bar out of audioWeight. It runs from startProgress
            // (0 on a new task), giving audio 0.1, encoding 0.7 and background 0.2.
            baseProgress = 0.1f; audioWeight -= 0.1f;
            progressSpan = 0.1f; exporter.executeAll(audioItems, listener);
            return;
        }

        // With no audio items, encoding starts at once from startProgress and spans the full
        // audioWeight of 0.8.
        progressSpan = audioWeight; startEncoding(callback);
    }

    protected abstract List<FFmpegCommand> resolveItems(Object input);

    protected abstract List<FFmpegCommand> resolveBackgroundItems(Object input);

    protected abstract String getInputPath();

    protected int getStartOffset()
    {
        return 0;
    }

    protected int getEndOffset()
    {
        return -1;
    }

    /**
     * The state 7 check means the FFmpeg task and the GL executor are cancelled only once. The
     * callback still receives onError and onCancel on every call.
     */
    final void fail(ExportCallback callback, String error)
    {
        if (state != 7)
        {
            state = 7; exporter.success = false;
            if (exporter.executor.task != null)
            {
                exporter.executor.task.cancel();
                exporter.executor.task.release();
            }
            if (processor != null) processor.getExecutor().shutdownNow();
        }
        callback.onError(error); callback.onCancel();
    }

    private void startEncoding(final ExportCallback callback)
    {
        final FFmpegProgressListener listener = new FFmpegProgressListener()
        {
            @Override
            public final void onStart()
            {
            }

            @Override
            public final void onProgress(float progress)
            {
                callback.onProgress(startProgress + (progressSpan * progress));
            }

            @Override
            public final void onFinish()
            {
            }

            @Override
            public final void onError(String text)
            {
                text = state == 7 ? cancelText : text; fail(callback, text);
            }

            @Override
            public final void onItemDone()
            {
                callback.onComplete(); callback.onCancel();
            }
        };

        final List<FFmpegCommand> backgroundItems = resolveBackgroundItems(source.source);
        if (backgroundItems == null || backgroundItems.size() == 0)
        {
            // With no background pass, frames are encoded straight to the target path and video's
            // share goes to encoding. For example, 0.8 + 0.2 = 1.0, or after audio, 0.1 + 0.7 +
            // 0.2 = 1.0.
            outputFile = new File(source.info.path);
            audioWeight += videoWeight; videoWeight = 0.0f;
        }

        final String path = getInputPath(); final ExportCallback callback1 = new ExportCallback()
        {
            @Override
            public final void onComplete()
            {
                // A videoWeight of 0 means there is no background stage, so the export finishes
                // here.
                if (videoWeight == 0.0f)
                {
                    callback.onComplete(); callback.onCancel();
                    return;
                }

                // The background stage begins where encoding ended, for example 0.1 + 0.7 = 0.8,
                // and spans 0.2.
                startProgress = baseProgress + audioWeight;
                progressSpan = videoWeight; exporter.executeAll(backgroundItems, listener);
            }

            @Override
            public final void onProgress(float progress)
            {
                callback.onProgress(startProgress + (progressSpan * progress));
            }

            @Override
            public final void onError(String msg)
            {
                fail(callback, msg);
            }

            @Override
            public final void onCancel()
            {
            }
        };

        // With an empty input path, renderer draws every frame onto the encoder surface on a new
        // background thread. Otherwise GlProcessor overlays the frames on the input video.
        if (TextUtils.isEmpty(path))
        {
            state = 1; progress = 0.0f;
            new Thread(new Runnable()
                {
                    public void run()
                    {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        // Deletes the old output before the muxer opens the path. One that stays
                        // is left to the muxer, which overwrites it or fails to open it.
                        if (outputFile.exists()) outputFile.delete();

                        // The thread keeps its own encoder, so a reset() meanwhile cannot take it
                        // before the codec and the muxer are stopped.
                        VideoEncoder encoder;
                        try
                        {
                            VideoSpec info = source.info;
                            // The bitrate is width × height × 8, so 1280×720 gives 7372800.
                            encoder = ExportTask.this.encoder = new VideoEncoder(info.width, info.height, info.width * 8 * info.height, outputFile);
                            surface = encoder.inputSurface;
                        }
                        catch (IOException ioe)
                        {
                            fail(callback, encoderErrorText); return;
                        }

                        while (true)
                        {
                            // Loops while state stays 1. Reaching the last frame or a call to
                            // fail() changes the state and falls through to shutdown.
                            if (state == 1)
                            {
                                // Draining before each draw frees output buffers for the next
                                // frame.
                                encoder.drainEncoder(false);

                                // progress counts frames as a float advanced by frameStep; its
                                // integer part is the frame drawn.
                                int frame = (int) progress;
                                Renderer renderer = ExportTask.this.renderer;
                                Surface surface = ExportTask.this.surface;
                                if (surface != null)
                                {
                                    Canvas canvas = null;
                                    try
                                    {
                                        // lockHardwareCanvas exists only from API 23; older
                                        // devices use the software canvas.
                                        canvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                 ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
                                        // A drawing error skips this frame, but the loop still
                                        // advances.
                                        canvas.save();
                                        renderer.draw(canvas, frame);
                                        canvas.restore();
                                    }
                                    catch (Exception e) { }
                                    finally { if (surface != null && canvas != null && surface.isValid()) surface.unlockCanvasAndPost(canvas); }
                                }

                                callback1.onProgress(((float) frame) / totalFrames);
                                // A frame is also drawn at progress == totalFrames, so with
                                // frameStep 1 and totalFrames 3, frames 0 to 3 are drawn.
                                if (progress >= totalFrames) state = 4;
                                else progress += frameStep;

                                continue;
                            }

                            // Signalling end of stream flushes the last frames before the codec
                            // and the muxer are stopped.
                            encoder.drainEncoder(true);
                            VideoEncoder finished = encoder;
                            MediaCodec codec = finished.codec;
                            if (codec != null)
                            {
                                codec.stop();
                                finished.codec.release();
                                finished.codec = null;
                            }
                            MediaMuxer muxer = finished.muxer;
                            if (muxer != null)
                            {
                                muxer.stop();
                                finished.muxer.release();
                                finished.muxer = null;
                            }
                            // Reset so that the next stream's timestamps start again at 0.
                            finished.nextPtsUs = 0L;

                            // State 4 means every frame was drawn. Otherwise state 7 reports the
                            // cancel text, a reset task (99) reports nothing more and any other
                            // state reports the encoder error.
                            if (state == 4) callback1.onComplete();
                            else if (state != 99) callback1.onError(state == 7 ? cancelText : encoderErrorText);
                            callback1.onCancel();
                            break;
                        }
                    }
                }).start();
            return;
        }

        GlProcessor processor = new GlProcessor(path, outputFile.getAbsolutePath());
        processor.overlay = new CanvasFrameRenderer(renderer);
        processor.overlayEnabled = true;
        // Subclasses may override these offsets; the defaults are 0 and -1.
        long startOffset = getStartOffset(), endOffset = getEndOffset();
        processor.startOffset = startOffset;
        processor.endOffset = endOffset;
        processor.callback = new GlProcessor.Listener()
        {
            @Override
            public final void onDone()
            {
                callback1.onComplete(); callback1.onCancel();
            }

            @Override
            public final void onProgress(double progress)
            {
                callback1.onProgress((float)progress);
            }

            @Override
            public final void onFailure(Exception e)
            {
                callback1.onError(e.getMessage()); callback1.onCancel();
            }
        };

        processor.getExecutor().execute(new GlProcessor.Runner(processor));
        // Kept so that fail() can shut down its executor.
        this.processor = processor;
    }

    /**
     * After reset, export refuses to run because the state is 99. tempFiles ends up null, and a
     * second reset does nothing.
     */
    public final void reset()
    {
        if (tempFiles == null) return;
        state = 99; renderer = null; surface = null; source = null; outputFile = null;
        if (encoder != null) encoder = null;
        if (exporter != null) exporter = null; int count = tempFiles.size();
        for (int i = 0; i < count; ++i)
        {
            String file = tempFiles.get(i);
            if (file != null)
                 new File(file).delete();
        }
        tempFiles.clear();
        tempFiles = null;
    }
}
