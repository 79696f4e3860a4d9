/*
 * Handles the pay-method choice made in the dialog for one plan row. It shows a loading dialog and
 * requests an order for that plan's id and pay type with the session token. The answer goes to the
 * Alipay helper or to the WeChat API. The request runs on the io scheduler and its result is
 * delivered on the main thread. The dialog is dismissed right after subscribing, before any answer
 * arrives.
 */
package com.hm.sprout.module.plan;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.HMApp;
import com.hm.sprout.R;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.pay.AliPayHelper;
import com.hm.sprout.pay.ShareDialog;
import com.hm.sprout.module.plan.model.PrepareOrderInfo;
import com.hm.sprout.session.UserSession;
import com.hm.sprout.util.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

class PayChoiceListener implements ShareDialog.OnOptionSelectedListener {
    final PlanActivity activity;
    /**
     * An index into activity.dataList, captured when the row was tapped.
     */
    final int position;

    PayChoiceListener(PlanActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onOptionSelected(int type) {
        LoadingDialog.showLoading(activity.context, R.string.hm_make_order);
        // The plan id is read only when an option is picked, so dataList must still hold an entry
        // at this position.
        int id = activity.dataList.get(position).getId();
        // 1: Alipay, 2: WeChat Pay
        String payType = "1";
        switch (type) {
            case 1:
                payType = "1";
                break;
            case 2:
                payType = "2";
                break;
        }
        RetrofitClient.getApiService().prepareOrder(id, payType, UserSession.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareOrderInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Putting the subscription into the activity's container means onDestroy
                        // cancels a request that is still pending.
                        activity.disposables.add(d);
                    }

                    @Override
                    public void onNext(PrepareOrderInfo prepareOrderInfo) {
                        LoadingDialog.dismissLoading();
                        // A null response is dropped quietly after the loading dialog is hidden.
                        if (prepareOrderInfo != null) {
                            if (prepareOrderInfo.getCode() == 0) {
                                PrepareOrderInfo.DataBean data = prepareOrderInfo.getData();
                                // The branch is chosen by the type the user picked, not by the
                                // payType string that was sent.
                                if (type == 1) {
                                    String aliSign = data.getAliSign();
                                    AliPayHelper.pay(activity, aliSign);
                                } else if (type == 2) {
                                    // Each PayReq field is copied unchanged from the server's
                                    // answer, including the signature, so the client computes
                                    // nothing here.
                                    PayReq req = new PayReq();
                                    req.appId = data.getAppid();
                                    req.partnerId = data.getPartnerid();
                                    req.prepayId = data.getPrepayid();
                                    req.packageValue = data.get_package();
                                    req.nonceStr = data.getNoncestr();
                                    req.timeStamp = data.getTimestamp();
                                    req.sign = data.getSign();
                                    HMApp.getInstance().getWxApi().sendReq(req);
                                }
                            } else {
                                // A non-zero code shows the server's message only when it is
                                // non-empty; otherwise nothing is shown.
                                if (!TextUtils.isEmpty(prepareOrderInfo.getMessage())) {
                                    ToastUtils.showShort(prepareOrderInfo.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures only hide the loading dialog, with no message
                        // to the user.
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Dismisses the pay-method dialog at once, while the order request is still in flight.
        activity.payDialog.dismiss();
    }
}
