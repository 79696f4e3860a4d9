/*
 * Assigns the four AdviceActivity view fields from the inflated layout and sets them back to null
 * on unbind. Each lookup throws if its id is missing or the view has a different type, so a layout
 * change surfaces on bind rather than on first use.
 */
package com.hm.sprout.module.advice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;

public class AdviceActivity_ViewBinding implements Unbinder {
  private AdviceActivity target;

  public AdviceActivity_ViewBinding(AdviceActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'rlBack'", ImageView.class);
    target.etAdviceContent = Utils.findRequiredViewAsType(source, R.id.etAdviceContent, "field 'etAdviceContent'", EditText.class);
    target.etAdvicePerson = Utils.findRequiredViewAsType(source, R.id.etAdvicePerson, "field 'etAdvicePerson'", EditText.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommit, "field 'tvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    AdviceActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.etAdviceContent = null;
    target.etAdvicePerson = null;
    target.tvCommit = null;
  }
}
