/*
 * Runs a user-center screen. initView inflates the layout, binds the views and wires each row to
 * an action: sharing a link through the system chooser, opening the feedback, about and plan
 * screens, clearing the player cache, opening the app store, or logging out. initData then fills
 * in the user name and the policy links once. refreshUserInfo fills in the avatar, the VIP expiry
 * and the card image from the user record cached in SessionManager. It runs again on every
 * onRestart, so a record that PlanActivity saved after a purchase shows when the user comes back.
 */
package com.hm.sprout.module.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.module.about.AboutActivity;
import com.hm.sprout.module.advice.AdviceActivity;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.main.PolicySpan;
import com.hm.sprout.module.plan.PlanActivity;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.AppStoreHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import app.player.PlayerFacade;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyActivity extends BaseActivity {
    @BindView(R.id.rl_back) ImageView rlBack;
    @BindView(R.id.iv_head) RoundedImageView ivHead;
    @BindView(R.id.tv_user_name) TextView tvUserName;
    @BindView(R.id.iv_card_info) ImageView ivCardInfo;
    @BindView(R.id.tv_user_exit) TextView tvUserExit;
    @BindView(R.id.tv_vip_time) TextView tvVipTime;
    @BindView(R.id.ll_share) LinearLayout llShare;
    @BindView(R.id.ll_about_us) LinearLayout llAboutUs;
    @BindView(R.id.ll_feed_back) LinearLayout llFeedBack;
    @BindView(R.id.ll_clear_cache) LinearLayout llClearCache;
    @BindView(R.id.ll_zan) LinearLayout llZan;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.tv_agreement) TextView tvAgreement;

    /**
     * Created in initData and disposed in onDestroy, so onDestroy depends on initData having run
     * first.
     */
    private CompositeDisposable disposables;

    /**
     * Formats VIP end times as year, month and day separated by slashes, using the device's
     * default locale and time zone; the lint warning about the implicit locale is suppressed.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);
        rlBack.setOnClickListener(v -> finish());
        llShare.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text is a fixed download link, so every target app receives the same
            // plain-text string.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://a.app.qq.com/o/simple.jsp?pkgname=com.hm.sprout");
            // createChooser makes the system show the app picker on each share instead of reusing
            // a remembered default app.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.hm_share_app)));
        });
        llFeedBack.setOnClickListener(v -> {
            startActivity(new Intent(context, AdviceActivity.class));
        });
        llAboutUs.setOnClickListener(v -> {
            startActivity(new Intent(context, AboutActivity.class));
        });
        ivCardInfo.setOnClickListener(v -> {
            startActivity(new Intent(context, PlanActivity.class));
        });
        llClearCache.setOnClickListener(v -> {
            // The success toast follows as soon as the call returns; no result from the cache
            // clear is checked.
            PlayerFacade.clearCache();
            ToastUtils.showShort(R.string.hm_clear_cache_success);
        });
        llZan.setOnClickListener(v -> {
            AppStoreHelper.openStore(this);
        });
        tvUserExit.setOnClickListener(v -> {
            // This screen does not finish itself here; it is left to the session manager's logout
            // to handle navigation.
            SessionManager.getInstance().logout(context);
        });
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // A fresh container is made on each initData; onDestroy disposes whatever it holds.
        disposables = new CompositeDisposable();
        // A missing session or user record and an empty nickname all fall back to hm_ghost. Once
        // a session exists, getData() is dereferenced without checks.
        if (SessionManager.getInstance().getUserInfo() != null
                && SessionManager.getInstance().getUserInfo().getData().getUserInfo() != null) {
            if (!TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getData().getUserInfo().getNickname())) {
                tvUserName.setText(SessionManager.getInstance().getUserInfo().getData().getUserInfo().getNickname());
            } else {
                tvUserName.setText(R.string.hm_ghost);
            }
        } else {
            tvUserName.setText(R.string.hm_ghost);
        }

        // The label is 11 characters long: the privacy-policy text fills indices 0 to 3, " | "
        // fills 4 to 6, and the service-agreement text fills 7 to 10.
        SpannableString spannableString = new SpannableString("隐私政策 | 服务协议");
        // End indices are exclusive, so (0, 4) covers the first four characters and (7, 11) below
        // covers the last four; both spans must be changed if the text changes.
        spannableString.setSpan(new PolicySpan(true), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PolicySpan(false), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans, so
        // the policy links would not respond.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());


        // The first fill of the avatar and VIP views happens here; later fills come from
        // onRestart.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any subscriptions still held, so their callbacks cannot touch this activity's
        // views after it is destroyed.
        disposables.dispose();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the cached session each time the screen comes back from the stopped state, for
        // example after returning from PlanActivity.
        refreshUserInfo();
    }

    /**
     * Reads the user record from SessionManager and updates the avatar, the VIP line and the card
     * image. It does nothing when there is no session.
     */
    private void refreshUserInfo() {
        if (SessionManager.getInstance().getUserInfo() != null) {
            HMUserInfo.DataBean.UserInfoBean info = SessionManager.getInstance().getUserInfo().getData().getUserInfo();
            if (info == null) {
                // Returning early leaves whatever the views showed before, including a VIP line
                // from an earlier refresh.
                return;
            }
            // An empty or null avatar URL skips the Glide load, so the layout's default image
            // stays in place.
            if (!TextUtils.isEmpty(info.getAvatar())) {
                Glide.with(this).load(info.getAvatar()).into(ivHead);
            }

            // The VIP flag is compared as the string "1"; any other value hides the expiry line.
            if (info.getVip().equals("1")) {
                tvVipTime.setVisibility(View.VISIBLE);
                // getVipEndTime is parsed as a decimal count of milliseconds since the epoch,
                // which is what Date(long) expects, and the formatted date is appended to the
                // hm_vip_ends text.
                tvVipTime.setText(getString(R.string.hm_vip_ends) + dateFormat.format(new Date(Long.parseLong(info.getVipEndTime()))));
            } else {
                tvVipTime.setVisibility(View.GONE);
            }
            // The card image is set whenever a user record exists, whether or not the user is a
            // VIP.
            ivCardInfo.setImageResource(R.drawable.bg_vip_comfirm);
        }
    }
}
