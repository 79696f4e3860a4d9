/*
 * Builds ffmpeg arguments that take the first video stream of videoPath unchanged and the first
 * audio stream of audioPath encoded as HE-AAC v2 with libfdk_aac, cut to duration milliseconds
 * from the start.
 */
package editor.ffmpeg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class MergeAudioVideoCommand extends FFmpegCommand {
    public MergeAudioVideoCommand(String videoPath, String audioPath, int duration, String outputPath) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        args = new String[]{"-y", "-i", videoPath, "-i", audioPath, "-ss", "00:00:00", "-t", timeFormat.format(new Date(duration - 28800000)), "-vcodec", "copy", "-c:a", "libfdk_aac", "-profile:a", "aac_he_v2", "-map", "0:v:0", "-map", "1:a:0", outputPath};
    }
}
