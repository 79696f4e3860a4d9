/*
 * Builds ffmpeg arguments that mix two audio inputs with amix, lasting as long as the first input,
 * and write stereo 44100 Hz output; -strict -2 allows experimental encoders.
 */
package editor.ffmpeg;

public final class MixAudioCommand extends FFmpegCommand {
    public MixAudioCommand(final String inputFilePathOne, final String inputFilePathTwo, final String outputFilePath) {
        args = new String[]{
                "-y",
                "-i",
                inputFilePathOne,
                "-i",
                inputFilePathTwo,
                "-filter_complex",
                "amix=inputs=2:duration=first:dropout_transition=2",
                "-strict",
                "-2",
                "-ac",
                "2",
                "-ar",
                "44100",
                outputFilePath
        };
    }
}
