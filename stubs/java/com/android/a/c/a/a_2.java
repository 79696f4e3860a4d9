package com.android.a.c.a;

/**
 * Stand-in for the download library's callback (called as com.android.a.c.a.a_2), called on the
 * main thread: a(progress) while downloading, then either onSuccess(file path) or a(task, message).
 */
public abstract class a_2 {

    public abstract void a(com.android.a.c.c.a_2 progress);

    public abstract void a(com.android.a.a_2 task, String message);

    public abstract void onSuccess(String filePath);
}
