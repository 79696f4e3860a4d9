package com.hm.sprout.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent at login.
 */
public class DeviceInfo {

    /**
     * The IMEI as far as the system hands it out, else "". Apps without privileged access (every
     * app from Android 10 on) are refused and get "".
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            }
        } catch (SecurityException e) {
            // 无权限
        }
        return imei == null ? "" : imei;
    }
}
