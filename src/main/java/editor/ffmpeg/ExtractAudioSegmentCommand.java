package editor.ffmpeg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ExtractAudioSegmentCommand extends FFmpegCommand {
    SimpleDateFormat timeFormat;
    public ExtractAudioSegmentCommand(final String inputFilePath, final int startTime, final int duration, final String outputFilePath){
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // -t is a length counted from -ss. Times are milliseconds formatted as
        // HH:mm:ss.SSS, and output is stereo at 44100 Hz.
        args = new String[]{
                "-y",
                "-i",
                inputFilePath,
                "-ss",
                timeFormat.format(new Date(startTime - 28800000)),
                "-t",
                timeFormat.format(new Date(duration - 28800000)),
                "-ac",
                "2",
                "-ar",
                "44100",
                outputFilePath
        };
    }
}
