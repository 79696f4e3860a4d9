package com.android.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download library's request builder (called as com.android.a.b.b_2): c(url),
 * b(folder), a(file name), a(threads), a(progress interval ms), a(overwrite), a(callback), then
 * a() downloads over HTTP into folder/file name on a background thread. Callbacks run on the main
 * thread.
 */
public class b_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private String folder;
    private String fileName;
    private long progressInterval = 1000L;
    private boolean overwrite;
    private com.android.a.c.a.a_2 callback;

    b_2(Context context) {
    }

    public b_2 c(String url) {
        this.url = url;
        return this;
    }

    public b_2 b(String folder) {
        this.folder = folder;
        return this;
    }

    public b_2 a(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** One connection does the whole download, so the thread count is not used. */
    public b_2 a(int threadCount) {
        return this;
    }

    public b_2 a(long progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public b_2 a(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public b_2 a(com.android.a.c.a.a_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the download. */
    public void a() {
        c_2.busy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download").start();
    }

    private void download() {
        File target = new File(folder, fileName == null ? "" : fileName);
        try {
            if (!overwrite && target.isFile()) {
                succeed(target);
                return;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create folder " + dir);
            }
            if (url == null || url.isEmpty()) throw new IOException("no url");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP " + status);
                }
                long total = connection.getContentLengthLong();
                // Written beside the target and renamed at the end, so a half-done file never
                // looks downloaded.
                File part = new File(target.getPath() + ".part");
                long done = 0;
                long lastReport = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        long now = System.currentTimeMillis();
                        if (total > 0 && now - lastReport >= progressInterval) {
                            lastReport = now;
                            progress((int) (done * 100 / total));
                        }
                    }
                }
                if (total > 0 && done < total) {
                    part.delete();
                    throw new IOException("incomplete: " + done + " of " + total + " bytes");
                }
                if (target.exists() && !target.delete() || !part.renameTo(target)) {
                    part.delete();
                    throw new IOException("cannot write " + target);
                }
            } finally {
                connection.disconnect();
            }
            progress(100);
            succeed(target);
        } catch (Exception e) {
            fail(target, e);
        }
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.a(new com.android.a.c.c.a_2(percent));
            }
        });
    }

    private void succeed(final File target) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                c_2.busy = false;
                if (callback != null) callback.onSuccess(target.getAbsolutePath());
            }
        });
    }

    private void fail(final File target, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                c_2.busy = false;
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                if (callback != null) callback.a(new com.android.a.a_2(url, target.getPath(), e), message);
            }
        });
    }
}
