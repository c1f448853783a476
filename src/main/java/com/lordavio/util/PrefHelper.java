/*
 * Static wrappers around the app's default SharedPreferences. The context comes from
 * BaseApplication.appContext, which must be set before any call. Each setter opens a new Editor,
 * writes or removes one key and saves through apply(). apply() calls Editor.apply reflectively
 * when it was found when the class loaded, and commit() otherwise. Each key constant holds its own
 * name as its string, except for the SELECTED group.
 */
package com.lordavio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import de.blinkt.openvpn.core.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefHelper {

    /**
     * These keys are public and non-final, so reassigning one changes the stored entry that every
     * caller reads and writes.
     */
    public static String PREF_KEY_IS_WELCOME_SCREEN_SHOW = "PREF_KEY_IS_WELCOME_SCREEN_SHOW";
    public static String PREF_KEY_IS_LOGGED_IN = "PREF_KEY_IS_LOGGED_IN";
    public static String PREF_KEY_IS_REMEMBER = "PREF_KEY_IS_REMEMBER";


    public static String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    public static String PREF_KEY_FIRSTNAME = "PREF_KEY_FIRSTNAME";
    public static String PREF_KEY_LASTNAME = "PREF_KEY_LASTNAME";
    public static String PREF_KEY_EMAIL = "PREF_KEY_EMAIL";

    public static String PREF_KEY_IS_AUTO_RECONNECT = "PREF_KEY_IS_AUTO_RECONNECT";
    public static String PREF_KEY_IS_HELP_IMPROVE = "PREF_KEY_IS_HELP_IMPROVE";

    public static String PREF_KEY_PLAN_NAME = "PREF_KEY_PLAN_NAME";
    public static String PREF_KEY_REG_DATE = "PREF_KEY_REG_DATE";
    public static String PREF_KEY_NEXT_DUE_DATE_DATE = "PREF_KEY_NEXT_DUE_DATE_DATE";

    public static String PREF_KEY_VPN_UNAME = "PREF_KEY_VPN_UNAME";
    public static String PREF_KEY_VPN_PASS = "PREF_KEY_VPN_PASS";
    public static String PREF_KEY_PRO_OVPN_PATH = "PREF_KEY_PRO_OVPN_PATH";


    public static String PREF_KEY_VPN_CONN_COUNTRY = "PREF_KEY_VPN_CONN_COUNTRY";
    public static String PREF_KEY_VPN_CONN_COUNTRY_CODE = "PREF_KEY_VPN_CONN_COUNTRY_CODE";
    public static String PREF_KEY_VPN_CONN_CITY = "PREF_KEY_VPN_CONN_CITY";
    public static String PREF_KEY_VPN_CONN_OVPN = "PREF_KEY_VPN_CONN_OVPN";
    public static String PREF_KEY_VPN_CONN_IS_CONNECT = "PREF_KEY_VPN_CONN_IS_CONNECT";

    /**
     * The SELECTED constants hold the same strings as the CONN constants above. Writing
     * PREF_KEY_VPN_SELECTED_COUNTRY therefore overwrites PREF_KEY_VPN_CONN_COUNTRY, and the other
     * pairs behave the same way.
     */
    public static String PREF_KEY_VPN_SELECTED_COUNTRY = "PREF_KEY_VPN_CONN_COUNTRY";
    public static String PREF_KEY_VPN_SELECTED_COUNTRY_CODE = "PREF_KEY_VPN_CONN_COUNTRY_CODE";
    public static String PREF_KEY_VPN_SELECTED_CITY = "PREF_KEY_VPN_CONN_CITY";
    public static String PREF_KEY_VPN_SELECTED_OVPN = "PREF_KEY_VPN_CONN_OVPN";
    public static String PREF_KEY_VPN_SELECTED_IS_CONNECT = "PREF_KEY_VPN_CONN_IS_CONNECT";



    /**
     * Each call looks up the default preferences again. When apply is used, the write reaches disk
     * asynchronously, but a read in the same process sees it at once.
     */
    public static void setString(String key, String value) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        PrefHelper.apply(editor);
    }

    /**
     * Returns defaultValue only when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a non-String value.
     */
    public static String getString(String key, String defaultValue) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        PrefHelper.apply(editor);
    }

    public static int getInt(String key, int defaultValue) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An int stored under a key can be read only with getInt. A long or boolean under the same
        // key causes a ClassCastException.
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        PrefHelper.apply(editor);
    }

    public static void setLong(String key, long value) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        PrefHelper.apply(editor);
    }

    /**
     * This is private, so code outside this class cannot read back values written with setLong.
     */
    private static long getLong(String key, long defaultValue) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * After removal, every getter returns the defaultValue given by its caller for this key.
     */
    public static void deletePreference(String key) {
        Context context = BaseApplication.appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        editor.remove(key);
        PrefHelper.apply(editor);
    }

    /**
     * Resolved once when the class is initialized, then shared by every apply() call.
     */
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            // getMethod finds only public methods. NoSuchMethodException leaves the field null,
            // which sends every save to commit().
            return cls.getMethod("apply");
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    // Uses apply() when it is available, otherwise falls back to commit().
    public static void apply(SharedPreferences.Editor editor) {
        Method method = sApplyMethod;
        if (method != null) {
            try {
                // If the reflective call throws, the code falls through to commit(), so the edit
                // is still saved.
                method.invoke(editor);
                return;
            } catch (InvocationTargetException | IllegalAccessException ignored) {
            }
        }
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
}
