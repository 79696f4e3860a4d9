/*
 * Immutable once built. Readers check getLoginType and cast getData to the matching type, and a
 * wrong cast fails with ClassCastException.
 */
package com.hm.sprout.event;

/**
 * A login result on its way to the home screen. loginType 1: data is the QQ result object; 2: data
 * is the WeChat auth code String.
 */
public class EventMessage {
    private int loginType;
    private Object data;

    public EventMessage(int loginType, Object data) {
        this.loginType = loginType;
        this.data = data;
    }

    public int getLoginType() {
        return loginType;
    }

    public Object getData() {
        return data;
    }
}
