/*
 * Shows a centered dialog with a title, a message and a single confirm button; a confirm click
 * closes it and then runs the caller's optional callback. The constructor inflates the layout and
 * attaches the shared click handler. Callers set the title, content and listener before show.
 */
package com.hm.sprout.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hm.sprout.R;

/**
 * 确认弹窗
 */
public class ConfirmDialog {
    private AlertDialog dialog;
    private TextView titleView;
    private TextView contentView;
    private View confirmView;
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context) {
        dialog = DialogFactory.createCenterDialog(context, null, null);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_simple_confirm, null);
        dialog.setView(mView);
        initViews(mView);
    }

    private void initViews(View mView) {
        titleView = mView.findViewById(R.id.text_title);
        contentView = mView.findViewById(R.id.text_content);
        confirmView = mView.findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(clickListener);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        dialog.show();
    }

    /**
     * 弹窗内容
     * @param content 提示内容
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 弹窗标题
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 确认按钮回调
     * @param listener 点击确认后执行
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * Declared below the constructor but initialized before its body runs, so initViews gets a
     * non-null handler. Dismissing comes before the callback, so the callback runs with the dialog
     * already closed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            dialog.dismiss();
            if (id == R.id.btn_confirm) {
                // A missing listener is allowed; the click then only closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        }
    };
}
