/*
 * Stores launch and login flags, purchase details, a user profile, captcha and scratch flags, an
 * hour value, an ads-loaded count and a product list in Android SharedPreferences. Instance
 * methods open files through the Context kept by the constructor; static methods take a Context on
 * each call, reopen PREMIUM_PREF and reassign the shared static preferences field. Every setter
 * builds a fresh editor and calls commit, which writes synchronously on the calling thread.
 * Getters fall back to defaults when a key is absent: null for strings, 0 for ints and false for
 * flags, except the first-launch flag, which defaults to true.
 */
package technology.strawnetwork.data_entry.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Settings live in two files: the instance editor uses PREF_NAME, every static method and the
 * first-launch and login flags use PREMIUM_PREF. A key written through one side is not seen by the
 * other.
 */
public class PrefManager {
    /**
     * Editor opened on the PREF_NAME file by the constructor; the setters below each build their
     * own editor instead.
     */
    SharedPreferences.Editor editor;
    /**
     * Static and shared by all instances. Each static getter or setter points it at the
     * PREMIUM_PREF file and the constructor at PREF_NAME, so no instance method reads through it.
     */
    static SharedPreferences preferences;
    /**
     * Kept for the life of the object; isFirstTimeLaunch, isLogin and setLogin open PREMIUM_PREF
     * through it on every call.
     */
    Context _context;
    // Shared preferences file name
    private static final String PREF_NAME = "video";
    public static final String ADS_LOADED = "ads_loaded";
    /**
     * File name behind every static getter and setter and the launch and login flags; it is not
     * final, so reassigning it would move all of them to another file at once.
     */
    private static String PREMIUM_PREF = "premium_Customer";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_CAPTCHA1 = "captcha1";
    private static final String KEY_CAPTCHA2 = "captcha2";
    private static final String KEY_CAPTCHA3 = "captcha3";
    private static final String KEY_SCRATCH = "scratch";
    public static final String KEY_PURCHASE_TYPE = "purchase_type";
    public static final String KEY_PURCHASE_METHOD = "purchase_method";
    /**
     * Stored as an int; getHour returns 0 until setHour runs.
     */
    public static final String KEY_HOUR = "key_hour";

    /**
     * Both setLogin and setUser write this key, so whichever commits last decides what isLogin
     * returns.
     */
    public static final String KEY_ISLOGIN = "is_login";
    public static final String KEY_PIC = "profile_pic";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NAME = "name";
    public static final String KEY_USERID = "userid";
    /**
     * Read by geSuccess with a default of false.
     */
    public static final String KEY_SUCCESS_REGISTER = "success_register";
    public static final String KEY_COUNTRYCODE = "country_code";
    public static final String KEY_MOBILE = "mobile";

    /**
     * Holds the JSON text that setBillingDetailsList builds and passes to set.
     */
    public static final String PRODUCT_TAG = "product_tag";
    public static final String UPDATE_TAG = "update_tag";

    /**
     * Writes to the PREMIUM_PREF file, which isFirstTimeLaunch reads too.
     */
    public void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }


    int PRIVATE_MODE = 0;

    /**
     * One editor on PREF_NAME is created here; the instance writes use their own PREMIUM_PREF
     * editors and call commit, so the edit is stored synchronously.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context) {
        this._context = context;
        preferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = preferences.edit();
    }

    /**
     * Writes to the PREMIUM_PREF file, where setUser writes KEY_ISLOGIN too and isLogin reads it.
     */
    public void setLogin(boolean isLogin) {
        SharedPreferences.Editor editor = _context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_ISLOGIN, isLogin);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // The default of true means a fresh install, or a call to DelAllPreference, reports a
        // first launch until setFirstTimeLaunch(context, false) is committed.
        return _context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public boolean isLogin() {
        // Stays false until setLogin(true), or setUser with isLogin true, has written the key.
        return _context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).getBoolean(KEY_ISLOGIN, false);
    }

    /**
     * Both strings go into one commit, so type and method are stored together. Passing null for
     * either removes that key, and its getter then returns null.
     */
    public static void setPurchaseMethod(Context context, String purchaseType, String purchaseMethod) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PURCHASE_TYPE, purchaseType);
        editor.putString(KEY_PURCHASE_METHOD, purchaseMethod);
        editor.commit();
    }

    /**
     * Clears every key in PREMIUM_PREF, including the login, first-launch, purchase, profile,
     * captcha, hour, ads and product entries. The PREF_NAME file is left untouched.
     */
    public static void DelAllPreference(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Replaces any earlier PRODUCT_TAG value with the given string as is; setBillingDetailsList
     * calls this with its JSON.
     */
    public static void set(Context context, String products) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE).edit();
        editor.putString(PRODUCT_TAG, products);
        editor.commit();
    }

    public static String getPurchaseType(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_PURCHASE_TYPE, null);
    }

    public static String getPurchaseMethod(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_PURCHASE_METHOD, null);
    }


    public static void setHour(Context context, int hour) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_HOUR, hour);
        editor.commit();
    }

    /**
     * Writes all five values in one commit, so a reader never sees a half-updated profile. It
     * leaves the country code and mobile keys unchanged.
     */
    public static void setUser(Context context, String name, String email, String profilePic, boolean isLogin, String userId) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_PIC, profilePic);
        editor.putBoolean(PrefManager.KEY_ISLOGIN, isLogin);
        editor.putString(KEY_USERID, userId);
        editor.commit();
    }

    /**
     * The three captcha flags and the scratch flag are independent keys, and each reads false
     * until its setter stores true.
     */
    public static void setCaptcha1(Context context, boolean isCompleted) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_CAPTCHA1, isCompleted);
        editor.commit();
    }

    public static void setCaptcha2(Context context, boolean isCompleted) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_CAPTCHA2, isCompleted);
        editor.commit();
    }

    public static void setCaptcha3(Context context, boolean isCompleted) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_CAPTCHA3, isCompleted);
        editor.commit();
    }

    public static void setScratch(Context context, boolean isCompleted) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SCRATCH, isCompleted);
        editor.commit();
    }
    public static boolean getScratch(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_SCRATCH, false);
    }

    public static boolean getCaptcha1(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_CAPTCHA1, false);
    }

    public static boolean getCaptcha2(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_CAPTCHA2, false);
    }

    public static boolean getCaptcha3(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_CAPTCHA3, false);
    }

    public static String getEmail(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_EMAIL, null);
    }

    public static String getProfilePic(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_PIC, null);
    }

    /**
     * No setter in this class writes KEY_SUCCESS_REGISTER, so this reads whatever value that key
     * last held, or false.
     */
    public static boolean geSuccess(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_SUCCESS_REGISTER, false);
    }

    public static String getMobile(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_MOBILE, null);
    }

    public static String getName(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_NAME, null);
    }

    /**
     * Stored on its own commit, separate from the profile that setUser writes.
     */
    public static void setCountryCode(Context context, String countryCode) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_COUNTRYCODE, countryCode);
        editor.commit();
    }

    public static String getCountryCode(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_COUNTRYCODE, null);
    }

    public static String getUserId(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_USERID, null);
    }

    public static int getHour(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_HOUR, 0);
    }

    /**
     * Stores the count as given and does not add to the old value. A caller that counts must read
     * getAdsLoaded, add to it and write the sum back.
     */
    public static void setAdsLoaded(Context context, int count) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ADS_LOADED, count);
        editor.commit();
    }
    public static int getAdsLoaded(Context context) {
        preferences = context.getSharedPreferences(PREMIUM_PREF, Context.MODE_PRIVATE);
        return preferences.getInt(ADS_LOADED, 0);
    }


    /**
     * Copying into a LinkedHashSet drops duplicates by equals while keeping first-seen order, so
     * [a, b, a] is saved as the JSON array of [a, b]. An empty list saves "[]". A null list throws
     * a NullPointerException before anything is written. Each call replaces the previously stored
     * list.
     */
    public static <T> void setBillingDetailsList(Context context, List<T> products) {
        String unparsedJson = new Gson().toJson(new LinkedHashSet<T>(products));
        Log.d("billingconst", "inside set pref billing details " + unparsedJson.toString());
        PrefManager.set(context, unparsedJson);
    }
}
