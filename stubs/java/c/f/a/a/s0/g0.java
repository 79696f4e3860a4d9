package c.f.a.a.s0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for ExoPlayer's Util (called as c.f.a.a.s0.g0): a(context, name) builds the user
 * agent, "name/versionName (Linux;Android release)".
 */
public final class g0 {

    private g0() {
    }

    public static String a(Context context, String applicationName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to tell
        }
        if (versionName == null) versionName = "?";
        // Ends at the Android release, whereas ExoPlayer's Util.getUserAgent also appends its
        // library version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
