/*
 * Receives the feedback submission result for AdviceActivity. It registers its subscription with
 * the activity, closes the loading dialog, and either finishes the screen on success or shows a
 * message.
 */
package com.hm.sprout.module.advice;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.R;
import com.hm.sprout.module.advice.model.FeedBackResult;
import com.hm.sprout.util.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FeedbackObserver implements Observer<FeedBackResult> {
    final AdviceActivity activity;

    FeedbackObserver(AdviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.disposables.add(d);
    }

    @Override
    public void onNext(FeedBackResult feedBackResult) {
        LoadingDialog.dismissLoading();
        // Code 0 means accepted; any other code keeps the screen open with its input so the user
        // can resend, showing the server message only when it is non-empty.
        if (feedBackResult.getCode() == 0) {
            ToastUtils.showShort(R.string.advice_send_success);
            activity.finish();
        } else {
            if (!TextUtils.isEmpty(feedBackResult.getMessage())) {
                ToastUtils.showShort(feedBackResult.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(R.string.advice_send_fail);
        LoadingDialog.dismissLoading();
    }

    @Override
    public void onComplete() {
    }
}
