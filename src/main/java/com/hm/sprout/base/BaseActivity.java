/*
 * Template for screens. onCreate stores the activity in context and then calls ten empty hooks in
 * a fixed order, two of them before the AppCompat setup in super.onCreate.
 */
package com.hm.sprout.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. onCreate calls the hooks below in this order; each is empty here, so a
 * screen overrides only the ones it needs. The layout is set either in initLayout (then initData
 * with the bundle may use the views and initView configures them) or in initView/initViews (then
 * initData() comes after the views are bound).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * This activity. Public because helpers working for a screen (such as PayChoiceListener) read
     * it.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so every hook can use it, including the two that run before super.onCreate.
        context = this;
        // These two run before super.onCreate, so work that must come before the activity's window
        // and theme setup belongs here.
        onPreCreate(savedInstanceState);
        keepScreenOn(savedInstanceState);
        super.onCreate(savedInstanceState);
        initDisposable();
        initLayout();
        initData(savedInstanceState);
        initParams(savedInstanceState);
        initView();
        initViews();
        initData();
        // Listeners come last, after every layout, view and data hook has run.
        initListeners();
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void keepScreenOn(Bundle savedInstanceState) {
    }

    protected void initDisposable() {
    }

    protected void initLayout() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initParams(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }
}
