/*
 * Fills MainActivity's view fields from the root view. Typed fields use findRequiredViewAsType,
 * which also checks the view's class, while the four preview fields use findRequiredView and stay
 * plain Views. unbind sets every field to null and drops the target reference.
 */
package com.hm.sprout.module.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Each lookup is required, so an id missing from the layout fails here with the field name in
     * the message instead of leaving a null field.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
        target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rlTopBar'", LinearLayout.class);
        // These four have no class check, so MainActivity can declare them as any View type.
        target.preview9_16 = Utils.findRequiredView(source, R.id.preview_9_16, "field 'preview9_16'");
        target.preview16_9 = Utils.findRequiredView(source, R.id.preview_16_9, "field 'preview16_9'");
        target.preview4_3 = Utils.findRequiredView(source, R.id.preview_4_3, "field 'preview4_3'");
        target.preview1_1 = Utils.findRequiredView(source, R.id.preview_1_1, "field 'preview1_1'");
        target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
        target.ivStyle = Utils.findRequiredViewAsType(source, R.id.iv_style, "field 'ivStyle'", ImageView.class);
        target.llStyle = Utils.findRequiredViewAsType(source, R.id.ll_style, "field 'llStyle'", LinearLayout.class);
        target.ivMusic = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'ivMusic'", ImageView.class);
        target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.seekPlay = Utils.findRequiredViewAsType(source, R.id.seek_play, "field 'seekPlay'", SeekBar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind already ran, so calling it twice throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared in the same order they were bound; when a view is added, both lists
        // need a matching entry.
        target.ivBack = null;
        target.tvNextStep = null;
        target.rlTopBar = null;
        target.preview9_16 = null;
        target.preview16_9 = null;
        target.preview4_3 = null;
        target.preview1_1 = null;
        target.flMain = null;
        target.ivStyle = null;
        target.llStyle = null;
        target.ivMusic = null;
        target.llMusic = null;
        target.ivPlay = null;
        target.tvTime = null;
        target.seekPlay = null;
    }
}
