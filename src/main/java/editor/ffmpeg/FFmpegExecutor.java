/*
 * Runs one ffmpeg command through a service shared by all instances and turns its callbacks into
 * FFmpegProgressListener calls. The constructor obtains the service only while none is held, and
 * drops it again when it reports itself unavailable, so a later constructor tries again. execute
 * passes the command's arguments to the service, keeps the returned task, and converts ffmpeg
 * output lines into progress fractions when the command has a totalDuration.
 */
package editor.ffmpeg;

import android.content.Context;
import android.text.TextUtils;

import c.g.a.k.c.FFmpegCallback;
import c.g.a.k.c.FFmpegService;
import c.g.a.k.c.FFmpegTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class FFmpegExecutor {
    /**
     * Static, so the first constructor that gets an available service sets it for every instance.
     */
    private static FFmpegService service;
    public FFmpegTask task;
    SimpleDateFormat progressFormat = new SimpleDateFormat("HH:mm:ss.SS");

    public FFmpegExecutor(Context context) {
        progressFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        if (service == null) {
            service = FFmpegService.getInstance(context);
            if (!service.isAvailable()) {
                service = null;
                return;
            }
            return;
        }
    }

    public static boolean isUnavailable() {
        return service == null;
    }

    public final void execute(final FFmpegCommand command, final FFmpegProgressListener listener) {
        // With no service nothing starts and the listener gets no callback at all.
        if (isUnavailable()) {
            return;
        }
        this.task = service.start(command.getArgs(), new FFmpegCallback() {
            @Override
            public final void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public final void onOutput(String output) {
                if (listener != null && command.totalDuration > 0) {
                    // Searches from index 9 on; the 11 characters after "time=" are read as
                    // HH:mm:ss.SS, for example 00:01:02.50.
                    int index = output.indexOf("time=", 9);
                    if (index >= 0) {
                        try {
                            // The parsed time is shifted by the same constant the command classes
                            // subtract, then divided by totalDuration in milliseconds; a line that
                            // fails to parse reports nothing.
                            listener.onProgress(((float) ((int) (FFmpegExecutor.this.progressFormat.parse(output.substring(index + 5, index + 16)).getTime() + 28800000))) / command.totalDuration);
                        } catch (ParseException e) {
                        }
                    }
                }
            }

            @Override
            public final void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public final void onError(String output) {
                if (listener != null) {
                    // Output longer than 1768 characters is passed on without its first 1768
                    // characters; empty or shorter output becomes a fixed message.
                    if (!TextUtils.isEmpty(output) && output.length() > 1768) {
                        output = output.substring(1768);
                    } else {
                        output = "c处理失败";
                    }
                    listener.onError(output);
                }
            }

            @Override
            public final void onItemDone() {
                if (listener != null) {
                    listener.onItemDone();
                }
            }
        });
    }
}
