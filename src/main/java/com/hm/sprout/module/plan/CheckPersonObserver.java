/*
 * Receives the result of the user check that PlanActivity requests after a payment. It first hides
 * the loading dialog. On code 0 it writes the returned user data into the cached session record,
 * saves that record and closes PlanActivity. Any other code, or an error, only hides the dialog.
 */
package com.hm.sprout.module.plan;

import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.plan.model.CheckPersonResult;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CheckPersonObserver implements Observer<CheckPersonResult> {
    final PlanActivity activity;

    CheckPersonObserver(PlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(CheckPersonResult checkPersonResult) {
        LoadingDialog.dismissLoading();
        if (checkPersonResult.getCode() == 0) {
            HMUserInfo info = SessionManager.getInstance().getUserInfo();
            // The user part of the cached record is replaced in place before saving, so the saved
            // record keeps its other data.
            info.getData().setUserInfo(checkPersonResult.getData());
            SessionManager.getInstance().saveUserInfo(info);
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void onComplete() {

    }
}
