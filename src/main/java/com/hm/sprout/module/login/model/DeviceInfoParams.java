/*
 * Plain mutable holder for app version, channel, device id, device description and OS code, read
 * and written only through its accessors.
 */
package com.hm.sprout.module.login.model;

public class DeviceInfoParams {
    /**
     * 应用版本
     */
    private String appVersion;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 设备信息
     */
    private String deviceInfo;
    /**
     * 设备系统，默认0
     */
    private Byte os = 0;

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Byte getOs() {
        return os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Null is accepted here, so getOs may return null rather than the 0 default; the String fields
     * likewise stay null until set.
     */
    public void setOs(Byte os) {
        this.os = os;
    }
}
