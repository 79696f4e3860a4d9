/*
 * Builds ffmpeg arguments that overwrite outputPath with the input's audio scaled by the volume
 * filter, for example "volume=0.5".
 */
package editor.ffmpeg;

public final class AdjustVolumeCommand extends FFmpegCommand {
    public AdjustVolumeCommand(String inputPath, float volumeLevel, String outputPath) {
        args = new String[]{"-y", "-i", inputPath, "-af", "volume=" + volumeLevel, outputPath};
    }
}
