/*
 * Runs a list of ffmpeg commands one after another on a background thread and merges their
 * callbacks into one progress stream for the caller. executeAll wraps the caller's listener in an
 * item listener that FFmpegExecutor calls. The worker thread starts each command, then waits on
 * lock until that item listener's onFinish sets itemFinished. Progress, success and the error
 * message are fields shared by both threads. An error stops the remaining commands, and the
 * caller's listener always gets onStart first and onFinish last once execution begins.
 */
package editor.ffmpeg;

import android.content.Context;

import java.util.List;

public final class FFmpegBatchProcessor {
    /**
     * Cleared by the item listener's onError and read by the worker after each command, and again
     * once the loop ends.
     */
    public boolean success = true;
    float completedProgress;
    String errorMessage;
    public FFmpegExecutor executor;
    Object lock = new Object();
    boolean itemFinished;

    public FFmpegBatchProcessor(Context context) {
        this.executor = new FFmpegExecutor(context);
    }

    /**
     * Also true when the static service in FFmpegExecutor could not be started; executeAll then
     * returns without any callback.
     */
    private boolean isUnavailable() {
        if (this.executor != null) {
            return FFmpegExecutor.isUnavailable();
        }
        return true;
    }

    public final void executeAll(final List<FFmpegCommand> commands, final FFmpegProgressListener listener) {
        if (isUnavailable()) {
            return;
        }
        this.completedProgress = 0.0f;
        // Each command gets an equal share. With 4 commands each share is 0.25, so the third
        // command at 40% reports 0.5 + 0.4 × 0.25 = 0.6. With an empty list no command runs, and
        // the listener gets onStart, onItemDone and onFinish.
        final float itemWeight = 1.0f / commands.size();
        this.success = true;
        final FFmpegProgressListener itemListener = new FFmpegProgressListener() {
            @Override
            public final void onItemDone() {
                FFmpegBatchProcessor.this.completedProgress += itemWeight;
                listener.onProgress(FFmpegBatchProcessor.this.completedProgress);
            }

            @Override
            public final void onProgress(float progress) {
                listener.onProgress(FFmpegBatchProcessor.this.completedProgress + (progress * itemWeight));
            }

            @Override
            public final void onError(String error) {
                FFmpegBatchProcessor.this.errorMessage = error;
                FFmpegBatchProcessor.this.success = false;
            }

            @Override
            public final void onStart() {
            }

            @Override
            public final void onFinish() {
                // Set and notified under the lock, where the worker checks it, so no wake is lost.
                synchronized (FFmpegBatchProcessor.this.lock) {
                    FFmpegBatchProcessor.this.itemFinished = true;
                    FFmpegBatchProcessor.this.lock.notify();
                }
            }
        };
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public final void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                int index = 0;
                int n = commands.size();
                while (index < n) {
                    FFmpegCommand command = commands.get(index);
                    // Cleared before each execute so that a finish left over from the previous
                    // command cannot release this wait.
                    FFmpegBatchProcessor.this.itemFinished = false;
                    FFmpegBatchProcessor.this.executor.execute(command, itemListener);
                    // InterruptedException is swallowed, so an interrupt or a spurious wake only
                    // leads back to waiting until itemFinished is set.
                    while (true) {
                        try {
                            synchronized (FFmpegBatchProcessor.this.lock) {
                                if (FFmpegBatchProcessor.this.itemFinished) {
                                    break;
                                }
                                FFmpegBatchProcessor.this.lock.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                    // 出错后不再执行剩余命令
                    if (!FFmpegBatchProcessor.this.success) {
                        break;
                    }
                    index++;
                }
                // The caller's onItemDone here marks the whole batch as complete; onError passes
                // on the last message stored by the item listener.
                if (FFmpegBatchProcessor.this.success) {
                    listener.onItemDone();
                } else {
                    listener.onError(FFmpegBatchProcessor.this.errorMessage);
                }
                listener.onFinish();
            }
        }).start();
    }
}
