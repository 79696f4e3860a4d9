/*
 * Filled by Gson from the response. A missing code key leaves 0, which reads as stored, and a
 * missing message stays null.
 */
package com.hm.sprout.module.advice.model;

/**
 * Answer to a feedback submit; code 0 means stored.
 */
public class FeedBackResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
