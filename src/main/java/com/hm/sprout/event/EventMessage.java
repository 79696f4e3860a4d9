package com.hm.sprout.event;

/**
 * A login result on its way to the home screen. code 1: data is the QQ result object; code 2: data
 * is the WeChat auth code String.
 */
public class EventMessage {
    private int code;
    private Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
