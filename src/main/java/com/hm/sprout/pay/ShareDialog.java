/*
 * Puts the dialog_pay_choice layout into a bottom dialog from DialogFactory and passes taps on its
 * two options to the listener as 1 or 2.
 */
package com.hm.sprout.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.hm.sprout.R;
import com.hm.sprout.dialog.DialogFactory;

/**
 * Bottom dialog to choose how to pay: 1 Alipay, 2 WeChat Pay. The listener decides when to close
 * it.
 */
public class ShareDialog {
    public interface OnOptionSelectedListener {
        void onOptionSelected(int type);
    }

    private AlertDialog dialog;

    public ShareDialog(Context context, OnOptionSelectedListener listener) {
        dialog = DialogFactory.createWrapBottomDialog(context, null, null);
        // Inflated with no parent, so the layout root's own layout parameters are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_choice, null);
        dialog.setView(view);
        // Each tap only calls the listener; the dialog stays open until dismiss is called.
        view.findViewById(R.id.tv_pay_alipay).setOnClickListener(v -> listener.onOptionSelected(1));
        view.findViewById(R.id.tv_pay_wechat).setOnClickListener(v -> listener.onOptionSelected(2));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
