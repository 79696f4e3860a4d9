/*
 * pay returns at once, and callers learn the outcome only through the FlagEvent.
 */
package com.hm.sprout.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.hm.sprout.event.FlagEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Alipay payment. PayTask blocks, so it runs on its own thread; the result is posted on the main
 * thread as a FlagEvent, true only for resultStatus "9000" (paid).
 */
public class AliPayHelper {

    public static void pay(Activity activity, String orderString) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderString, true);
            // A missing resultStatus gives null, the equals check fails, and the payment counts as
            // not paid.
            boolean paid = "9000".equals(result.get("resultStatus"));
            // Posting from the main looper makes subscribers with EventBus's default thread mode
            // run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new FlagEvent(paid)));
        }).start();
    }
}
