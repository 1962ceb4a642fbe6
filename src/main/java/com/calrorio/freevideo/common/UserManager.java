/*
 * Static helpers that keep the auth token and a flattened Profile in the user_prefs
 * SharedPreferences file, each call reopening that file by name. Login state comes only from the
 * token. Logout removes every key the two save methods write, so key names must stay in step
 * across save, get and logout.
 */
package com.calrorio.freevideo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorio.freevideo.data.Profile;

public class UserManager {

    private static final String PREF_NAME = "user_prefs";
    public static final String ONLINE = "ON";

    // 保存认证Token
    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("auth_token", token);
        // apply() updates the in-memory values at once, so a following getToken sees the token
        // even before the disk write finishes.
        editor.apply();
    }

    // 获取认证Token
    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString("auth_token", "");
    }

    // 保存用户信息
    public static void saveUserProfile(Context context, Profile profile) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("user_id", profile.id);
        editor.putString("username", profile.username);
        editor.putString("mobile", profile.mobile);
        editor.putInt("role", profile.role);
        // The profile must be non-null. A null avatar or openId is stored as an empty string;
        // username and mobile go in as-is, and SharedPreferences treats a null string as removing
        // the key, so reads fall back to "".
        editor.putString("avatar", profile.avatar != null ? profile.avatar : "");
        editor.putString("open_id", profile.openId != null ? profile.openId : "");
        editor.apply();
    }

    // 获取用户信息
    public static Profile getUserProfile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Always returns a new Profile, never null; before any save or after logout it holds id 0,
        // role 0 and empty strings.
        Profile profile = new Profile();
        profile.id = prefs.getInt("user_id", 0);
        profile.username = prefs.getString("username", "");
        profile.mobile = prefs.getString("mobile", "");
        profile.role = prefs.getInt("role", 0);
        profile.avatar = prefs.getString("avatar", "");
        profile.openId = prefs.getString("open_id", "");
        return profile;
    }

    // 清除用户信息（登出）
    public static void logout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("auth_token");
        editor.remove("user_id");
        editor.remove("username");
        editor.remove("mobile");
        editor.remove("role");
        editor.remove("avatar");
        editor.remove("open_id");
        editor.apply();
    }

    // 检查用户是否已登录
    public static boolean isUserLoggedIn(Context context) {
        String token = getToken(context);
        // Only a non-empty token counts; saved profile data is not checked.
        return token != null && !token.isEmpty();
    }
}
