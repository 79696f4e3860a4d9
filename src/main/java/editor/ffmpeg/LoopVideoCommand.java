/*
 * Builds ffmpeg arguments that repeat the input endlessly with -stream_loop -1, copy streams
 * without re-encoding, and stop after targetDuration milliseconds, written as HH:mm:ss.SSS.
 */
package editor.ffmpeg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class LoopVideoCommand extends FFmpegCommand {
    SimpleDateFormat timeFormat;

    public LoopVideoCommand(String inputPath, int targetDuration, String outputPath) {
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        args = new String[]{"-y", "-stream_loop", "-1", "-i", inputPath, "-c", "copy", "-t", timeFormat.format(new Date(targetDuration - 28800000)), outputPath};
    }
}
