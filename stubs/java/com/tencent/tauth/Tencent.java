package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's Tencent: a(activity, scope, listener) asks the QQ app
 * (com.tencent.mobileqq) to log in, for result 11101; onActivityResultData turns that result into
 * the listener's onComplete (the JSON of the "key_response" extra), onCancel or onError. Without a
 * QQ app nothing answers the request.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    static final String KEY_RESPONSE = "key_response";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Starts the QQ login; 0 when it was started, -1 (and onError) when no QQ app takes it. */
    public int a(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            // With no QQ app this fails at once, whereas the QQ SDK falls back to a web login
            // page.
            listener.onError(new UiError(-1, "QQ is not installed", e.toString()));
            return -1;
        }
    }

    /** Handles the login result; false when the request code is not the login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) return false;
        if (listener == null) return true;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(response)) {
            listener.onError(new UiError(-6, "login failed", "result " + resultCode));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
