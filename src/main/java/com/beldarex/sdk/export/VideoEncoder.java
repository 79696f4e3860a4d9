/*
 * Encodes frames drawn onto a codec input surface into an H.264 (video/avc) MP4 file on a fixed 30
 * fps timeline. The constructor starts the codec and opens the muxer; drainEncoder moves encoded
 * output into the muxer, starting it when the codec first reports its output format. Callers draw
 * between non-final drains, then call drainEncoder(true) once and stop and release codec and muxer
 * themselves.
 */
package com.beldarex.sdk.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoEncoder
{
    Surface inputSurface;
    MediaMuxer muxer;
    MediaCodec codec;
    /**
     * Timestamp for the next written sample; each adds 33333 us, so sample n is stamped n x 33333
     * whatever the drawing pace.
     */
    long nextPtsUs;
    /**
     * -1 until the muxer track is added, the moment muxerStarted turns true.
     */
    private int trackIndex;
    private boolean muxerStarted;
    private MediaCodec.BufferInfo bufferInfo;

    public VideoEncoder(int width, int height, int bitRate, File fileToSave) throws IOException
    {
        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // Surface color format: input comes from drawing on inputSurface, not from input buffers.
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", bitRate);
        format.setInteger("frame-rate", 30);
        format.setInteger("i-frame-interval", 1);

        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface can only be created between configure and start.
        inputSurface = codec.createInputSurface();
        codec.start();

        // The muxer is created here but is started only once the encoder reports its output
        // format. A file that cannot be opened lets the started codec and its surface go first.
        try
        {
            muxer = new MediaMuxer(fileToSave.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException e)
        {
            codec.release(); if (inputSurface != null) inputSurface.release(); throw e;
        }

        trackIndex = -1;
        muxerStarted = false;
    }

    /**
     * With endOfStream false it returns as soon as no output appears within 10 ms; with true it
     * signals end of input first and keeps polling until the end-of-stream buffer arrives, so it
     * blocks until the codec is flushed.
     */
    public final void drainEncoder(boolean endOfStream)
    {
        final int TIMEOUT_USEC = 10000;

        if (endOfStream) codec.signalEndOfInputStream();

        outer:
        while (true)
        {
            ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
            while (true)
            {
                int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                    // no output available yet
                    if (!endOfStream) break outer;
                }
                else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
                {
                    encoderOutputBuffers = codec.getOutputBuffers();
                }
                else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    if (muxerStarted)
                    {
                        // A started muxer takes no new track, so a second format would have
                        // nowhere to go.
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = codec.getOutputFormat();
                    Log.d("hm", "encoder output format changed: " + newFormat);

                    // Track taken from the codec's real output format, which carries the stream
                    // setup data, so the muxer starts only now.
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;
                }
                else if (encoderStatus < 0)
                {
                    Log.w("hm", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                }
                else
                {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null)
                    {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    {
                        // Setup data is already in the output format, so the config buffer is not
                        // written as a sample.
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0)
                    {
                        if (!muxerStarted)
                        {
                            throw new RuntimeException("muxer hasn't started");
                        }
                        ((Buffer) encodedData).position(bufferInfo.offset);
                        ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);

                        // Replaces the codec's own timestamp with the fixed 30 fps counter.
                        bufferInfo.presentationTimeUs = nextPtsUs;
                        nextPtsUs += 33333L; // one frame at 30 fps
                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    }
                    // Returned to the codec even when nothing was written, so its output buffers
                    // are not used up.
                    codec.releaseOutputBuffer(encoderStatus, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        if (!endOfStream) Log.w("hm", "reached end of stream unexpectedly");
                        break outer;
                    }
                }
            }
        }
    }
}
