/*
 * Gson-filled envelope: code, message, and data whose musicList holds MusicBean entries. data or
 * the list is null when the JSON lacks them.
 */
package com.hm.sprout.module.music.model;

import java.util.List;

/**
 * The server's song list.
 */
public class MusicListResult {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MusicBean> musicList;

        public List<MusicBean> getMusicList() {
            return musicList;
        }
    }
}
