/*
 * Holds one song's data from the server: name, singer, remote path, duration text and clip bounds.
 * Each setter returns this, so calls can be chained. clipStart and clipEnd are public fields with
 * setters but no getters. The list screen shows the duration string directly and builds the local
 * file location from the path.
 */
package com.hm.sprout.module.music.model;

public class MusicBean {
    private String name;
    private String singer;
    private String path; // 线上音乐路径 如果本地已下载，那么播放的是 AppStoreHelper.getDownloadDir() + '/' + fileName 路径
    private String duration; // 音乐时长
    public int clipStart; // 截取开始时间
    public int clipEnd; // 截取结束时间

    public String getName() {
        return name;
    }

    public MusicBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getSinger() {
        return singer;
    }

    public MusicBean setSinger(String singer) {
        this.singer = singer;
        return this;
    }

    public String getPath() {
        return path;
    }

    public MusicBean setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public MusicBean setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public MusicBean setClipEnd(int clipEnd) {
        this.clipEnd = clipEnd;
        return this;
    }

    public MusicBean setClipStart(int clipStart) {
        this.clipStart = clipStart;
        return this;
    }

}
