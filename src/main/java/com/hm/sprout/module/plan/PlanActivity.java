/*
 * Lists plans that can be bought and reacts to payment results. initView registers the activity
 * with EventBus. initData fetches the plans on the io scheduler, appends them on the main thread
 * and attaches the adapter. Tapping a row opens a pay-method dialog whose choices go to
 * PayChoiceListener. A FlagEvent with a true flag shows a loading dialog and, after a delay,
 * starts a user check handled by CheckPersonObserver, which saves the refreshed user and finishes
 * this screen. onDestroy disposes the requests and unregisters from EventBus.
 */
package com.hm.sprout.module.plan;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.event.FlagEvent;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.pay.ShareDialog;
import com.hm.sprout.module.plan.model.PlanBean;
import com.hm.sprout.util.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanActivity extends BaseActivity {
    @BindView(R.id.iv_bg) ImageView ivBg;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.rl_top_bar) FrameLayout rlTopBar;
    @BindView(R.id.rv_plan) RecyclerView rvPlan;

    private PlanAdapter adapter;
    /**
     * The same list instance is passed to the adapter. It is package-visible so that
     * PayChoiceListener can read the plan at a tapped position.
     */
    List<PlanBean.DataBean> dataList = new ArrayList<>();
    /**
     * Replaced on every row tap; PayChoiceListener dismisses it once a pay method is picked.
     */
    ShareDialog payDialog;
    /**
     * Filled by PayChoiceListener's order requests and disposed in onDestroy.
     */
    CompositeDisposable disposables;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so the delayed check starts there.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_plan);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so payment events are received only while
        // this screen exists.
        EventBus.getDefault().register(this);

        rvPlan.setLayoutManager(new LinearLayoutManager(this));
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        disposables = new CompositeDisposable();
        // The adapter shares dataList, so addAll followed by notifyDataSetChanged is enough to
        // show new rows.
        adapter = new PlanAdapter(R.layout.item_plan, dataList, (adapter, view, position) -> {
            // A new dialog and listener are made per tap, so each one carries the position of the
            // row that was tapped.
            payDialog = new ShareDialog(context, new PayChoiceListener(this, position));
            payDialog.show();
        });
        RetrofitClient.getApiService().getPlans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PlanBean bean) {
                        // Rows are appended, not replaced; because this runs once per initData,
                        // the list starts empty.
                        if (bean.getCode() == 0) {
                            dataList.addAll(bean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            if (!TextUtils.isEmpty(bean.getMessage())) {
                                ToastUtils.showShort(bean.getMessage());
                            }
                        }
                    }

                    // A failed request leaves the list empty and shows no message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The adapter is attached before any rows arrive, because onNext is delivered to the main
        // thread only after initData returns.
        rvPlan.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPayResultEvent(FlagEvent event) {
        // A false flag is ignored, so no check is made and no loading dialog is shown.
        if (event.getFlag()) {
            LoadingDialog.showLoading(context, R.string.hm_check_status);
            // Give the server time to register the payment before refreshing the user
            handler.postDelayed(() -> {
                RetrofitClient.getApiService().checkPerson()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CheckPersonObserver(this));
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending order requests are cancelled; the delayed user check posted to handler is not
        // removed here.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }
}
