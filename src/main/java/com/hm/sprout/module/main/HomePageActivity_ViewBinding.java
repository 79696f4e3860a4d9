/*
 * Connects HomePageActivity's two bound fields to views found by id in the given root, and sets
 * them back to null on unbind.
 */
package com.hm.sprout.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;

public class HomePageActivity_ViewBinding implements Unbinder {
    private HomePageActivity target;

    public HomePageActivity_ViewBinding(HomePageActivity target, View source) {
        this.target = target;

        target.btnMake = Utils.findRequiredView(source, R.id.btn_make, "field 'btnMake'");
        target.ivPersonal = Utils.findRequiredView(source, R.id.iv_personal, "field 'ivPersonal'");
    }

    @Override
    public void unbind() {
        HomePageActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnMake = null;
        target.ivPersonal = null;
    }
}
