/*
 * Collects feedback text and a contact name, checks that both are non-empty, then posts them with
 * the current user id and hands the reply to FeedbackObserver. The request runs on the IO
 * scheduler and delivers on the main thread. Its subscription joins this activity's disposables,
 * which are disposed in onDestroy so no reply reaches a destroyed screen.
 */
package com.hm.sprout.module.advice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.session.UserSession;
import com.hm.sprout.util.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AdviceActivity extends BaseActivity {

    @BindView(R.id.rlBack)
    ImageView rlBack;
    @BindView(R.id.etAdviceContent)
    EditText etAdviceContent;
    @BindView(R.id.etAdvicePerson)
    EditText etAdvicePerson;
    @BindView(R.id.tvCommit)
    TextView tvCommit;
    /**
     * Package-visible so FeedbackObserver can add its subscription.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_advice);
        ButterKnife.bind(this);

        rlBack.setOnClickListener(v -> finish());
        tvCommit.setOnClickListener(v -> {
            String advice = etAdviceContent.getText().toString();
            String name = etAdvicePerson.getText().toString();
            // Content is checked before the name, so with both empty only the content message
            // appears; TextUtils.isEmpty treats only null or zero length as empty, so text made
            // only of spaces passes.
            if (TextUtils.isEmpty(advice)) {
                ToastUtils.showShort(R.string.advice_content_empty);
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(R.string.advice_person_empty);
                return;
            }
            String uid = UserSession.getInstance().getUserId();
            // The loading dialog stays up until FeedbackObserver dismisses it on reply or error.
            LoadingDialog.showLoading(this.context, R.string.words_commiting);
            RetrofitClient.getApiService()
                .submitAdvice(advice, name, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeedbackObserver(this));
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
