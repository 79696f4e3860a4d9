/*
 * Binds WebActivity's back image, WebView and title TextView by id, with class-checked required
 * lookups, and sets them back to null on unbind. A second unbind throws, because the target
 * reference is already cleared.
 */
package com.hm.sprout.module.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    /**
     * A missing id or a wrong view class fails here, with the field's name in the message.
     */
    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", ImageView.class);
        target.wvWebPage = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wvWebPage'", WebView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.wvWebPage = null;
        target.tvTitle = null;
    }
}
