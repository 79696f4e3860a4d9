/*
 * Holds an ffmpeg argument array that subclasses fill in their constructors, plus the expected
 * length used for progress.
 */
package editor.ffmpeg;

public class FFmpegCommand {
    /**
     * Milliseconds; the default 0 turns off progress reporting in FFmpegExecutor.
     */
    public int totalDuration;
    protected String[] args;

    public String[] getArgs() {
        return this.args;
    }
}
