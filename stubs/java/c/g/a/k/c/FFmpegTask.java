package c.g.a.k.c;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the FFmpeg wrapper library's running command (called as c.g.a.k.c.FFmpegTask): runs
 * the system's ffmpeg with the given arguments on its own thread and reports to the callback.
 * cancel() and release() end the process; the callback still gets onError and onFinish, so
 * whoever waits for the end is woken.
 */
public class FFmpegTask {
    private final String[] args;
    private final FFmpegCallback callback;
    private Process process;
    private volatile boolean cancelled;

    FFmpegTask(String[] args, FFmpegCallback callback) {
        this.args = args;
        this.callback = callback;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "ffmpeg").start();
    }

    public synchronized void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    public void release() {
        cancel();
    }

    private void execute() {
        callback.onStart();
        StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            String[] command = new String[args.length + 1];
            command[0] = FFmpegService.BINARY;
            System.arraycopy(args, 0, command, 1, args.length);
            synchronized (this) {
                if (cancelled) throw new IOException("cancelled");
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
            }
            process.getOutputStream().close();
            // ffmpeg ends its progress lines with '\r', the others with '\n': both end a line.
            Reader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) callback.onOutput(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) callback.onOutput(line.toString());
            reader.close();
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e.toString());
            exitCode = -1;
        }
        if (exitCode == 0 && !cancelled) {
            callback.onItemDone();
        } else {
            callback.onError(output.toString());
        }
        callback.onFinish();
    }
}
