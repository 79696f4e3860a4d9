/*
 * Application subclass that publishes itself as a static singleton and holds the QQ and WeChat
 * handles, each built lazily from string resources the first time it is asked for.
 */
package com.hm.sprout;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.player.PlayerFacade;

/**
 * The application. It starts utilcode and the video SDK, and hands out the QQ and WeChat login
 * handles, each made on first use with the app id from app settings.
 */
public class HMApp extends Application {
    private static HMApp instance;

    private Tencent tencentAuth;
    private IWXAPI wxApi;

    public static HMApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so code they run can already use getInstance. Before
        // onCreate, getInstance returns null.
        instance = this;
        Utils.init(this);
        // Nothing else starts the SDK's handler thread.
        PlayerFacade.init(this);
    }

    public Tencent getTencentAuth() {
        if (tencentAuth == null) {
            tencentAuth = Tencent.createInstance(getString(R.string.qq_app_id), this);
        }
        return tencentAuth;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
            // Registration runs once, when the handle is first made, with the same id it was
            // created with.
            wxApi.registerApp(getString(R.string.wechat_app_id));
        }
        return wxApi;
    }
}
