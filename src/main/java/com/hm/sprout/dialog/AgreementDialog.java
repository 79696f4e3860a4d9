/*
 * Shows a centered agreement dialog with a title, link-enabled content and two buttons until the
 * user confirms once, then suppresses it through a stored flag. The constructor inflates the
 * layout and routes both buttons to one listener. Callers set the title, content and agree
 * callback before calling show. Confirming runs the callback, then stores the flag so later show
 * calls return false.
 */
package com.hm.sprout.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.hm.sprout.R;

/**
 * 协议弹窗
 */
public class AgreementDialog {
    private AlertDialog dialog;
    private TextView titleView;
    private TextView contentView;
    private View agreeView;
    private View cancelView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener agreeListener;
    /**
     * Preferences file holding the acceptance flag; it must be declared above agreed because field
     * initializers run in textual order.
     */
    private SPUtils prefs = SPUtils.getInstance("agreement_dialog");
    /**
     * Read once per instance; getBoolean yields false when the key was never written, so on a
     * fresh install the dialog is shown.
     */
    private boolean agreed = prefs.getBoolean("agree");

    public AgreementDialog(Context context) {
        dialog = DialogFactory.createCenterDialog(context, null, null);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_agreement, null);
        dialog.setView(mView);
        initViews(mView);
    }

    private void initViews(View mView) {
        titleView = mView.findViewById(R.id.text_title);
        contentView = mView.findViewById(R.id.text_content);
        cancelView = mView.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(clickListener);
        agreeView = mView.findViewById(R.id.btn_confirm);
        agreeView.setOnClickListener(clickListener);
    }

    /**
     * 同意按钮事件
     */
    public void setAgreeListener(View.OnClickListener listener) {
        this.agreeListener = listener;
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
        // LinkMovementMethod makes URL or clickable spans inside the content respond to taps;
        // plain strings are unaffected.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 已同意过则不再显示
     * @return 是否显示了弹窗
     */
    public boolean show() {
        if (agreed) {
            return false;
        }
        dialog.show();
        return true;
    }

    /**
     * Initializers run before the constructor body, so this listener already exists when initViews
     * attaches it; any click dismisses the dialog first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            dialog.dismiss();
            if (id == R.id.btn_close) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            } else if (id == R.id.btn_confirm) {
                if (agreeListener != null) {
                    agreeListener.onClick(view);
                }
                // 记住已同意，之后不再弹出
                agreed = true;
                prefs.put("agree", agreed);
            }
        }
    };
}
