package com.android.a.c.c;

/**
 * Stand-in for the download library's progress record (called as com.android.a.c.c.a_2): a is
 * the percent done, 0..100.
 */
public class a_2 {
    public int a;

    public a_2(int percent) {
        a = percent;
    }
}
