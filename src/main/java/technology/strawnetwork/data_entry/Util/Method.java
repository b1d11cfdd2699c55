/*
 * Bundles helpers for an Android activity: a login flag kept in SharedPreferences, checks for
 * installed apps and a live network, screen size, short number labels, a lookup from country code
 * to flag drawable, and two custom dialogs, one of which carries a banner ad. Each instance is
 * bound to one Activity, and every constructor opens the private "login" preferences file with a
 * shared editor. Which constructor is used decides which of the ad callbacks and the PrefManager
 * are present. Static fields hold flags that every instance and caller see alike.
 */
package technology.strawnetwork.data_entry.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import java.text.DecimalFormat;

import technology.strawnetwork.data_entry.InterFace.InterstitialAdView;
import technology.strawnetwork.data_entry.InterFace.VideoAd;
import technology.strawnetwork.data_entry.R;

/**
 * Instances are cheap and per-activity; only the static fields and the "login" preferences file
 * carry state from one instance to the next.
 */
public class Method {

    /**
     * Host activity used for system services and as the owner of every dialog built here; it is
     * set by every constructor.
     */
    private Activity activity;
    /**
     * Only the one-argument constructor creates this, so showAdDialog's "don't show" button needs
     * an instance made that way.
     */
    private PrefManager prefManager;
    /**
     * Set only by the constructors that take it; nothing in this class calls it.
     */
    private InterstitialAdView interstitialAdView;
    /**
     * Set only by the constructors that take a VideoAd; callVideoAdData needs it to be non-null.
     */
    private VideoAd videoAd;
    public boolean personalization_ad = false;

    /**
     * Holds the most recently built dialog so that the click listeners can dismiss it; each
     * showAlert or showAdDialog call overwrites it.
     */
    private Dialog customDialog;

    /**
     * Static, so one value is shared by all instances and survives as long as the class stays
     * loaded.
     */
    public static boolean loginBack;
    public static String search_title;
    private String storageFile, filename;
    /**
     * Both start true and are static, shared process-wide rather than per instance.
     */
    public static boolean isUpload = true, isDownload = true;
    /**
     * Handle to the "login" preferences file; logout rebinds it to the file of the activity it is
     * given.
     */
    public SharedPreferences pref;

    /**
     * Editor made from pref; edits made through it take effect only once commit or apply is
     * called.
     */
    public SharedPreferences.Editor editor;
    public static boolean allowPermitionExternalStorage = false;
    public static Activity activity_upload;

    /**
     * Name of the private preferences file that every constructor and logout open.
     */
    private final String myPreference = "login";
    /**
     * Key names in the "login" file; within this class only pref_login and firstTime are actually
     * written or read.
     */
    public String pref_login = "pref_login";
    /**
     * Marks that login has already seeded the defaults, so later login calls leave pref_login
     * alone.
     */
    private String firstTime = "firstTime";

    /**
     * Key names for user and registration values stored in the "login" preferences file; this
     * class only defines them and never reads them.
     */
    public String userEmail = "userEmail";
    public String userPassword = "userPassword";
    public String userName = "userName";
    public String userImage = "userImage";
    public String notification = "notification";
    public String verification_code = "verification_code";
    public String is_verification = "is_verification";
    public String reg_name = "reg_name";
    public String reg_email = "reg_email";
    public String reg_password = "reg_password";
    public String reg_phoneNo = "reg_phoneNo";
    public String reg_CountryCode = "reg_countryCode";
    public String reg_Country = "reg_country";
    public String reg_reference = "reg_reference";



    /**
     * The only constructor that creates a PrefManager; it sets no ad callbacks.
     */
    public Method(Activity activity) {
        this.activity = activity;
        prefManager = new PrefManager(activity);
        pref = activity.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Leaves prefManager and videoAd null, so showAdDialog's "don't show" button and
     * callVideoAdData cannot be used on an instance made this way.
     */
    public Method(Activity activity, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.interstitialAdView = interstitialAdView;
        pref = activity.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Sets both ad callbacks but leaves prefManager null.
     */
    public Method(Activity activity, InterstitialAdView interstitialAdView, VideoAd videoAd) {
        this.activity = activity;
        this.interstitialAdView = interstitialAdView;
        this.videoAd = videoAd;
        pref = activity.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Sets only the video callback; prefManager and interstitialAdView stay null.
     */
    public Method(Activity activity, VideoAd videoAd) {
        this.activity = activity;
        pref = activity.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
        this.videoAd = videoAd;
    }


    /**
     * Seeds the login state once: the first call writes pref_login=false and firstTime=true, and
     * later calls do nothing because firstTime now reads true.
     */
    public void login() {
        // A missing key reads as false, so a fresh install or a file wiped by logout takes this
        // branch again and resets pref_login.
        if (!pref.getBoolean(firstTime, false)) {
            editor.putBoolean(pref_login, false);
            editor.putBoolean(firstTime, true);
            // commit writes synchronously, so a read of pref_login right after this call already
            // sees false.
            editor.commit();
        }
    }

    /**
     * Wipes every key in the "login" file, including firstTime, so the next login call seeds the
     * defaults again.
     */
    public void logout(Activity context) {
        // Rebinds this instance's pref and editor to the given activity's file; later edits
        // through this object go through the new editor.
        pref = context.getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * True only when the package manager can build a launch intent for the named package, which
     * requires it to be installed with a launchable entry activity; an installed package without
     * one still reads as false.
     */
    public boolean isAppInstalled_Whatsapp(Activity activity) {
        PackageManager mPackageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null rather than throwing when the package is absent.
        Intent mIntent = mPackageManager.getLaunchIntentForPackage("com.whatsapp");
        return mIntent != null;
    }

    /**
     * Same launch-intent test as above, applied to a different package name.
     */
    public boolean isAppInstalled_Instagram(Activity activity) {
        PackageManager mPackageManager = activity.getPackageManager();
        Intent mIntent = mPackageManager.getLaunchIntentForPackage("com.instagram.android");
        return mIntent != null;
    }

    /**
     * Same launch-intent test, applied to another package name.
     */
    public boolean isAppInstalled_facebook(Activity activity) {
        PackageManager mPackageManager = activity.getPackageManager();
        Intent mIntent = mPackageManager.getLaunchIntentForPackage("com.facebook.katana");
        return mIntent != null;
    }

    /**
     * Same launch-intent test, applied to another package name.
     */
    public boolean isAppInstalled_twitter(Activity activity) {
        PackageManager mPackageManager = activity.getPackageManager();
        Intent mIntent = mPackageManager.getLaunchIntentForPackage("com.twitter.android");
        return mIntent != null;
    }

    /**
     * Static, so it can be called without an instance; it uses the deprecated NetworkInfo API.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is still connecting
        // or has dropped.
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Returns the default display's width in pixels through the deprecated Display.getWidth.
     */
    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Both dimensions are filled in, but only x is returned here.
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.x;
    }

    /**
     * Returns the default display's height in pixels, read the same way as the width.
     */
    @SuppressWarnings("deprecation")
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.y;
    }

    /**
     * Hands the url to the VideoAd callback; it throws NullPointerException when the instance was
     * built without a VideoAd.
     */
    private void callVideoAdData(String url) {
        videoAd.videoAdClick(url);
    }

    /**
     * Shows a plain message with a single OK button; when urgent is true, tapping OK finishes the
     * given activity.
     */
    public void alertBox(String message, boolean urgent, Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button runs this; dismissing the dialog with back or an outside tap
                // leaves the activity open.
                if (urgent)
                    context.finish();
            }
        });
        alertDialog.create().show();
    }


    /**
     * Abbreviates a count to one decimal place with a thousands suffix: 1500 gives "1.5k", 1234567
     * gives "1.2M", and 999 gives "999".
     */
    public String format(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // Fractions are dropped here, so 1500.9 is formatted as 1500.
        long numValue = number.longValue();
        // Number of digits minus one: for 1500, log10 is about 3.18, so value is 3 and base is 1.
        // For zero, log10 is negative infinity and the cast gives Integer.MIN_VALUE; for negatives
        // it is NaN and the cast gives 0. Both fall to the plain branch, so 0 gives "0" and -1500
        // gives "-1,500".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // Values below 1000 skip the suffix, so index 0 (a space) is never used. For any long,
        // log10 stays under 19, so base never goes above 6 and suffix[base] stays within the
        // array.
        if (value >= 3 && base < suffix.length) {
            // Divides by 1000^base and keeps one decimal: 1234567 / 10^6 is 1.234567, which prints
            // as "1.2" followed by "M".
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Plain form with grouping separators for values under 1000 and for zero or negative
            // input.
            return new DecimalFormat("#,##0").format(numValue);
        }
    }


    /**
     * Maps a two-letter country code to a flag drawable resource ID; lowercasing makes "US" and
     * "us" match the same case.
     */
    public static int getFlagMasterResID(String pCode) {
        // A null code throws NullPointerException at toLowerCase, before any case is tried.
        switch (pCode.toLowerCase()) {
            case "ad":
                return R.drawable.flag_andorra;
            case "ae":
                return R.drawable.flag_uae;
            case "af":
                return R.drawable.flag_afghanistan;
            case "ag":
                return R.drawable.flag_antigua_and_barbuda;
            case "ai":
                return R.drawable.flag_anguilla;
            case "al":
                return R.drawable.flag_albania;
            case "am":
                return R.drawable.flag_armenia;
            case "ao":
                return R.drawable.flag_angola;
            case "aq":
                return R.drawable.flag_antarctica;
            case "ar":
                return R.drawable.flag_argentina;
            case "as":
                return R.drawable.flag_american_samoa;
            case "at":
                return R.drawable.flag_austria;
            case "au":
                return R.drawable.flag_australia;
            case "aw":
                return R.drawable.flag_aruba;
            case "ax":
                return R.drawable.flag_aland;
            case "az":
                return R.drawable.flag_azerbaijan;
            case "ba":
                return R.drawable.flag_bosnia;
            case "bb":
                return R.drawable.flag_barbados;
            case "bd":
                return R.drawable.flag_bangladesh;
            case "be":
                return R.drawable.flag_belgium;
            case "bf":
                return R.drawable.flag_burkina_faso;
            case "bg":
                return R.drawable.flag_bulgaria;
            case "bh":
                return R.drawable.flag_bahrain;
            case "bi":
                return R.drawable.flag_burundi;
            case "bj":
                return R.drawable.flag_benin;
            case "bl":
                return R.drawable.flag_saint_barthelemy;
            case "bm":
                return R.drawable.flag_bermuda;
            case "bn":
                return R.drawable.flag_brunei;
            case "bo":
                return R.drawable.flag_bolivia;
            case "br":
                return R.drawable.flag_brazil;
            case "bs":
                return R.drawable.flag_bahamas;
            case "bt":
                return R.drawable.flag_bhutan;
            case "bw":
                return R.drawable.flag_botswana;
            case "by":
                return R.drawable.flag_belarus;
            case "bz":
                return R.drawable.flag_belize;
            case "ca":
                return R.drawable.flag_canada;
            case "cc":
                return R.drawable.flag_cocos;
            case "cd":
                return R.drawable.flag_democratic_republic_of_the_congo;
            case "cf":
                return R.drawable.flag_central_african_republic;
            case "cg":
                return R.drawable.flag_republic_of_the_congo;
            case "ch":
                return R.drawable.flag_switzerland;
            case "ci":
                return R.drawable.flag_cote_divoire;
            case "ck":
                return R.drawable.flag_cook_islands;
            case "cl":
                return R.drawable.flag_chile;
            case "cm":
                return R.drawable.flag_cameroon;
            case "cn":
                return R.drawable.flag_china;
            case "co":
                return R.drawable.flag_colombia;
            case "cr":
                return R.drawable.flag_costa_rica;
            case "cu":
                return R.drawable.flag_cuba;
            case "cv":
                return R.drawable.flag_cape_verde;
            case "cx":
                return R.drawable.flag_christmas_island;
            case "cy":
                return R.drawable.flag_cyprus;
            case "cz":
                return R.drawable.flag_czech_republic;
            case "de":
                return R.drawable.flag_germany;
            case "dj":
                return R.drawable.flag_djibouti;
            case "dk":
                return R.drawable.flag_denmark;
            case "dm":
                return R.drawable.flag_dominica;
            case "do":
                return R.drawable.flag_dominican_republic;
            case "dz":
                return R.drawable.flag_algeria;
            case "ec":
                return R.drawable.flag_ecuador;
            case "ee":
                return R.drawable.flag_estonia;
            case "eg":
                return R.drawable.flag_egypt;
            case "er":
                return R.drawable.flag_eritrea;
            case "es":
                return R.drawable.flag_spain;
            case "et":
                return R.drawable.flag_ethiopia;
            case "fi":
                return R.drawable.flag_finland;
            case "fj":
                return R.drawable.flag_fiji;
            case "fk":
                return R.drawable.flag_falkland_islands;
            case "fm":
                return R.drawable.flag_micronesia;
            case "fo":
                return R.drawable.flag_faroe_islands;
            case "fr":
                return R.drawable.flag_france;
            case "ga":
                return R.drawable.flag_gabon;
            case "gb":
                return R.drawable.flag_united_kingdom;
            case "gd":
                return R.drawable.flag_grenada;
            case "ge":
                return R.drawable.flag_georgia;
            case "gf":
                return R.drawable.flag_guyane;
            case "gg":
                return R.drawable.flag_guernsey;
            case "gh":
                return R.drawable.flag_ghana;
            case "gi":
                return R.drawable.flag_gibraltar;
            case "gl":
                return R.drawable.flag_greenland;
            case "gm":
                return R.drawable.flag_gambia;
            case "gn":
                return R.drawable.flag_guinea;
            case "gp":
                return R.drawable.flag_guadeloupe;
            case "gq":
                return R.drawable.flag_equatorial_guinea;
            case "gr":
                return R.drawable.flag_greece;
            case "gt":
                return R.drawable.flag_guatemala;
            case "gu":
                return R.drawable.flag_guam;
            case "gw":
                return R.drawable.flag_guinea_bissau;
            case "gy":
                return R.drawable.flag_guyana;
            case "hk":
                return R.drawable.flag_hong_kong;
            case "hn":
                return R.drawable.flag_honduras;
            case "hr":
                return R.drawable.flag_croatia;
            case "ht":
                return R.drawable.flag_haiti;
            case "hu":
                return R.drawable.flag_hungary;
            case "id":
                return R.drawable.flag_indonesia;
            case "ie":
                return R.drawable.flag_ireland;
            case "il":
                return R.drawable.flag_israel;
            case "im":
                return R.drawable.flag_isleof_man;
            case "in":
                return R.drawable.flag_india;
            case "io":
                return R.drawable.flag_british_indian_ocean_territory;
            case "iq":
                return R.drawable.flag_iraq_new;
            case "ir":
                return R.drawable.flag_iran;
            case "is":
                return R.drawable.flag_iceland;
            case "it":
                return R.drawable.flag_italy;
            case "je":
                return R.drawable.flag_jersey;
            case "jm":
                return R.drawable.flag_jamaica;
            case "jo":
                return R.drawable.flag_jordan;
            case "jp":
                return R.drawable.flag_japan;
            case "ke":
                return R.drawable.flag_kenya;
            case "kg":
                return R.drawable.flag_kyrgyzstan;
            case "kh":
                return R.drawable.flag_cambodia;
            case "ki":
                return R.drawable.flag_kiribati;
            case "km":
                return R.drawable.flag_comoros;
            case "kn":
                return R.drawable.flag_saint_kitts_and_nevis;
            case "kp":
                return R.drawable.flag_north_korea;
            case "kr":
                return R.drawable.flag_south_korea;
            case "kw":
                return R.drawable.flag_kuwait;
            case "ky":
                return R.drawable.flag_cayman_islands;
            case "kz":
                return R.drawable.flag_kazakhstan;
            case "la":
                return R.drawable.flag_laos;
            case "lb":
                return R.drawable.flag_lebanon;
            case "lc":
                return R.drawable.flag_saint_lucia;
            case "li":
                return R.drawable.flag_liechtenstein;
            case "lk":
                return R.drawable.flag_sri_lanka;
            case "lr":
                return R.drawable.flag_liberia;
            case "ls":
                return R.drawable.flag_lesotho;
            case "lt":
                return R.drawable.flag_lithuania;
            case "lu":
                return R.drawable.flag_luxembourg;
            case "lv":
                return R.drawable.flag_latvia;
            case "ly":
                return R.drawable.flag_libya;
            case "ma":
                return R.drawable.flag_morocco;
            case "mc":
                return R.drawable.flag_monaco;
            case "md":
                return R.drawable.flag_moldova;
            case "me":
                return R.drawable.flag_of_montenegro;
            case "mf":
                return R.drawable.flag_saint_martin;
            case "mg":
                return R.drawable.flag_madagascar;
            case "mh":
                return R.drawable.flag_marshall_islands;
            case "mk":
                return R.drawable.flag_macedonia;
            case "ml":
                return R.drawable.flag_mali;
            case "mm":
                return R.drawable.flag_myanmar;
            case "mn":
                return R.drawable.flag_mongolia;
            case "mo":
                return R.drawable.flag_macao;
            case "mp":
                return R.drawable.flag_northern_mariana_islands;
            case "mq":
                return R.drawable.flag_martinique;
            case "mr":
                return R.drawable.flag_mauritania;
            case "ms":
                return R.drawable.flag_montserrat;
            case "mt":
                return R.drawable.flag_malta;
            case "mu":
                return R.drawable.flag_mauritius;
            case "mv":
                return R.drawable.flag_maldives;
            case "mw":
                return R.drawable.flag_malawi;
            case "mx":
                return R.drawable.flag_mexico;
            case "my":
                return R.drawable.flag_malaysia;
            case "mz":
                return R.drawable.flag_mozambique;
            case "na":
                return R.drawable.flag_namibia;
            case "nc":
                return R.drawable.flag_new_caledonia;
            case "ne":
                return R.drawable.flag_niger;
            case "nf":
                return R.drawable.flag_norfolk_island;
            case "ng":
                return R.drawable.flag_nigeria;
            case "ni":
                return R.drawable.flag_nicaragua;
            case "nl":
                return R.drawable.flag_netherlands;
            case "no":
                return R.drawable.flag_norway;
            case "np":
                return R.drawable.flag_nepal;
            case "nr":
                return R.drawable.flag_nauru;
            case "nu":
                return R.drawable.flag_niue;
            case "nz":
                return R.drawable.flag_new_zealand;
            case "om":
                return R.drawable.flag_oman;
            case "pa":
                return R.drawable.flag_panama;
            case "pe":
                return R.drawable.flag_peru;
            case "pf":
                return R.drawable.flag_french_polynesia;
            case "pg":
                return R.drawable.flag_papua_new_guinea;
            case "ph":
                return R.drawable.flag_philippines;
            case "pk":
                return R.drawable.flag_pakistan;
            case "pl":
                return R.drawable.flag_poland;
            case "pm":
                return R.drawable.flag_saint_pierre;
            case "pn":
                return R.drawable.flag_pitcairn_islands;
            case "pr":
                return R.drawable.flag_puerto_rico;
            case "ps":
                return R.drawable.flag_palestine;
            case "pt":
                return R.drawable.flag_portugal;
            case "pw":
                return R.drawable.flag_palau;
            case "py":
                return R.drawable.flag_paraguay;
            case "qa":
                return R.drawable.flag_qatar;
            case "re":
                return R.drawable.flag_martinique;
            case "ro":
                return R.drawable.flag_romania;
            case "rs":
                return R.drawable.flag_serbia;
            case "ru":
                return R.drawable.flag_russian_federation;
            case "rw":
                return R.drawable.flag_rwanda;
            case "sa":
                return R.drawable.flag_saudi_arabia;
            case "sb":
                return R.drawable.flag_soloman_islands;
            case "sc":
                return R.drawable.flag_seychelles;
            case "sd":
                return R.drawable.flag_sudan;
            case "se":
                return R.drawable.flag_sweden;
            case "sg":
                return R.drawable.flag_singapore;
            case "sh":
                return R.drawable.flag_saint_helena;
            case "si":
                return R.drawable.flag_slovenia;
            case "sk":
                return R.drawable.flag_slovakia;
            case "sl":
                return R.drawable.flag_sierra_leone;
            case "sm":
                return R.drawable.flag_san_marino;
            case "sn":
                return R.drawable.flag_senegal;
            case "so":
                return R.drawable.flag_somalia;
            case "sr":
                return R.drawable.flag_suriname;
            case "st":
                return R.drawable.flag_sao_tome_and_principe;
            case "sv":
                return R.drawable.flag_el_salvador;
            case "sx":
                return R.drawable.flag_sint_maarten;
            case "sy":
                return R.drawable.flag_syria;
            case "sz":
                return R.drawable.flag_swaziland;
            case "tc":
                return R.drawable.flag_turks_and_caicos_islands;
            case "td":
                return R.drawable.flag_chad;
            case "tg":
                return R.drawable.flag_togo;
            case "th":
                return R.drawable.flag_thailand;
            case "tj":
                return R.drawable.flag_tajikistan;
            case "tk":
                return R.drawable.flag_tokelau;
            case "tl":
                return R.drawable.flag_timor_leste;
            case "tm":
                return R.drawable.flag_turkmenistan;
            case "tn":
                return R.drawable.flag_tunisia;
            case "to":
                return R.drawable.flag_tonga;
            case "tr":
                return R.drawable.flag_turkey;
            case "tt":
                return R.drawable.flag_trinidad_and_tobago;
            case "tv":
                return R.drawable.flag_tuvalu;
            case "tw":
                return R.drawable.flag_taiwan;
            case "tz":
                return R.drawable.flag_tanzania;
            case "ua":
                return R.drawable.flag_ukraine;
            case "ug":
                return R.drawable.flag_uganda;
            case "us":
                return R.drawable.flag_united_states_of_america;
            case "uy":
                return R.drawable.flag_uruguay;
            case "uz":
                return R.drawable.flag_uzbekistan;
            case "va":
                return R.drawable.flag_vatican_city;
            case "vc":
                return R.drawable.flag_saint_vicent_and_the_grenadines;
            case "ve":
                return R.drawable.flag_venezuela;
            case "vg":
                return R.drawable.flag_british_virgin_islands;
            case "vi":
                return R.drawable.flag_us_virgin_islands;
            case "vn":
                return R.drawable.flag_vietnam;
            case "vu":
                return R.drawable.flag_vanuatu;
            case "wf":
                return R.drawable.flag_wallis_and_futuna;
            case "ws":
                return R.drawable.flag_samoa;
            case "xk":
                return R.drawable.flag_kosovo;
            case "ye":
                return R.drawable.flag_yemen;
            case "yt":
                return R.drawable.flag_martinique;
            case "za":
                return R.drawable.flag_south_africa;
            case "zm":
                return R.drawable.flag_zambia;
            case "zw":
                return R.drawable.flag_zimbabwe;
            // Any code not listed, including an empty string, gets the transparent drawable
            // instead of an error.
            default:
                return R.drawable.flag_transparent;
        }
    }


    /**
     * Shows a full-width, centred message dialog with only an OK button and a banner ad below the
     * text.
     */
    public void showAlert(String message) {
        // Builds on the activity field rather than a passed context, so the dialog belongs to the
        // activity given to the constructor.
        customDialog = new Dialog(activity, R.style.DialogTheme);
        Window window = customDialog.getWindow();
        // The no-title feature must be requested before setContentView, or the platform throws.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);
        customDialog.setCancelable(true);

        // These views come from alert_layout, so the IDs must exist in that layout or findViewById
        // returns null and the next calls throw.
        TextView tv_message = customDialog.findViewById(R.id.textview_privacy_policy);
        TextView tv_ok = customDialog.findViewById(R.id.ok);
        TextView tv_cancel = customDialog.findViewById(R.id.cancel);
        // The layout's cancel button is hidden, so OK, back or an outside tap are the ways to
        // close the dialog.
        tv_cancel.setVisibility(View.GONE);

        LinearLayout adView = customDialog.findViewById(R.id.admob_adview);

        // The banner placement ID is read from Constant_Api.aboutUsList at call time, so that list
        // must already be set when this method runs.
        com.facebook.ads.AdView adView_fb = new com.facebook.ads.AdView(activity, Constant_Api.aboutUsList.getFb_banner(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        // Add the ad view to the dialog layout
        adView.addView(adView_fb);
        // Request an ad
        adView_fb.loadAd(adView_fb.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("FBAudienceNetwork", "facebook banner ads: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.d("FBAudienceNetwork", "facebook banner ads is loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());

        // The message goes into the view whose ID is textview_privacy_policy; its text is simply
        // replaced.
        tv_message.setText(message);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal also triggers the dismiss listener, which destroys the banner.
                customDialog.dismiss();
            }
        });
        // The banner goes with the dialog, however it is dismissed.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adView_fb.destroy();
            }
        });
        // The ad load was started before show, so the banner may appear after the dialog is
        // already on screen.
        customDialog.show();
    }


    /**
     * Shows a two-button prompt; "don't show" also records through PrefManager, using the given
     * context, that this is no longer the first launch.
     */
    public void showAdDialog(Context context) {
        // The dialog is owned by the activity field, while the context argument is used only for
        // the preference write.
        customDialog = new Dialog(activity, R.style.DialogTheme);
        Window window = customDialog.getWindow();
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.ad_alert_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);
        customDialog.setCancelable(true);


        // Both views must exist in ad_alert_layout, or the listener setup below throws.
        TextView tv_dontshow = customDialog.findViewById(R.id.dontshow);
        TextView tv_ok = customDialog.findViewById(R.id.ok);

        tv_dontshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the preference write, so it closes even if that
                // write fails.
                customDialog.dismiss();
                // Throws NullPointerException unless this instance came from the one-argument
                // constructor, which is the one that creates prefManager.
                prefManager.setFirstTimeLaunch(context, false);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        // OK and cancel leave the first-launch flag unchanged, so the prompt can be shown again on
        // a later call.
        customDialog.show();
    }


}
