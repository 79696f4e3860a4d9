/*
 * Runs the home screen: on start it shows a service-agreement dialog, then asks for storage and
 * phone-state permissions, and a tap either opens a photo picker whose result goes to MainActivity
 * or opens MyActivity once the user is logged in. Login goes through the inner LoginDialog, which
 * starts a QQ or WeChat sign-in. The QQ result comes back through qqLoginListener, is posted on
 * EventBus, and processLoginResultEvent sends it to the server and saves the returned user.
 * initLayout must run before initView, because initView uses agreementDialog. Both network
 * subscriptions are added to disposables, which onDestroy disposes.
 */
package com.hm.sprout.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.HMApp;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.event.EventMessage;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.login.model.QQLoginResult;
import com.hm.sprout.module.my.MyActivity;
import com.hm.sprout.module.plan.model.CheckPersonResult;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.session.UserSession;
import com.hm.sprout.util.DeviceInfo;
import com.hm.sprout.util.GlideImageLoader;
import com.hm.sprout.util.JsonUtils;
import com.hm.sprout.util.LoadingDialog;
import com.hm.sprout.dialog.AgreementDialog;
import com.hm.sprout.dialog.DialogFactory;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_personal)
    View ivPersonal;

    @BindView(R.id.btn_make)
    View btnMake;

    private CompositeDisposable disposables;
    private LoginDialog loginDialog;
    /**
     * Requested together under code 18, but checkPermissions tests each entry by name, so adding a
     * permission here also needs a matching check there.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
    };


    private AgreementDialog agreementDialog;

    /**
     * Returns true only when all three permissions are granted. Otherwise it starts the system
     * request and returns false at once, because the answer arrives later in
     * onRequestPermissionsResult; callers drop the current action and the user must tap again.
     */
    private boolean checkPermissions() {
        boolean res;
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, permissions, 18);
            res = false;
        } else {
            res = true;
        }
        return res;
    }

    /**
     * With no logged-in session it shows the login dialog and returns false, so callers just stop
     * on false.
     */
    private boolean checkLogin() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            loginDialog.show();
            return false;
        }
        return true;
    }


    /**
     * With no stored user this does nothing. Offline, it can only downgrade an expired VIP
     * locally; online, it calls checkPerson and handles the result code on the main thread.
     */
    private void refreshUserInfo() {
        if (SessionManager.getInstance().getUserInfo() == null) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            HMUserInfo.DataBean.UserInfoBean userInfoBean = SessionManager.getInstance().getUserInfo().getData().getUserInfo();
            String vip = userInfoBean.getVip();
            if (vip.equals("1")) { // 本地记录的vip已到期，改为非vip
                // The end time is read as epoch milliseconds, so any value below the current time
                // in milliseconds counts as expired and vip becomes "0". Unlike the online branch,
                // nothing here calls saveUserInfo.
                Date vipEndTime = new Date(Long.parseLong(userInfoBean.getVipEndTime()));
                if (vipEndTime.before(new Date())) {
                    userInfoBean.setVip("0");
                }
            }
        } else {
            RetrofitClient.getApiService()
                    .checkPerson()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPersonResult>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Tracked so onDestroy can cancel the call if the activity goes away
                            // first.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(CheckPersonResult value) {
                            // Code 0 replaces the user-info part of the stored session and saves
                            // it, and code 3 logs out and asks for a new login. Any other code,
                            // and any error, leaves the session unchanged.
                            if (value.getCode() == 0) {
                                HMUserInfo userInfo = SessionManager.getInstance().getUserInfo();
                                userInfo.getData().setUserInfo(value.getData());
                                SessionManager.getInstance().saveUserInfo(userInfo);
                            } else if (value.getCode() == 3) { // 用户需要重新登录
                                SessionManager.getInstance().clearLogin();
                                loginDialog.show();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable t) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    @Override
    protected void initView() {
        // Both must exist before refreshUserInfo runs: its observer adds to disposables, and its
        // code-3 branch shows loginDialog.
        disposables = new CompositeDisposable();
        loginDialog = new LoginDialog();
        refreshUserInfo();
        // agreementDialog was built in initLayout, which must already have run.
        agreementDialog.setTitle("服务协议和隐私政策");
        SpannableString ss = new SpannableString("欢迎使用萌动音乐相册App。我们非常重视您的个人信息和隐私保护，在您使用App服务前，请您务必审慎阅读《隐私政策》和《用户协议》，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        // Offsets 51–57 and 58–64 cover the two bracketed titles in the text above, brackets
        // included; any edit before or inside them means recounting.
        ss.setSpan(new PolicySpan(true), 51, 57, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PolicySpan(false), 58, 64, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementDialog.setContent(ss);
        agreementDialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UMConfigure.init and the permission request run only after the user agrees,
                // never while the agreement is still pending.
                UMConfigure.init(HMApp.getInstance(), "YOUR_UMENG_APPKEY", "HM", UMConfigure.DEVICE_TYPE_PHONE, null);
                checkPermissions();
            }
        });
        agreementDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code go to the Tencent SDK, together with
        // qqLoginListener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first passes through agreementDialog.show(). A true result ends handling, and
        // after that a missing permission ends it too.
        if (agreementDialog.show())
            return;
        if (!checkPermissions())
            return;

        int viewId = v.getId();
        if (viewId == R.id.btn_make) {
            // The builder gets the FileProvider authority and a callback. The callback's override
            // that takes the photo list starts MainActivity with the chosen photos under the
            // "photos" extra.
            c.h.a.a.a_2 pickerPhotoBuilder = c.h.a.b_2.a(this, true, false, GlideImageLoader.getInstance());
            pickerPhotoBuilder.a("com.hm.sprout.fileprovider");
            pickerPhotoBuilder.a(28);
            pickerPhotoBuilder.a(new c.h.a.l.b_2() {
                @Override
                public void a() {
                }

                @Override
                public void a(ArrayList<Photo> resultPhotos, boolean isOriginal) {

                    Intent intent = new Intent(HomePageActivity.this, MainActivity.class);
                    intent.putParcelableArrayListExtra("photos", resultPhotos);
                    startActivity(intent);
                }
            });
        } else if (viewId == R.id.iv_personal) {
            // The profile screen needs a session; without one the login dialog opens instead.
            if (!checkLogin()) {
                return;
            }
            startActivity(new Intent(this, MyActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending checkPerson or login call, so their callbacks cannot touch the
        // dialogs of a destroyed activity.
        disposables.dispose();
        // Pairs with EventBus.getDefault().register(this) in initLayout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to checkPermissions' code-18 request are handled. The first denied entry
        // shows one toast and stops. Nothing is retried here, so the next tap asks again.
        if (requestCode == 18) {
            if (grantResults == null)
                return;
            for (int item : grantResults) {
                if (item != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShort(R.string.grant_permission);
                    return;
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_homepage);
        ButterKnife.bind(this);

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        // Created here rather than in initView, because initView configures it and onClick reads
        // it.
        agreementDialog = new AgreementDialog(this);

        // Listeners are set after ButterKnife.bind, which is what fills btnMake and ivPersonal.
        btnMake.setOnClickListener(this);
        ivPersonal.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Finishes a third-party login on the main thread. Type 1 carries the QQ result object, whose
     * toString is parsed as JSON for access_token and openid; any other type carries a WeChat code
     * String. The values the chosen type does not use stay null, and all of them go to the login
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLoginResultEvent(EventMessage eventMessage) {
        // Dismissed again in both onNext and onError.
        LoadingDialog.showLoading(context, R.string.login_doing);
        final int loginType = eventMessage.getLoginType(); // 1为QQ登录
        Object data = eventMessage.getData();
        String wxCode = null;
        String accessToken = null;
        String openId = null;
        if (loginType == 1) {
            QQLoginResult qqLoginResult = JsonUtils.fromJson(data.toString(), QQLoginResult.class);
            accessToken = qqLoginResult.getAccess_token();
            openId = qqLoginResult.getOpenid();
        } else {
            wxCode = (String) data;
        }

        RetrofitClient.getApiService()
                .login(loginType, wxCode, accessToken, openId, "HM",
                        AppUtils.getAppVersionName(), UserSession.getInstance().getDeviceInfo(),
                        DeviceInfo.getImei(context), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HMUserInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HMUserInfo value) {
                        LoadingDialog.dismissLoading();
                        // On code 0 the whole returned HMUserInfo becomes the session and the
                        // login dialog closes; otherwise the server message is shown if it is not
                        // empty.
                        if (value.getCode() == 0) {
                            SessionManager.getInstance().saveUserInfo(value);
                            loginDialog.dismiss();
                            ToastUtils.showShort(R.string.login_success);
                        } else {
                            if (!TextUtils.isEmpty(value.getMessage()))
                                ToastUtils.showShort(value.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Wraps the centered login dialog. It reads the activity's context and qqLoginListener, so it
     * is an inner class, created once in initView.
     */
    class LoginDialog {
        private AlertDialog dialog;
        private CheckBox agreeCheckBox;

        LoginDialog() {
            dialog = DialogFactory.createCenterDialog(context, null, null);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
            dialog.setView(layout);
            // clickListener is already set when initViews runs, because field initializers run
            // before the constructor body.
            initViews(layout);
        }

        private void initViews(View layout) {
            layout.findViewById(R.id.iv_qq_login).setOnClickListener(clickListener);
            layout.findViewById(R.id.iv_wechat_login).setOnClickListener(clickListener);
            agreeCheckBox = layout.findViewById(R.id.cb_agree);
            TextView tvAgree = layout.findViewById(R.id.tv_agree);
            SpannableString span = new SpannableString(getString(R.string.i_have_read_and_agreed));
            // These offsets are fixed positions in R.string.i_have_read_and_agreed, so rewording
            // that string requires new offsets.
            span.setSpan(new PolicySpan(true), 2, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new PolicySpan(false), 13, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAgree.setText(span);
            // Without LinkMovementMethod the spans would not react to taps.
            tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both login buttons are blocked until the agreement box is ticked.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showShort(R.string.agree_policy);
                    return;
                }
                int viewId = v.getId();
                if (viewId == R.id.iv_wechat_login) {
                    loginWithWechat();
                } else if (viewId == R.id.iv_qq_login) {
                    loginWithQq();
                }
            }
        };

        private void dismiss() {
            if (dialog != null)
                dialog.dismiss();
        }

        private void loginWithQq() {
            // qqLoginListener receives the outcome, and its onComplete passes the data on through
            // EventBus.
            HMApp.getInstance().getTencentAuth().a(HomePageActivity.this, "get_simple_userinfo", qqLoginListener);
        }

        private void loginWithWechat() {
            // Only sends the request; the WeChat code is consumed later by the non-type-1 branch
            // of processLoginResultEvent.
            SendAuth.Req request = new SendAuth.Req();
            request.scope = "snsapi_userinfo";
            request.state = "hm_vlog_wx_login";
            HMApp.getInstance().getWxApi().sendReq(request);
        }

        public void show() {
            if (dialog != null)
                dialog.show();
        }
    }

    /**
     * Bridges the QQ SDK callbacks to EventBus. Success posts an EventMessage with type 1 and the
     * raw result for processLoginResultEvent, an error shows a toast, and cancel does nothing.
     */
    private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            EventBus.getDefault().post(new EventMessage(1, o));
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort(getString(R.string.login_error) + uiError.b);
        }

        @Override
        public void onCancel() {
        }
    };


}
