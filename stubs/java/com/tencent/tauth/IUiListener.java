package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener: the outcome of a QQ login. onComplete gets the response
 * as a JSONObject.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
