/*
 * Connects MyActivity's annotated view fields to the views of an inflated layout, then releases
 * them. The constructor looks up each id under source and casts the view to the field's declared
 * type. If a view is missing or has the wrong type, it fails with a message that names the field.
 * unbind sets every bound field and the stored target to null. A second call to unbind throws.
 */
package com.hm.sprout.module.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that is how a repeated unbind is detected.
   */
  private MyActivity target;

  public MyActivity_ViewBinding(MyActivity target, View source) {
    this.target = target;

    // The quoted description goes into the exception message when the id is not found or the
    // view's type does not match.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivCardInfo = Utils.findRequiredViewAsType(source, R.id.iv_card_info, "field 'ivCardInfo'", ImageView.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.llAboutUs = Utils.findRequiredViewAsType(source, R.id.ll_about_us, "field 'llAboutUs'", LinearLayout.class);
    target.llFeedBack = Utils.findRequiredViewAsType(source, R.id.ll_feed_back, "field 'llFeedBack'", LinearLayout.class);
    target.llClearCache = Utils.findRequiredViewAsType(source, R.id.ll_clear_cache, "field 'llClearCache'", LinearLayout.class);
    target.llZan = Utils.findRequiredViewAsType(source, R.id.ll_zan, "field 'llZan'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvUserExit = Utils.findRequiredViewAsType(source, R.id.tv_user_exit, "field 'tvUserExit'", TextView.class);
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // Fails loudly instead of silently nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so this binding keeps no link to the
    // activity afterwards.
    this.target = null;

    target.rlBack = null;
    target.ivHead = null;
    target.tvUserName = null;
    target.ivCardInfo = null;
    target.llShare = null;
    target.llAboutUs = null;
    target.llFeedBack = null;
    target.llClearCache = null;
    target.llZan = null;
    target.tvPhone = null;
    target.tvUserExit = null;
    target.tvVipTime = null;
    target.tvAgreement = null;
  }
}
