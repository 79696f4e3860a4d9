/*
 * Shows the splash layout, calls PlayerFacade.clearCache, and one second later opens
 * HomePageActivity and finishes itself. The delayed step runs on a Handler owned by the activity,
 * and onDestroy removes it, so a closed splash never starts the home screen.
 */
package com.hm.sprout.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import app.player.PlayerFacade;

public class SplashActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so the delayed Runnable runs
     * there too.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView() {
        jumpToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back within the second closes the splash without opening the home screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void jumpToHome() {
        PlayerFacade.clearCache();

        handler.postDelayed(() -> {
            Intent intent = new Intent(context, HomePageActivity.class);
            startActivity(intent);
            // finish takes the splash off the back stack, so Back from the home screen does not
            // return here.
            finish();
        }, 1000);
    }


}
