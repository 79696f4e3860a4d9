/*
 * Read-only holder of the token and openid that ApiService.login takes as accessToken and openId.
 */
package com.hm.sprout.module.login.model;

/**
 * The part of the QQ login result the server needs.
 */
public class QQLoginResult {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
