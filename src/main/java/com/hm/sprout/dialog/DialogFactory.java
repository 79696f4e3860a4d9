/*
 * Builds AlertDialogs whose windows are set up for full-width display, differing in gravity,
 * height and whether the back key or an outside tap cancels them. Each factory creates the dialog
 * from a builder and edits its window attributes before returning it, so callers only add a view
 * and call show. Dismiss and cancel listeners are attached only when non-null.
 */
package com.hm.sprout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.hm.sprout.R;

public class DialogFactory {
    /**
     * 底部弹出窗口
     *
     * @param height 需要在参数中指定弹出窗体的高度
     */
    public static AlertDialog createBottomDialog(Context context, int height, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        // The full_screen_dialog style combined with setCancelable(false) means only code, not the
        // back key or an outside tap, can close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.full_screen_dialog);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of stopping at the theme's inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is taken as given, in pixels or as a LayoutParams constant; for example, 600
        // gives a 600px panel anchored to the bottom.
        params.height = height;
        window.setAttributes(params);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * 居中弹出窗口，高度自适应
     */
    public static AlertDialog createCenterDialog(Context context, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Dialog);
        // Cancelable, so the back key closes the dialog and fires the cancel listener as well as
        // the dismiss listener.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The center dialog reuses the bottom slide animation style.
        window.setWindowAnimations(R.style.dialog_bottom_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * 底部弹出窗口，高度自适应
     */
    public static AlertDialog createWrapBottomDialog(Context context, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        // Same steps as createCenterDialog except for bottom gravity, so the panel hugs the bottom
        // edge at its content height.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Dialog);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }
}
