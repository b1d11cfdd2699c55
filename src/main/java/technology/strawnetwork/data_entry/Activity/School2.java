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

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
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
 * onCreate builds the views and listeners once, onResume reloads the server state every time the
 * screen returns, and onPause and onDestroy cancel the timer, so the countdown only runs while the
 * screen is in front.
 */
public class School2 extends BaseActivity {
    private LinearLayout linearLayout;
    private AdView adView;
    private Method method;
    private PrefManager prefManager;
    private AppBarLayout appbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout coordinator;
    private static final String TAG = "school1activi";
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * pass and fail act as a two-button toggle; captcha_remaining and time_remaining show the
     * server count and the live countdown.
     */
    private TextView typing_work, percent, roll_num, captcha_remaining, time_remaining, pass, fail;
    private EditText roll_edit, percent_edit;
    /**
     * Holds the only running countdown; each response handler cancels it before countDownStart
     * replaces it, so two timers never tick into time_remaining at once.
     */
    private CountDownTimer countDownTimer;
    private RelativeLayout next_button;
    /**
     * Expected roll text the user must retype; set by setData and compared exactly, as a string,
     * by the watcher and by fireCaptcha.
     */
    private String roll_main;
    /**
     * Expected percentage as a whole-number string, for example "57"; typing "57.0" does not
     * match.
     */
    private String percent_main;
    private int unityWhichAds = 0;
    private int adLast = 0;
    /**
     * 0 means no choice, 1 pass, 2 fail; setData resets it to 0 for each new pair.
     */
    private  int pass_fail = 0;
    private Dialog customDialog;
    /**
     * Entries left, as parsed from the server's school2_remain; it starts at 0 and changes only in
     * response handlers, so a submission before the first profile reply shows the limit dialog.
     */
    private int total_cap = 0;
    private int ads_flag = 0;
    private String total_point = null;
    /**
     * Latest school2_remain and datetime strings from the server; datetime is split on ':' into
     * hour, minute and second for the countdown.
     */
    private String captcha_remain = null;
    private String timeremain = null;
    /**
     * Reused for the award sound; playAwardVoice releases any earlier player before making a new
     * one, and onDestroy releases the last.
     */
    MediaPlayer mediaPlayer;
    TypingArraymodel typingArraymodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_layout);
        initTapdaq();
        prefManager = new PrefManager(this);

        /*
        SHOW TOOLBAR WITH TITLE
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarImage(toolbar, true, getResources().getString(R.string.slot_1), findViewById(R.id.tv_toolbar_title),
                findViewById(R.id.navigation_layout), findViewById(R.id.navigation));
        /*
        SHOW INITIAL ADS BY ADAPTER CLASS
         */
        linearLayout = findViewById(R.id.linearLayout_ad_adapter);
        method = new Method(School2.this);
        try {
            // Any exception from loading ads is only printed, so the rest of the screen still
            // builds without an ad.
            initAds(linearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        coordinator = findViewById(R.id.coordinator);
        roll_edit = findViewById(R.id.editText_detail_roll);
        percent_edit = findViewById(R.id.editText_detail_percentage);
        pass = findViewById(R.id.pass);
        fail = findViewById(R.id.fail);
        captcha_remaining = findViewById(R.id.captcha_remaining);
        time_remaining = findViewById(R.id.time_remaining);
        typingArraymodel= new TypingArraymodel();
        roll_num = findViewById(R.id.typing_roll);
        percent = findViewById(R.id.typing_percentage);
        // setData writes into roll_num, percent, pass and fail, so it must run after those views
        // are found, and before the watchers below, which read roll_main and percent_main.
        setData();
        next_button = findViewById(R.id.next_button);

        TextView every_captcha = findViewById(R.id.every_captcha);
        // The hint text is formatted with the per-period entry count from the shared about-us
        // data.
        every_captcha.setText(getResources().getString(R.string.every_hour_captcha, Constant_Api.aboutUsList.getCaptcha_count()));

                roll_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Colors the field black only when its whole text equals the expected
                        // value, red otherwise, so partial input shows red until complete.
                        if ( roll_main.equals(s.toString())) {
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
                        // Same exact-match coloring as the roll field, against percent_main.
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
                        String roll = roll_edit.getText().toString();
                        String percent = percent_edit.getText().toString();
                        // Text that is empty or the literal word "null" counts as missing; each
                        // field gets its own toast, and only when both are filled does the entry
                        // go on to fireCaptcha.
                        if (roll.equals("") || roll.equals("null") || roll.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sch_roll), Toast.LENGTH_SHORT).show();
                        } else if (percent.equals("") || percent.equals("null") || percent.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sch_atten), Toast.LENGTH_SHORT).show();
                        } else {
                            fireCaptcha(roll, percent);

                        }
                    }
                });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks pass as chosen and swaps both buttons to the matching dark and light
                // backgrounds; the fail handler below mirrors it with 2.
                pass_fail = 1;
                pass.setBackground(getResources().getDrawable(R.drawable.pass_dark_bg));
                pass.setTextColor(getResources().getColor(R.color.white));
                fail.setBackground(getResources().getDrawable(R.drawable.fail_bg));
                fail.setTextColor(getResources().getColor(R.color.black));

            }
        });
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pass_fail = 2;
                fail.setBackground(getResources().getDrawable(R.drawable.fail_dark_bg));
                fail.setTextColor(getResources().getColor(R.color.white));
                pass.setBackground(getResources().getDrawable(R.drawable.pass_bg));
                pass.setTextColor(getResources().getColor(R.color.black));

            }
        });
        /*
        LAYOUT INITIALIZE
         */
        appbar = findViewById(R.id.appbar_reward_point_fragment);

    }

    private void setData() {
        // Roll is 0 to 9999 and the percentage is 23 to 99, both shown as plain integers; the
        // pass/fail choice and both button styles are reset with them.
        roll_main = String.valueOf(createRandomRollNUmber());
        roll_num.setText(roll_main);
        percent_main = String.valueOf(createRandomPercentage(23, 99));
        percent.setText(percent_main);
        pass_fail = 0;
        pass.setBackground(getResources().getDrawable(R.drawable.pass_bg));
        pass.setTextColor(getResources().getColor(R.color.black));
        fail.setBackground(getResources().getDrawable(R.drawable.fail_bg));
        fail.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * Seeds from the current time, so two calls in the same millisecond give the same number;
     * nextInt(10000) yields 0 to 9999.
     */
    private int createRandomRollNUmber() {
        Random ran = new Random(System.currentTimeMillis());
        return ran.nextInt(10000);
    }

    // Get a random number between min and max
    private int createRandomPercentage(int min, int max) {
        // Equal or reversed bounds are refused because the range below would be zero or negative.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random random = new Random();
        // Works in tenths, then integer-divides by 10: for 23 and 99, nextInt(761) gives 0..760,
        // the sum is 230..990, and the result is 23..99, with 99 reached only from 990.
        return ((min * 10) + (random.nextInt(((max - min) * 10) + 1))) / 10;
    }

    private double createRandomPercentageAfter() {
        Random ran = new Random();
        return (ran.nextInt(5)) / 100.0;
    }

    private void sendDataToServer() {
        // Without a network nothing is posted and the fields keep their text and values, so the
        // user can retry the same pair.
        if (Method.isNetworkAvailable(School2.this)) {

            /*
            POST THE CAPTCHA AND LOAD A NEW ONE
             */
            sendData(prefManager.getUserId(School2.this));
            Log.d(TAG, "data is fired");
            roll_edit.setText("");
            roll_edit.setHint(getResources().getString(R.string.roll_enter));
            percent_edit.setText("");
            percent_edit.setHint(getResources().getString(R.string.roll_percen));
            setData();
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

/*
ONCLICK CAPTCHA
 */
private void fireCaptcha(String roll, String percent) {
    hideKeyboard(School2.this);
    // A count of 0, whether it was never loaded or has run out, shows the limit dialog with the
    // offer of an extra entry instead of checking the input.
    if (total_cap == 0) {
        try {
            showAlert(getResources().getString(R.string.captcha_warning2, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else {
        float main_percent_float = Float.parseFloat(percent_main);
            // Both typed strings must equal the generated strings exactly; a mismatch only shows a
            // toast and keeps the same pair on screen.
            if (roll_main.equals(roll)&& percent_main.equals(percent)) {
                sendDataToServer();
            }
            else

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_captcha), Toast.LENGTH_SHORT).show();

    }
    // Runs after every attempt, whether it was sent, rejected or blocked by the limit.
    showSimpleAds();

}

    /*
       DATA POST FOR CAPTCHA UPDATE
        */
    private void sendData(String userId) {
        Log.d("captchafrag", "inside rewards frag: ");
        // The base API fields are serialized to a JSON tree and the method name and user id are
        // added to it; the whole object is then Base64-encoded as the single "data" parameter.
        JsonObject jsObjAdd = (JsonObject) new Gson().toJsonTree(new API());
        jsObjAdd.addProperty("method_name", "school2_update");
        jsObjAdd.addProperty("user_id", userId);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(jsObjAdd.toString()));

        Log.e(TAG, "Posting params: " + map.toString());
        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            /*  CALLING RETROFIT BY JSONCALLBACK CLASS
                    BY RETROFIT HELPER WE CALL URL AND SEND PARAMETERS  */
            JSONCallback jsonCall = new JSONCallback(School2.this, showProgressBar()) {
                //IF DATA COME SUCCESFULLY
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        // Only the first entry of the tagged array is read; a missing key throws
                        // JSONException and ends in the toast below.
                        JSONObject jsonObject = responce.getJSONArray(Constant_Api.tag).getJSONObject(0);
                        String user_id = jsonObject.getString("user_id");
                        total_point = jsonObject.getString("total_point");

                        captcha_remain = jsonObject.getString("school2_remain");
                        timeremain = jsonObject.getString("datetime");
                        String current_hour = jsonObject.getString("current_hour");
                        int success = jsonObject.getInt("success");

                        // Five left turns on the extra-entry flag that showAlert's OK button
                        // checks.
                        if (captcha_remain.equals("5")) {
                            prefManager.setCaptcha3(School2.this, true);
                        }
                        // On success the count and timer come from this reply; on any other value
                        // the limit dialog is shown and total_cap keeps its old value.
                        if (success == 1) {
                            playAwardVoice();
                            captcha_remaining.setText(captcha_remain);
                            total_cap = Integer.parseInt(captcha_remain);
                            String timeremain_array[] = timeremain.split(":");

                            int hour = Integer.parseInt(timeremain_array[0]);
                            String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                            // When the hour in datetime differs from the server's current_hour and
                            // the count is not the full per-period value, the period is treated as
                            // over and cowndownComplete is posted; for example, "13:40:05" with
                            // current_hour "14", 3 left and a count of 10 triggers it.
                            if (hour != Integer.parseInt(current_hour) && !captcha_remain.equals(captcha_count)) {
                                if (Method.isNetworkAvailable(School2.this)) {
                                    cowndownComplete(prefManager.getUserId(School2.this));
                                } else {
                                    method.showAlert(getResources().getString(R.string.internet_connection));
                                }
                            }

                            // Remaining time is the period length minus the elapsed minutes and
                            // seconds: with a captcha_hour of "1" and datetime "14:25:10", (60 -
                            // 25) * 60 - 10 = 2090 s, passed on as 2,090,000 ms.
                            int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                            int minute = Integer.parseInt(timeremain_array[1]);
                            int second = Integer.parseInt(timeremain_array[2]);
                            int timeLeft = captchaMinutes - minute;
                            timeLeft = timeLeft * 60;
                            timeLeft = timeLeft - second;
                            timeLeft = timeLeft * 1000;
                            countDownStart(timeLeft);
                        } else {
                            showAlert(getResources().getString(R.string.captcha_warning2,Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    // Runs after the catch as well, so the progress bar is hidden even when
                    // parsing failed.
                    hideProgressBar();
                }

                //IF DATA NOT COME FROM SERVER OR COME BUT NOT SAVED
                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    // The server's failure text is shown as a long snackbar on the coordinator
                    // layout.
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);
                }
            };
            // The project's Retrofit helper receives the url, the encoded map and the callback
            // that handles the reply.
            Retrofit.with(School2.this)
                    .setAPI(url)
                    .setParameters(map)
                    .setCallBackListener(jsonCall);

        } catch (final Exception ex) {
            Log.d(TAG, "exception: " + ex.getMessage());
            hideProgressBar();

            // Any exception while building the call offers a retry that resends the same update
            // only when the network is up.
            new MessageDialog(School2.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(School2.this)) {
                        /*
                        IF WE FIRE CAPTCHA SUCCESSFULLY BUT SERVER NOT RESPONCE
                         */
                        sendData(prefManager.getUserId(School2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }

    }

    private void showAlert(String message) {
        /*
            BY THIS DIALOG WE SHOW THE CAPTCHA LIMIT MESSAGE AND OFFER AN EXTRA POINT
         */
        customDialog = new Dialog(School2.this, R.style.DialogTheme);
        Window window = customDialog.getWindow();
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);
        customDialog.setCancelable(true);

        TextView textview = customDialog.findViewById(R.id.textview_privacy_policy);
        TextView ok = customDialog.findViewById(R.id.ok);
        ok.setText("Want Point!!");
        TextView cancel = customDialog.findViewById(R.id.cancel);
        cancel.setText("Don't want.");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });
        LinearLayout linearLayout = customDialog.findViewById(R.id.admob_adview);
        // Loads an ad into the dialog's own layout, separate from the screen's banner.
        initAds(linearLayout);

        textview.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK always gives a new pair and closes the dialog; the extra entry is requested
                // only while the preference flag is still set.
                setData();
                customDialog.dismiss();

                /*
                show ads only while the extra point is still available
                 */
                if (prefManager.getCaptcha3(School2.this)) {
                    showSimpleAds();
                    sendLastData(prefManager.getUserId(School2.this));

                } else {
                    method.showAlert("Extra point is exhausted, please come back in 1 hour to get 1 extra point. Happy Typing Jobs");
                }
            }

        });

        customDialog.show();
    }

    /*
   DATA POST FOR LAST CAPTCHA
    */
    private void sendLastData(String userId) {
        Log.d("captchafrag", "inside rewards frag: ");
        JsonObject jsObjAdd = (JsonObject) new Gson().toJsonTree(new API());
        // Same request shape as sendData, but with the method name for the single extra entry.
        jsObjAdd.addProperty("method_name", "school2_last");
        jsObjAdd.addProperty("user_id", userId);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(jsObjAdd.toString()));

        Log.e(TAG, "Posting params: " + map.toString());
        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            /*  CALLING RETROFIT BY JSONCALLBACK CLASS
                    BY RETROFIT HELPER WE CALL URL AND SEND PARAMETERS  */
            JSONCallback jsonCall = new JSONCallback(School2.this, showProgressBar()) {
                //IF DATA COME SUCCESFULLY
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONObject jsonObject = responce.getJSONArray(Constant_Api.tag).getJSONObject(0);
                        String user_id = jsonObject.getString("user_id");
                        total_point = jsonObject.getString("total_point");

                        captcha_remain = jsonObject.getString("school2_remain");
                        timeremain = jsonObject.getString("datetime");
                        String current_hour = jsonObject.getString("current_hour");
                        int success = jsonObject.getInt("success");
                        // The flag is cleared as soon as the reply parses, before success is
                        // checked, so the extra entry is offered once per flag; a parse error
                        // leaves it set.
                        prefManager.setCaptcha3(School2.this, false);
                        // Unlike sendData, this handler leaves total_cap as it was and shows
                        // nothing when success is not 1.
                        if (success == 1) {
                            playAwardVoice();
                            captcha_remaining.setText(captcha_remain);
                            String timeremain_array[] = timeremain.split(":");

                            int hour = Integer.parseInt(timeremain_array[0]);
                            String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                            if (hour != Integer.parseInt(current_hour) && !captcha_remain.equals(captcha_count)) {
                                if (Method.isNetworkAvailable(School2.this)) {
                                    cowndownComplete(prefManager.getUserId(School2.this));
                                } else {
                                    method.showAlert(getResources().getString(R.string.internet_connection));
                                }
                            }

                            // Same period arithmetic as in sendData, restarting the countdown from
                            // the server clock.
                            int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                            int minute = Integer.parseInt(timeremain_array[1]);
                            int second = Integer.parseInt(timeremain_array[2]);
                            int timeLeft = captchaMinutes - minute;
                            timeLeft = timeLeft * 60;
                            timeLeft = timeLeft - second;
                            timeLeft = timeLeft * 1000;
                            countDownStart(timeLeft);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    hideProgressBar();
                }

                //IF DATA NOT COME FROM SERVER OR COME BUT NOT SAVED
                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);
                }
            };
            Retrofit.with(School2.this)
                    .setAPI(url)
                    .setParameters(map)
                    .setCallBackListener(jsonCall);

        } catch (final Exception ex) {
            Log.d(TAG, "exception: " + ex.getMessage());
            hideProgressBar();

            new MessageDialog(School2.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(School2.this)) {
                        /*
                        IF WE FIRE CAPTCHA SUCCESSFULLY BUT SERVER NOT RESPONCE
                         */
                        sendLastData(prefManager.getUserId(School2.this));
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
        // The preference helper is rebuilt if it is missing, because it is read right away for the
        // user id.
        if (prefManager == null) {
            prefManager = new PrefManager(School2.this);
        }
        // A stored id of the literal text "null" means no signed-in user: the app logs out, wipes
        // preferences, opens the splash screen with CLEAR_TOP and returns before any request.
        if (prefManager.getUserId(School2.this).equals(null) || prefManager.getUserId(School2.this).equals("null")) {
            Toast.makeText(getApplicationContext(), "Please SIGNUP/SIGNIN to move further.", Toast.LENGTH_SHORT).show();
            method.logout(School2.this);
            prefManager.DelAllPreference(School2.this);

            Intent intent = new Intent(School2.this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Each resume reloads the profile, which restarts the countdown that onPause cancelled.
        if (Method.isNetworkAvailable(School2.this)) {
            user_data(prefManager.getUserId(School2.this));
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks and a pending onFinish while hidden, so no cowndownComplete request is sent
        // from the background.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /*
    GET USER DATA ON ONRESUME AND START THE COUNTDOWN
     */

    public void user_data(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        JsonObject jsObjAdd = (JsonObject) new Gson().toJsonTree(new API());
        jsObjAdd.addProperty("method_name", "user_profile");
        jsObjAdd.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(jsObjAdd.toString()));

        Log.e(TAG, "Posting params: " + map.toString());
        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            /*  CALLING RETROFIT BY JSONCALLBACK CLASS
                    BY RETROFIT HELPER WE CALL URL AND SEND PARAMETERS  */
            JSONCallback jsonCall = new JSONCallback(School2.this, showProgressBar()) {
                //IF DATA COME SUCCESFULLY
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray data_array = responce.getJSONArray(Constant_Api.tag);
                        String current_hour = null;
                        // Every entry is read and the last one wins; here the server hour comes
                        // from school2_hour. With an empty array the fields keep their earlier
                        // values, and if they were never set, parseInt(null) throws
                        // NumberFormatException, which this catch also handles.
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject jsonObject = data_array.getJSONObject(i);
                            String user_id = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("school2_remain");
                            timeremain = jsonObject.getString("datetime");
                            current_hour = jsonObject.getString("school2_hour");
                            if (captcha_remain.equals("5")) {
                                prefManager.setCaptcha3(School2.this, true);
                            }
                        }
                        // total_cap is refreshed on every profile load, which is what unblocks
                        // fireCaptcha after the screen opens.
                        total_cap = Integer.parseInt(captcha_remain);
                        Log.d(TAG, "cap: "+total_cap);
                        captcha_remaining.setText(captcha_remain);

                        String timeremain_array[] = timeremain.split(":");

                        int hour = Integer.parseInt(timeremain_array[0]);
                        String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                        // Same period-over test as in the update replies, using the profile's
                        // school2_hour.
                        if (hour != Integer.parseInt(current_hour) && !captcha_remain.equals(captcha_count)) {
                            if (Method.isNetworkAvailable(School2.this)) {
                                cowndownComplete(prefManager.getUserId(School2.this));
                            } else {
                                method.showAlert(getResources().getString(R.string.internet_connection));
                            }
                        }

                        int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                        Log.d(TAG, "captchaMinutes: " + captchaMinutes);
                        int minute = Integer.parseInt(timeremain_array[1]);
                        Log.d(TAG, "minute: " + minute);
                        int second = Integer.parseInt(timeremain_array[2]);
                        Log.d(TAG, "second: " + second);
                        int timeLeft = captchaMinutes - minute;
                        Log.d(TAG, "minutesLeft: " + timeLeft);
                        timeLeft = timeLeft * 60;
                        Log.d(TAG, "minutesLeftInSeconds: " + timeLeft);
                        timeLeft = timeLeft - second;
                        Log.d(TAG, "secondsLeft: " + timeLeft);
                        timeLeft = timeLeft * 1000;
                        Log.d(TAG, "millisLeft: " + timeLeft);
                        countDownStart(timeLeft);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    hideProgressBar();
                }

                //IF DATA NOT COME FROM SERVER OR COME BUT NOT SAVED
                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);
                }
            };
            Retrofit.with(School2.this)
                    .setAPI(url)
                    .setParameters(map)
                    .setCallBackListener(jsonCall);

        } catch (final Exception ex) {
            Log.d(TAG, "exception: " + ex.getMessage());
            hideProgressBar();

            new MessageDialog(School2.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(School2.this)) {
                        user_data(prefManager.getUserId(School2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }

    }

    public void cowndownComplete(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        // Posts the period-end request; the reply supplies the new count and clock, and the
        // countdown restarts from them.
        showProgressBar();
        JsonObject jsObjAdd = (JsonObject) new Gson().toJsonTree(new API());
        jsObjAdd.addProperty("method_name", "school2_cowndown");
        jsObjAdd.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(jsObjAdd.toString()));

        Log.e(TAG, "Posting params: " + map.toString());
        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            /*  CALLING RETROFIT BY JSONCALLBACK CLASS
                    BY RETROFIT HELPER WE CALL URL AND SEND PARAMETERS  */
            JSONCallback jsonCall = new JSONCallback(School2.this, showProgressBar()) {
                //IF DATA COME SUCCESFULLY
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray data_array = responce.getJSONArray(Constant_Api.tag);
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject jsonObject = data_array.getJSONObject(i);
                            String user_id = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("school2_remain");
                            timeremain = jsonObject.getString("datetime");
                            if (captcha_remain.equals("5")) {
                                prefManager.setCaptcha3(School2.this, true);
                            }
                        }
                        // This handler does not compare hours, so its reply never calls
                        // cowndownComplete again directly; it only stores the hour in preferences
                        // and restarts the timer.
                        total_cap = Integer.parseInt(captcha_remain);
                        captcha_remaining.setText(captcha_remain);
                        String timeremain_array[] = timeremain.split(":");

                        int hour = Integer.parseInt(timeremain_array[0]);
                        int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                        prefManager.setHour(School2.this, hour);
                        int minute = Integer.parseInt(timeremain_array[1]);
                        int second = Integer.parseInt(timeremain_array[2]);
                        int timeLeft = captchaMinutes - minute;
                        timeLeft = timeLeft * 60;
                        timeLeft = timeLeft - second;
                        timeLeft = timeLeft * 1000;
                        // A negative or zero timeLeft still creates a timer, whose onFinish posts
                        // cowndownComplete again.
                        countDownStart(timeLeft);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    hideProgressBar();
                }

                //IF DATA NOT COME FROM SERVER OR COME BUT NOT SAVED
                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);
                }
            };
            Retrofit.with(School2.this)
                    .setAPI(url)
                    .setParameters(map)
                    .setCallBackListener(jsonCall);

        } catch (final Exception ex) {
            Log.d(TAG, "exception: " + ex.getMessage());
            hideProgressBar();

            new MessageDialog(School2.this).setMessage(getString(R.string.wrong))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(School2.this)) {
                        cowndownComplete(prefManager.getUserId(School2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }

    }

    private void countDownStart(long millisLeft) {
        /*
            COWN DOWN
             */
        // A late answer after the screen has paused starts no timer: onResume loads the profile again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // Ticks once a second; each tick shows whole minutes and seconds of the remaining time.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            public void onTick(long millisUntilFinished) {

                // For 125,000 ms this gives minutes 2 and seconds 5, shown as "2:05 Sec"; seconds
                // above 9 are shown without the leading zero.
                long minutes = millisUntilFinished / (1000 * 60);
                long seconds = (millisUntilFinished / 1000) % 60;

                if ((seconds > 9 && seconds < 100) || (seconds < -9 && seconds > 100)) {

                    time_remaining.setText(minutes + ":" + seconds + " Sec");

                } else {

                    time_remaining.setText(minutes + ":0" + seconds + " Sec");

                }

            }

            public void onFinish() {
                // When the period ends, the server is asked for the new state, whose reply starts
                // the next countdown.
                if (Method.isNetworkAvailable(School2.this)) {
                    cowndownComplete(prefManager.getUserId(School2.this));
                } else {
                    method.showAlert(getResources().getString(R.string.internet_connection));
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the views go away, so no later tick or finish touches
        // them.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // stop is only called while playing; release is then called whenever a player exists.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    /*
    POINT VOICE
     */
    public void playAwardVoice(){

        // The earlier player is released first, so repeated awards never keep more than one player
        // alive.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The sound is looked up by resource name in the raw folder of this package, then started
        // at once.
        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("pointstunes", "raw", getPackageName()));
        mediaPlayer.start();
    }
}
