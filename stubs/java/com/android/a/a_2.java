package com.android.a;

/**
 * Stand-in for the download library's failed-task record (called as com.android.a.a_2): which
 * download failed (url, target file) and the cause, handed to the error callback with its message.
 */
public class a_2 {
    public final String url;
    public final String filePath;
    public final Exception cause;

    public a_2(String url, String filePath, Exception cause) {
        this.url = url;
        this.filePath = filePath;
        this.cause = cause;
    }
}
