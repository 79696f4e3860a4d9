/*
 * Used inside spanned text. The constructor flag picks which document a click opens.
 */
package com.hm.sprout.module.main;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that opens the privacy policy (privacy true) or the service agreement.
 */
public class PolicySpan extends ClickableSpan {
    private boolean privacy;

    public PolicySpan(boolean privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), WebActivity.class);
        // WebActivity receives the flag under the key isYs.
        intent.putExtra("isYs", privacy);
        // Started from the clicked view's context, with no new-task flag.
        widget.getContext().startActivity(intent);
    }
}
