/*
 * Displays one of two bundled HTML pages in a WebView, with a back button and a title. initData
 * reads the "isYs" extra before initView uses it to choose the title and the asset URL; when the
 * extra is missing, the service page is shown.
 */
package com.hm.sprout.module.main;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;

public class WebActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    ImageView rlBack;

    @BindView(R.id.wv_web)
    WebView wvWebPage;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set from the intent in initData; false selects the service page.
     */
    private boolean isSecurityPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web_layout);
        ButterKnife.bind(this);
        rlBack.setOnClickListener(view -> finish());
        initWebSettings();
    }

    private void initWebSettings() {
        WebSettings webSettings = wvWebPage.getSettings();
        // A wide viewport together with overview mode fits the page's width to the screen.
        // JavaScript is turned on for the bundled pages.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
    }

    @Override
    protected void initData(Bundle bundle) {
        isSecurityPolicy = getIntent().getBooleanExtra("isYs", false);
    }

    @Override
    protected void initView() {
        if (isSecurityPolicy) {
            tvTitle.setText(R.string.privacy_policy);
            wvWebPage.loadUrl("file:///android_asset/www/security.html");
        } else {
            tvTitle.setText(R.string.privacy_service);
            wvWebPage.loadUrl("file:///android_asset/www/service.html");
        }

    }
}
