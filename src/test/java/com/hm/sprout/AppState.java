package com.hm.sprout;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.session.SessionManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The app tests' fresh start (statics that outlive a test) and a stored user. */
public final class AppState {

    private AppState() {
    }

    /** No screen of an earlier test on the EventBus, no stored agreement, nobody logged in. */
    public static void reset() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // utilcode keeps each SPUtils (and its preferences object) across tests
        SPUtils.getInstance("agreement_dialog").clear(true);
        SessionManager.getInstance().clearLogin();
    }

    /** As after the agreement dialog's agree button. */
    public static void agreed() {
        SPUtils.getInstance("agreement_dialog").put("agree", true, true);
    }

    /** The text of the latest toast: utilcode's ToastUtils shows it in its own view, after a post. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Stores a logged-in user as the login would. */
    public static HMUserInfo storeUser(String token, String nickname, String vip, String vipEndTime) {
        HMUserInfo.DataBean.UserInfoBean user = new HMUserInfo.DataBean.UserInfoBean();
        user.setId("1");
        user.setNickname(nickname);
        user.setVip(vip);
        user.setVipEndTime(vipEndTime);
        HMUserInfo.DataBean data = new HMUserInfo.DataBean();
        data.setToken(token);
        data.setUserInfo(user);
        HMUserInfo info = new HMUserInfo();
        info.setData(data);
        SessionManager.getInstance().saveUserInfo(info);
        return info;
    }
}
