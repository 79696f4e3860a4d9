/*
 * Its data uses the same UserInfoBean as a login response, so one user record type covers both
 * calls. The fields are read-only once parsed.
 */
package com.hm.sprout.module.plan.model;

import com.hm.sprout.module.login.model.HMUserInfo;

/**
 * The current user as the server knows it; code 3 means the token is no longer valid.
 */
public class CheckPersonResult {
    private int code;
    private String message;
    private HMUserInfo.DataBean.UserInfoBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HMUserInfo.DataBean.UserInfoBean getData() {
        return data;
    }
}
