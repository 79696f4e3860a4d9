package c.g.a.k.c;

/**
 * Stand-in for the FFmpeg wrapper library's callback (called as c.g.a.k.c.FFmpegCallback), called
 * on the task's own thread: onStart, onOutput for each line ffmpeg prints, then onItemDone (exit 0)
 * or onError (all output), then onFinish.
 */
public interface FFmpegCallback {
    void onStart();

    void onOutput(String output);

    void onFinish();

    void onError(String output);

    void onItemDone();
}
