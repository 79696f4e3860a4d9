package com.hm.sprout.session;

import android.os.Build;

import com.hm.sprout.module.login.model.HMUserInfo;

/**
 * Values of the logged-in user that requests carry, and the device description sent at login.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    private HMUserInfo.DataBean getData() {
        HMUserInfo info = SessionManager.getInstance().getUserInfo();
        return info == null ? null : info.getData();
    }

    /**
     * Null when nobody is logged in.
     */
    public String getUserId() {
        HMUserInfo.DataBean data = getData();
        return data == null || data.getUserInfo() == null ? null : data.getUserInfo().getId();
    }

    /**
     * Null when nobody is logged in.
     */
    public String getToken() {
        HMUserInfo.DataBean data = getData();
        return data == null ? null : data.getToken();
    }

    /**
     * For example "Google Pixel 7, Android 14".
     */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
