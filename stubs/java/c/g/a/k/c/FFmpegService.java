package c.g.a.k.c;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg wrapper library's service (called as c.g.a.k.c.FFmpegService): runs the
 * system's ffmpeg. isAvailable() tells whether "ffmpeg -version" runs; start(args, callback) runs
 * "ffmpeg args..." (args without the program name) and returns its task. The library bundled an
 * ffmpeg built with libfdk_aac; Debian's has none, so that encoder is handed to the built-in aac,
 * without the HE-AAC profile that the built-in one can't make.
 */
public class FFmpegService {
    static final String BINARY = "ffmpeg";
    private static FFmpegService instance;
    private Boolean available;

    private FFmpegService() {
    }

    public static synchronized FFmpegService getInstance(Context context) {
        if (instance == null) instance = new FFmpegService();
        return instance;
    }

    public synchronized boolean isAvailable() {
        if (available == null) {
            try {
                Process process = new ProcessBuilder(BINARY, "-version").redirectErrorStream(true).start();
                process.getOutputStream().close();
                // Drain the banner so the process never blocks on a full pipe.
                while (process.getInputStream().read() != -1) {
                }
                available = process.waitFor() == 0;
            } catch (IOException e) {
                available = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return available;
    }

    public FFmpegTask start(String[] args, FFmpegCallback callback) {
        List<String> list = new ArrayList<>(Arrays.asList(args));
        int codec = list.indexOf("libfdk_aac");
        if (codec >= 0) {
            list.set(codec, "aac");
            // The built-in aac makes no HE-AAC: the profile asked of libfdk_aac goes with it.
            int profile = list.indexOf("-profile:a");
            if (profile >= 0 && list.get(profile + 1).startsWith("aac_he")) list.subList(profile, profile + 2).clear();
        }
        FFmpegTask task = new FFmpegTask(list.toArray(new String[0]), callback);
        task.start();
        return task;
    }
}
