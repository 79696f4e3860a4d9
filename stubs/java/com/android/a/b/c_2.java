package com.android.a.b;

import android.content.Context;

/**
 * Stand-in for the download library's entry class (called as com.android.a.b.c_2): a(context)
 * makes a download request; a() tells whether a download is running now.
 */
public final class c_2 {
    static volatile boolean busy;

    private c_2() {
    }

    public static boolean a() {
        return busy;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
