/*
 * Builds ffmpeg arguments that copy the video stream unchanged and drop all audio with -an.
 */
package editor.ffmpeg;

public final class MuteVideoCommand extends FFmpegCommand {
    public MuteVideoCommand(String filePath, String outputPath) {
        args = new String[]{"-y", "-i", filePath, "-vcodec", "copy", "-an", outputPath};
    }
}
