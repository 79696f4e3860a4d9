package com.hm.sprout.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time with a message. Back closes it; a tap outside does not.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showLoading(Context context, int resId) {
        dismissLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(resId));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
