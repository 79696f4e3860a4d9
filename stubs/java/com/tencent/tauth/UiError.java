package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError: a the error code, b the message, c the detail.
 */
public class UiError {
    public final int a;
    public final String b;
    public final String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}
