/*
 * Builds the same arguments as MuteVideoCommand: video copied, audio dropped with -an, and output
 * overwritten.
 */
package editor.ffmpeg;

public final class StripAudioCommand extends FFmpegCommand {
    public StripAudioCommand(String inputFile, String videoOutputPath) {
        args = new String[]{"-y", "-i", inputFile, "-vcodec", "copy", "-an", videoOutputPath};
    }
}
