/*
 * A process-wide singleton over one shared-preferences entry: saveUserInfo writes the user as
 * JSON, clearLogin removes it, and getUserInfo reads it back. Alongside the parsed object it keeps
 * the JSON text it came from, and it parses again only when the stored text differs. That is what
 * lets every screen share one object.
 */
package com.hm.sprout.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.hm.sprout.HMApp;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.main.HomePageActivity;
import com.hm.sprout.util.JsonUtils;

/**
 * The logged-in user, kept as JSON in shared preferences so it survives restarts. getUserInfo
 * hands out the same object until something else is stored, so a change made to it in memory is
 * seen by every screen.
 */
public class SessionManager {
    private static final String PREFS_NAME = "session";
    private static final String KEY_USER_INFO = "user_info";

    private static SessionManager instance;

    private HMUserInfo userInfo;
    private String userInfoJson;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call through the application, so HMApp must have finished onCreate
        // first.
        return HMApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public HMUserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER_INFO, null);
        // Example: after saveUserInfo(a), the stored text equals userInfoJson, so getUserInfo
        // returns a itself. If another writer changes the entry, the texts differ and a new object
        // is parsed.
        if (json == null) {
            userInfo = null;
        } else if (!json.equals(userInfoJson)) {
            userInfo = JsonUtils.fromJson(json, HMUserInfo.class);
        }
        userInfoJson = json;
        return userInfo;
    }

    public void saveUserInfo(HMUserInfo info) {
        String json = JsonUtils.toJson(info);
        // commit writes synchronously, so the entry is on disk before the cached object is
        // replaced.
        prefs().edit().putString(KEY_USER_INFO, json).commit();
        userInfo = info;
        userInfoJson = json;
    }

    public void clearLogin() {
        prefs().edit().remove(KEY_USER_INFO).commit();
        userInfo = null;
        userInfoJson = null;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /**
     * Clears the login and goes back to a fresh home screen, closing every other screen.
     */
    public void logout(Context context) {
        clearLogin();
        Intent intent = new Intent(context, HomePageActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and with CLEAR_TASK every screen
        // already in the task is closed first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
