/*
 * Runs a typing exercise screen. It shows a random roll number and percentage, and once the typed
 * copies match, it posts a "school1_update" request. Each server reply carries a remaining count
 * and an "H:M:S" time string, and these drive a countdown label. onResume loads the profile
 * ("user_profile") to set the count and start the timer, and when the timer finishes it posts
 * "school1_cowndown", whose reply starts a new timer. When the stored count is zero, submitting
 * instead opens a dialog offering an extra point through "school1_last"; a preference flag that
 * the handlers set and clear gates that offer. The response handlers share total_cap,
 * captcha_remain, timeremain and countDownTimer, and each one cancels the running timer before it
 * may start another.
 */
package technology.strawnetwork.data_entry.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.Items.TypingArraymodel;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.MessageDialog;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.Util.PrefManager;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * Relies on BaseActivity for setToolbarImage, initTapdaq, initAds, showSimpleAds, hideKeyboard,
 * the progress bar helpers and showSnackbar, which the methods below call.
 */
public class School1 extends BaseActivity {
    private RelativeLayout coordinator;
    private Runnable runnable;
    private Handler handler = new Handler();
    private LinearLayout linearLayout;
    private Dialog customDialog;
    private Method method;
    /**
     * pass_fail holds the pass/fail choice: 0 means none, 1 means pass and 2 means fail. total_cap
     * holds the remaining count parsed from the server and stays 0 until a reply sets it, so a
     * submit made before the profile loads takes the dialog path in fireCaptcha. The extra-point
     * dialog sets adsLast to 1.
     */
    private int unityWhichAds = 0, adsLast = 0, pass_fail = 0, total_cap = 0;
    private int ads_flag = 0;
    private CountDownTimer countDownTimer;
    /**
     * Raw string values from the latest server reply. Each successful response overwrites them,
     * and captcha_remain stays null until the first reply arrives.
     */
    private String total_point = null, captcha_remain = null, timeremain = null;
    private AppBarLayout appbar;
    private AdView adView;
    private PrefManager prefManager;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout next_button;
    private TextView captcha_remaining, time_remaining;
    MediaPlayer mediaPlayer;
    TypingArraymodel typingArraymodel;
    private static final String TAG = "school1activi";

    //school1 layout
    private TextView roll_num, percent, pass, fail;
    private TextView typing_work;
    private EditText roll_edit, percent_edit;
    /**
     * Expected answers, written only by setData. The text watchers and fireCaptcha compare the
     * typed strings against these exactly, so they must be set before any typing can happen.
     */
    private String roll_main, percent_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_layout);

        initTapdaq();

        prefManager = new PrefManager(School1.this);

        setToolbarImage(findViewById(R.id.toolbar), true, getResources().getString(R.string.slot_1),
                findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout),
                findViewById(R.id.navigation));

        LinearLayout linearLayout_ad_adapter = findViewById(R.id.linearLayout_ad_adapter);
        method = new Method(this);

        // Any exception from ad setup is only printed, so a failing ad load does not stop the rest
        // of the screen from being built.
        try {
            initAds(linearLayout_ad_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // find the id of view
        coordinator = findViewById(R.id.coordinator);
        roll_edit = findViewById(R.id.editText_detail_roll);
        percent_edit = findViewById(R.id.editText_detail_percentage);
        pass = findViewById(R.id.pass);
        fail = findViewById(R.id.fail);
        captcha_remaining = findViewById(R.id.captcha_remaining);
        time_remaining = findViewById(R.id.time_remaining);
        typingArraymodel = new TypingArraymodel();
        roll_num = findViewById(R.id.typing_roll);
        percent = findViewById(R.id.typing_percentage);
        // Must come after roll_num, percent, pass and fail are looked up, because setData writes
        // into those views. It must also run before the watchers below are attached, so roll_main
        // and percent_main are never null when they compare.
        setData();

        next_button = findViewById(R.id.next_button);
        TextView every_captcha = findViewById(R.id.every_captcha);
        // The count shown here comes from Constant_Api.aboutUsList, which must already be filled
        // in before this screen opens, otherwise this call fails.
        every_captcha.setText(getResources().getString(R.string.every_hour_captcha,
                Constant_Api.aboutUsList.getCaptcha_count()));


        //typing match listener
        roll_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison is exact and untrimmed, so the text turns black only when it
                // equals roll_main character for character. For example, "0042" stays red against
                // "42", because the generated number has no leading zeros.
                if (roll_main.equals(s.toString())) {
                    roll_edit.setTextColor(getResources().getColor(R.color.black));
                } else {
                    roll_edit.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        percent_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The expected percentage is a whole number string such as "64", so typing "64.0"
                // or "64 " keeps the text red.
                if (percent_main.equals(s.toString())) {
                    percent_edit.setTextColor(getResources().getColor(R.color.black));
                } else {
                    percent_edit.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roll_text = roll_edit.getText().toString();
                String percent_text = percent_edit.getText().toString();
                // Empty input, or the literal text "null", counts as missing. The roll field is
                // checked first, so only one toast shows per click.
                if (roll_text.equals("") || roll_text.equals("null") || roll_text.isEmpty()) {
                    Toast.makeText(School1.this.getApplicationContext(), getResources().getString(R.string.sch_roll), Toast.LENGTH_SHORT).show();
                } else {
                    if (percent_text.equals("") || percent_text.equals("null") || percent_text.isEmpty()) {
                        Toast.makeText(School1.this.getApplicationContext(), getResources().getString(R.string.sch_atten), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the two typed strings are passed on; the pass/fail choice in
                        // pass_fail takes no part in this check.
                        fireCaptcha(roll_text, percent_text);
                    }
                }

            }
        });

        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting pass darkens its button and resets the fail button to its plain look,
                // so the two behave as a single choice. The fail handler below mirrors this with
                // the value 2.
                pass_fail = 1;
                pass.setBackground(getResources().getDrawable(R.drawable.pass_dark_bg));
                pass.setTextColor(getResources().getColor(R.color.white));
                fail.setBackground(getResources().getDrawable(R.drawable.fail_bg));
                fail.setTextColor(getResources().getColor(R.color.black));
            }
        });

        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pass_fail = 2;
                fail.setBackground(getResources().getDrawable(R.drawable.fail_dark_bg));
                fail.setTextColor(getResources().getColor(R.color.white));
                pass.setBackground(getResources().getDrawable(R.drawable.pass_bg));
                pass.setTextColor(getResources().getColor(R.color.black));
            }
        });

        appbar = findViewById(R.id.appbar_reward_point_fragment);
    }


    private void setData() {
        // Called on create, after each submit, and when the dialog's OK button is pressed. Each
        // call draws a fresh pair of targets and clears the pass/fail choice.
        roll_main = String.valueOf(createRandomRollNUmber());
        roll_num.setText(roll_main);

        percent_main = String.valueOf(createRandomPercentage(23, 99));
        percent.setText(percent_main);

        // Clears the pass/fail choice and puts both buttons back in their unselected drawables.
        pass_fail = 0;
        pass.setBackground(getResources().getDrawable(R.drawable.pass_bg));
        pass.setTextColor(getResources().getColor(R.color.black));
        fail.setBackground(getResources().getDrawable(R.drawable.fail_bg));
        fail.setTextColor(getResources().getColor(R.color.black));
    }


    private int createRandomRollNUmber() {
        // Seeded from the current time in milliseconds; nextInt(10000) gives a value from 0 to
        // 9999, shown without padding, for example 7 or 4821.
        Random rand = new Random(System.currentTimeMillis());
        return rand.nextInt(10000);
    }

    /**
     * Draws a whole number between min and max inclusive. It works in tenths and then divides back
     * with integer division. With min 23 and max 99: p = 76 * 10 = 760, nextInt(761) gives 0..760,
     * adding 230 gives 230..990, and dividing by 10 gives 23..99; a draw of 415 becomes 645, which
     * gives 64.
     */
    private int createRandomPercentage(int min, int max) {
        // Equal or reversed bounds are rejected, because (max - min) * 10 would be zero or
        // negative and nextInt needs a positive bound.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();

        int p = (max - min) * 10;
        p = r.nextInt(p + 1);
        p = min * 10 + p;

        // Integer division drops the tenth, so 649 and 640 both give 64 and the result is never
        // fractional.
        return p / 10;
    }

    /**
     * nextInt(5) gives 0..4, and dividing by 100 turns that into 0.0, 0.01, 0.02, 0.03 or 0.04.
     */
    private double createRandomPercentageAfter() {
        Random r = new Random();
        return r.nextInt(5) / ((double) 100);
    }

    /**
     * Sends the update only when a network is available; otherwise it shows the connection alert
     * and leaves the fields and targets unchanged.
     */
    private void sendDataToServer() {
        if (Method.isNetworkAvailable(School1.this)) {
            sendData(prefManager.getUserId(School1.this));
            Log.d(TAG, "data is fired");
            // The fields are cleared and new targets are drawn straight after the request is
            // queued, without waiting for the server's answer, so the next entry can start at
            // once.
            roll_edit.setText("");
            roll_edit.setHint(getResources().getString(R.string.roll_enter));
            percent_edit.setText("");
            percent_edit.setHint(getResources().getString(R.string.roll_percen));
            setData();
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Called only once both fields are non-empty. It hides the keyboard first, then either opens
     * the extra-point dialog when total_cap is 0, or checks the typed strings against the current
     * targets.
     */
    private void fireCaptcha(String roll, String percent) {
        hideKeyboard(School1.this);
        // A zero count means nothing remains for this period. The dialog text is built from the
        // captcha count and hour, and any exception while building it is only printed.
        if (total_cap == 0) {
            try {
                showAlert(getResources().getString(R.string.captcha_warning2,
                        Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            float percent_value = Float.parseFloat(percent_main);
            // Both strings must match exactly for the update to be sent; a mismatch shows a toast
            // and keeps the current targets, so the user can correct the input.
            if (roll_main.equals(roll) && percent_main.equals(percent)) {
                sendDataToServer();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_captcha), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after either branch, including after the dialog is opened.
        showSimpleAds();
    }

    /**
     * show my created alert dialog
     **/

    private void showAlert(final String message) {

        // Builds a new dialog each time it is called and stores it in customDialog, which the
        // button handlers below use to dismiss it.
        customDialog = new Dialog(School1.this, R.style.DialogTheme);
        Window window = customDialog.getWindow();

        // remove title
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_layout);

        // set layout
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);

        customDialog.setCancelable(true);

        // init
        TextView tv_privacy = customDialog.findViewById(R.id.textview_privacy_policy);
        TextView tv_ok = customDialog.findViewById(R.id.ok);
        tv_ok.setText("Want Point!!");
        TextView tv_cancel = customDialog.findViewById(R.id.cancel);
        tv_cancel.setText("Don't want.");
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                customDialog.dismiss();
            }
        });

        LinearLayout LL_banner_ad = customDialog.findViewById(R.id.admob_adview);

        tv_privacy.setText(message);
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // New targets are drawn before the request, so the fields the user typed no longer
                // match and must be filled again.
                setData();
                customDialog.dismiss();
                // The preference flag decides the offer. It is set by the handlers when the server
                // reports "5" remaining, and cleared by sendLastData's response, so the extra
                // point is offered once until a later reply sets the flag again.
                if (prefManager.getCaptcha1(School1.this)) {
                    adsLast = 1;
                    showSimpleAds();
                    sendLastData(prefManager.getUserId(School1.this));
                } else {
                    method.showAlert("Extra point is exhausted, please come back in 1 hour to get 1 extra point. Happy Typing Jobs");
                }
            }
        });
        customDialog.show();
    }

    /**
     * Posts "school1_last" for the user. The reply refreshes the shared fields and restarts the
     * countdown in the same way as sendData, except that total_cap is not changed here.
     */
    private void sendLastData(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API(); //create the object of API
        Gson gson = new Gson();
        // The API object is serialised to JSON by Gson, then method_name and user_id are added.
        // The whole JSON text is Base64-encoded and sent as the single "data" parameter, the same
        // pattern used by every request in this class.
        JsonObject json = (JsonObject) gson.toJsonTree(api);
        json.addProperty("method_name", "school1_last"); //call the method and its name in api
        json.addProperty("user_id", id);

        Map<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + params.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(School1.this).setAPI(url).setParameters(params).setCallBackListener(
                    new JSONCallback(School1.this, showProgressBar()) {
                        @Override
                        protected void onSuccess(int code, JSONObject object) {
                            Log.d(TAG, "responce_success: " + object.toString());

                            // The old timer is stopped before any parsing, so at most one timer is
                            // running even if parsing later fails and no new timer starts.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            try {
                                // Only the first element of the array under Constant_Api.tag is
                                // read; an empty array throws JSONException, which leads to the
                                // error toast.
                                JSONObject jsonObject = object.getJSONArray(Constant_Api.tag).getJSONObject(0);
                                String user_id = jsonObject.getString("user_id");
                                total_point = jsonObject.getString("total_point");
                                captcha_remain = jsonObject.getString("school1_remain");
                                timeremain = jsonObject.getString("datetime");
                                String current_hour = jsonObject.getString("current_hour");
                                int success = jsonObject.getInt("success");
                                // The flag is cleared whatever the success value is, so a failed
                                // claim still uses up the offer until the server reports "5"
                                // again.
                                prefManager.setCaptcha1(School1.this, false);
                                if (success == 1) {
                                    playAwardVoice();
                                    captcha_remaining.setText(captcha_remain);

                                    // datetime is expected as "H:M:S". Indexes 0, 1 and 2 are read
                                    // below, so a string with fewer parts throws
                                    // ArrayIndexOutOfBoundsException, which is not caught here.
                                    String time_array[] = timeremain.split(":");
                                    int hour = Integer.parseInt(time_array[0]);
                                    String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                    // If the server's hour differs from the hour in datetime and
                                    // the remaining count is not yet the full captcha count, the
                                    // countdown is treated as finished at once and the reset
                                    // request is sent.
                                    if (hour != Integer.parseInt(current_hour)) {
                                        if (!captcha_remain.equals(captcha_count)) {
                                            if (Method.isNetworkAvailable(School1.this)) {
                                                cowndownComplete(prefManager.getUserId(School1.this));
                                            } else {
                                                method.showAlert(getResources().getString(R.string.internet_connection));
                                            }
                                        }
                                    }

                                    // The time left is the period in minutes minus the elapsed
                                    // minute and second of the datetime. With captcha hour "1" and
                                    // datetime "10:25:40": 60 - 25 = 35 minutes, which is 2100
                                    // seconds, minus 40 gives 2060 seconds, or 2,060,000 ms.
                                    int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                    int minute = Integer.parseInt(time_array[1]);
                                    int second = Integer.parseInt(time_array[2]);
                                    int minutesLeft = captchaMinutes - minute;
                                    int minutesLeftInSeconds = minutesLeft * 60;
                                    int secondsLeft = minutesLeftInSeconds - second;
                                    int millisLeft = secondsLeft * 1000;

                                    countDownStart(millisLeft);

                                } else {
                                    // A reply without success 1 reopens the dialog, this time
                                    // using the captcha_warning text.
                                    showAlert(getResources().getString(R.string.captcha_warning,
                                            Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(School1.this.getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }
                            hideProgressBar();
                        }

                        @Override
                        protected void onFailed(int code, String msg) {

                            Log.d(TAG, "responce_error: " + msg.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, msg, Snackbar.LENGTH_LONG);
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(School1.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (Method.isNetworkAvailable(School1.this)) {
                                sendLastData(prefManager.getUserId(School1.this));
                            } else {
                                method.showAlert(getResources().getString(R.string.internet_connection));
                            }
                        }
                    });
        }
    }

    ////senddata
    private void sendData(String id) {
        // sendData posts "school1_update" for the user and, on success, stores the new remaining
        // count in total_cap. This is what later sends fireCaptcha to the dialog once the count
        // reaches zero.
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API(); //create the object of API
        Gson gson = new Gson();
        JsonObject json = (JsonObject) gson.toJsonTree(api);
        json.addProperty("method_name", "school1_update"); //call the method and its name in api
        json.addProperty("user_id", id);

        Map<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + params.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(School1.this).setAPI(url).setParameters(params).setCallBackListener(
                    new JSONCallback(School1.this, showProgressBar()) {
                        @Override
                        protected void onSuccess(int code, JSONObject object) {
                            Log.d(TAG, "responce_success: " + object.toString());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            try {
                                JSONObject jsonObject = object.getJSONArray(Constant_Api.tag).getJSONObject(0);
                                String user_id = jsonObject.getString("user_id");
                                total_point = jsonObject.getString("total_point");
                                captcha_remain = jsonObject.getString("school1_remain");
                                timeremain = jsonObject.getString("datetime");
                                String current_hour = jsonObject.getString("current_hour");
                                int success = jsonObject.getInt("success");
                                // The flag is only ever raised here when the remaining count is
                                // exactly "5"; any other value leaves it as it was.
                                if (captcha_remain.equals("5")) {
                                    prefManager.setCaptcha1(School1.this, true);
                                }
                                if (success == 1) {
                                    playAwardVoice();
                                    captcha_remaining.setText(captcha_remain);
                                    // Updating total_cap here is what lets the next submit in
                                    // fireCaptcha choose between a check and the dialog.
                                    total_cap = Integer.parseInt(captcha_remain);

                                    String time_array[] = timeremain.split(":");
                                    int hour = Integer.parseInt(time_array[0]);
                                    String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                    // current_hour here comes from the "current_hour" key, while
                                    // user_data reads "school1_hour" for the same comparison.
                                    if (hour != Integer.parseInt(current_hour)) {
                                        if (!captcha_remain.equals(captcha_count)) {
                                            if (Method.isNetworkAvailable(School1.this)) {
                                                cowndownComplete(prefManager.getUserId(School1.this));
                                            } else {
                                                method.showAlert(getResources().getString(R.string.internet_connection));
                                            }
                                        }
                                    }

                                    // Same time-left arithmetic as in sendLastData; a minute or
                                    // second past the period yields a negative value, and the
                                    // timer then finishes on its first check.
                                    int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                    int minute = Integer.parseInt(time_array[1]);
                                    int second = Integer.parseInt(time_array[2]);
                                    int minutesLeft = captchaMinutes - minute;
                                    int minutesLeftInSeconds = minutesLeft * 60;
                                    int secondsLeft = minutesLeftInSeconds - second;
                                    int millisLeft = secondsLeft * 1000;

                                    countDownStart(millisLeft);
                                } else {
                                    // A failed update shows the same captcha_warning2 dialog that
                                    // fireCaptcha opens when the count is zero.
                                    showAlert(getResources().getString(R.string.captcha_warning2,
                                            Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(School1.this.getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }
                            hideProgressBar();
                        }

                        @Override
                        protected void onFailed(int code, String msg) {

                            Log.d(TAG, "responce_error: " + msg.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, msg, Snackbar.LENGTH_LONG);
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(School1.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (Method.isNetworkAvailable(School1.this)) {
                                sendData(prefManager.getUserId(School1.this));
                            } else {
                                method.showAlert(getResources().getString(R.string.internet_connection));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt here in case the field is empty when the screen resumes, before the user id is
        // read.
        if (prefManager == null) {
            prefManager = new PrefManager(School1.this);
        }
        // A stored id of the text "null" logs the user out, wipes all preferences and returns to
        // the splash screen with the back stack cleared. The return keeps the profile load below
        // from running.
        if (prefManager.getUserId(School1.this).equals(null) || prefManager.getUserId(School1.this).equals("null")) {
            Toast.makeText(getApplicationContext(), "Please SIGNUP/SIGNIN to move further.", Toast.LENGTH_SHORT).show();
            method.logout(School1.this);
            PrefManager.DelAllPreference(School1.this);

            Intent i = new Intent(School1.this, SplashScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }
        // The profile is reloaded on every resume. Because onPause cancels the timer, this reload
        // is what starts a fresh countdown after the screen comes back.
        if (Method.isNetworkAvailable(School1.this)) {
            user_data(prefManager.getUserId(School1.this));
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer here keeps onFinish from sending the reset request while the screen
        // is not visible.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posts "user_profile" and uses the reply to set total_cap, the remaining label and the
     * countdown. onResume calls it, and it is the only place where the timer starts without a
     * submit.
     */
    public void user_data(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API(); //create the object of API
        Gson gson = new Gson();
        JsonObject json = (JsonObject) gson.toJsonTree(api);
        json.addProperty("method_name", "user_profile"); //call the method and its name in api
        json.addProperty("user_id", id);

        Map<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + params.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(School1.this).setAPI(url).setParameters(params).setCallBackListener(
                    new JSONCallback(School1.this, showProgressBar()) {
                        @Override
                        protected void onSuccess(int code, JSONObject object) {
                            Log.d(TAG, "responce_success: " + object.toString());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            try {
                                // Every element is read in order and each one overwrites the
                                // shared fields, so the last element decides the values used
                                // below.
                                JSONArray sch_array = object.getJSONArray(Constant_Api.tag);
                                String current_hour = null;
                                for (int i = 0; i < sch_array.length(); i++) {
                                    JSONObject jsonObject = sch_array.getJSONObject(i);
                                    String user_id = jsonObject.getString("user_id");
                                    total_point = jsonObject.getString("total_point");
                                    captcha_remain = jsonObject.getString("school1_remain");
                                    timeremain = jsonObject.getString("datetime");
                                    // If the array is empty, current_hour stays null and any
                                    // earlier captcha_remain is kept, so a parse below throws
                                    // NumberFormatException, which this catch turns into the error
                                    // toast.
                                    current_hour = jsonObject.getString("school1_hour");
                                    if (captcha_remain.equals("5")) {
                                        prefManager.setCaptcha1(School1.this, true);
                                    }
                                }
                                // Numeric text that cannot be parsed, such as a blank count, is
                                // caught with the JSON errors by the combined catch below.
                                total_cap = Integer.parseInt(captcha_remain);
                                Log.d(TAG, "cap: " + total_cap);
                                captcha_remaining.setText(captcha_remain);

                                String time_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(time_array[0]);
                                String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                // If the reported hour differs from the one in datetime while the
                                // count is below the full captcha count, the reset request is sent
                                // right away instead of waiting for the timer.
                                if (hour != Integer.parseInt(current_hour)) {
                                    if (!captcha_remain.equals(captcha_count)) {
                                        if (Method.isNetworkAvailable(School1.this)) {
                                            cowndownComplete(prefManager.getUserId(School1.this));
                                        } else {
                                            method.showAlert(getResources().getString(R.string.internet_connection));
                                        }
                                    }
                                }

                                int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                Log.d(TAG, "captchaMinutes: " + captchaMinutes);
                                int minute = Integer.parseInt(time_array[1]);
                                Log.d(TAG, "minute: " + minute);
                                int second = Integer.parseInt(time_array[2]);
                                Log.d(TAG, "second: " + second);
                                int minutesLeft = captchaMinutes - minute;
                                Log.d(TAG, "minutesLeft: " + minutesLeft);
                                int minutesLeftInSeconds = minutesLeft * 60;
                                Log.d(TAG, "minutesLeftInSeconds: " + minutesLeftInSeconds);
                                int secondsLeft = minutesLeftInSeconds - second;
                                Log.d(TAG, "secondsLeft: " + secondsLeft);
                                int millisLeft = secondsLeft * 1000;
                                Log.d(TAG, "millisLeft: " + millisLeft);
                                countDownStart(millisLeft);
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(School1.this.getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }
                            hideProgressBar();
                        }

                        @Override
                        protected void onFailed(int code, String msg) {

                            Log.d(TAG, "responce_error: " + msg.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, msg, Snackbar.LENGTH_LONG);
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(School1.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (Method.isNetworkAvailable(School1.this)) {
                                user_data(prefManager.getUserId(School1.this));
                            } else {
                                method.showAlert(getResources().getString(R.string.internet_connection));
                            }
                        }
                    });
        }
    }

    /**
     * Posts "school1_cowndown" when the countdown ends or when an hour change is detected. Its
     * reply refreshes the count, saves the datetime hour to preferences and starts the next
     * countdown, so each finished timer can lead to another one.
     */
    public void cowndownComplete(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        showProgressBar();
        API api = new API(); //create the object of API
        Gson gson = new Gson();
        JsonObject json = (JsonObject) gson.toJsonTree(api);
        json.addProperty("method_name", "school1_cowndown"); //call the method and its name in api
        json.addProperty("user_id", id);

        Map<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + params.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(School1.this).setAPI(url).setParameters(params).setCallBackListener(
                    new JSONCallback(School1.this, showProgressBar()) {
                        @Override
                        protected void onSuccess(int code, JSONObject object) {
                            Log.d(TAG, "responce_success: " + object.toString());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }

                            try {
                                JSONArray sch_array = object.getJSONArray(Constant_Api.tag);
                                for (int i = 0; i < sch_array.length(); i++) {
                                    JSONObject jsonObject = sch_array.getJSONObject(i);
                                    String user_id = jsonObject.getString("user_id");
                                    total_point = jsonObject.getString("total_point");
                                    captcha_remain = jsonObject.getString("school1_remain");
                                    timeremain = jsonObject.getString("datetime");
                                    // As in the other handlers, a reply reporting exactly "5"
                                    // remaining turns the extra-point flag on.
                                    if (captcha_remain.equals("5")) {
                                        prefManager.setCaptcha1(School1.this, true);
                                    }
                                }
                                total_cap = Integer.parseInt(captcha_remain);
                                captcha_remaining.setText(captcha_remain);

                                String time_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(time_array[0]);
                                int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                // The hour taken from datetime is kept in preferences; only the
                                // time-left calculation below uses the minute and second.
                                prefManager.setHour(School1.this, hour);
                                int minute = Integer.parseInt(time_array[1]);
                                int second = Integer.parseInt(time_array[2]);
                                int minutesLeft = captchaMinutes - minute;
                                int minutesLeftInSeconds = minutesLeft * 60;
                                int secondsLeft = minutesLeftInSeconds - second;
                                int millisLeft = secondsLeft * 1000;
                                // Starts the next period's countdown. If parsing failed before
                                // this line, the old timer stays cancelled until onResume or
                                // another reply starts one.
                                countDownStart(millisLeft);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(School1.this.getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }
                            hideProgressBar();
                        }

                        @Override
                        protected void onFailed(int code, String msg) {

                            Log.d(TAG, "responce_error: " + msg.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, msg, Snackbar.LENGTH_LONG);
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(School1.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (Method.isNetworkAvailable(School1.this)) {
                                cowndownComplete(prefManager.getUserId(School1.this));
                            } else {
                                method.showAlert(getResources().getString(R.string.internet_connection));
                            }
                        }
                    });
        }
    }

    /**
     * Replaces countDownTimer with a new one-second-tick timer that updates the time label and
     * sends the reset request when it ends. Callers cancel the previous timer first, so only one
     * timer ticks at a time.
     */
    private void countDownStart(long millisLeft) {
        // A late answer after the screen has paused starts no timer: onResume loads the profile again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are not wrapped into hours, so 3,725,000 ms shows as "62:05 Sec" (62
                // minutes, 5 seconds).
                long seconds = (millisUntilFinished / 1000) % 60;
                long minutes = millisUntilFinished / (60 * 1000);
                // Seconds from 10 to 59 print as they are, and smaller values get a leading zero:
                // 125,000 ms has minutes 2 and seconds 5, giving "2:05 Sec".
                if ((seconds > 9 && seconds < 100) || (seconds < -9 && seconds > 100)) {
                    time_remaining.setText(minutes + ":" + seconds + " Sec");
                } else {
                    time_remaining.setText(minutes + ":0" + seconds + " Sec");
                }
            }

            public void onFinish() {
                // The end of the period triggers the reset request, and its reply starts the next
                // timer; without a network only the alert shows and no new timer starts.
                if (Method.isNetworkAvailable(School1.this)) {
                    cowndownComplete(prefManager.getUserId(School1.this));
                } else {
                    method.showAlert(getResources().getString(R.string.internet_connection));
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so no tick touches the views after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Stopping applies only while audio is playing; release runs whenever a player exists,
        // which frees it in both cases.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Plays the raw sound looked up by the name "pointstunes". Any earlier player is released
     * first, so only one player is held at a time and onDestroy has just one to free.
     */
    public void playAwardVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(School1.this,
                getResources().getIdentifier("pointstunes", "raw", getPackageName()));
        mediaPlayer.start();
    }
}
