/*
 * Shows a static about screen whose only behavior is a back icon that finishes the activity.
 */
package com.hm.sprout.module.about;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.rlBack)
    ImageView rlBack;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, since it looks up the back view in the inflated
        // layout.
        ButterKnife.bind(this);

        rlBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }
}
