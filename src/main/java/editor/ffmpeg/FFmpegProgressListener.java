/*
 * Callbacks for one ffmpeg run or a whole batch: start, progress fraction, error, item done,
 * finish.
 */
package editor.ffmpeg;

public interface FFmpegProgressListener {
    void onItemDone();

    void onProgress(float progress);

    void onError(String message);

    void onStart();

    void onFinish();
}
