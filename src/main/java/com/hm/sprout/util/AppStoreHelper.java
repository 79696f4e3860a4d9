package com.hm.sprout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.hm.sprout.HMApp;
import com.hm.sprout.R;

import java.io.File;

/**
 * File names and the download folder for music, the error dialog, and the app-store page.
 */
public class AppStoreHelper {

    /**
     * The text after the last '/', e.g. "http://host/music/a.wav" gives "a.wav".
     */
    public static String extractFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The app's own "music" folder: on external storage when there is one, else in internal
     * files. Made if missing.
     */
    public static String getDownloadDir() {
        Context context = HMApp.getInstance();
        File dir = context.getExternalFilesDir("music");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "music");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void showError(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    /**
     * Opens this app's page in an app store; a toast when no store is installed.
     */
    public static void openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showShort(R.string.app_store_missing);
            return;
        }
        activity.startActivity(intent);
    }
}
