/*
 * Runs a timed typing exercise. A random employee number and attendance percentage are shown, the
 * user retypes both and marks the record good or bad, and a correct entry is reported to the
 * server as office2_update. Each server call (profile load, update, extra-point claim, countdown
 * reset) posts a Base64-encoded JSON body through the project's Retrofit wrapper. On success it
 * overwrites the shared fields total_point, captcha_remain and timeremain, then restarts the
 * shared countDownTimer from the server's datetime string; sendData and sendLastData do this only
 * when the reply's success flag is 1. When the timer finishes it calls cowndownComplete, which
 * fetches fresh counts and starts the next timer. A total_cap of zero sends the Next button to a
 * dialog offering one extra point, gated by the captcha2 preference that server replies set and
 * sendLastData clears.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.facebook.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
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

public class Office2 extends BaseActivity {
    private static final String TAG = "office1activity";
    private TextView captcha_remaining, time_remaining,good,bad,typing_employe_id,typing_attendence;
    private EditText employee_id,attendence;
    private LinearLayout linearLayout;
    private RelativeLayout coordinator, next_button;
    private AdView adView;
    private Dialog customDialog;
    /**
     * Holds the one live countdown. Every reply handler cancels it before countDownStart assigns a
     * new one, so a fresh countdown replaces the old one instead of running beside it and writing
     * to time_remaining at the same time.
     */
    private CountDownTimer countDownTimer;
    /**
     * total_cap is the remaining-entry count last parsed from a profile, update or countdown
     * reply. It stays 0 until one of those arrives, and while it is 0 the Next button opens the
     * extra-point dialog instead of checking the input. good_bad is the user's mark: 0 none yet, 1
     * good, 2 bad.
     */
    private int unityWhichAds = 0, adLast = 0, total_cap = 0, ads_flag = 0,good_bad=0;
    private PrefManager prefManager;
    /**
     * total_point, captcha_remain and timeremain are overwritten by each server reply.
     * employee_string and atendence_string are the values currently displayed for copying, and
     * each setData call replaces them.
     */
    private String total_point = null, captcha_remain = null, timeremain = null,employee_string,atendence_string;
    private Runnable runnable;
    private Handler handler = new Handler();
    private Method method;
    /**
     * Recreated by playAwardVoice for each award sound and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    TypingArraymodel typingArraymodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_layout);

      initTapdaq();

        prefManager = new PrefManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView img_back = findViewById(R.id.navigation);
        LinearLayout navigation_layout = findViewById(R.id.navigation_layout);
        TextView tv_title = findViewById(R.id.tv_toolbar_title);
        setToolbarImage(toolbar, true, getResources().getString(R.string.slot_2), tv_title, navigation_layout, img_back);
        linearLayout = findViewById(R.id.linearLayout_ad_adapter);
        method = new Method(this);
        // A failure while setting up the banner ad is printed and swallowed, so the typing screen
        // still builds.
        try {
            initAds(linearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }


        coordinator = findViewById(R.id.coordinator);
        employee_id = findViewById(R.id.editText_detail_employee);
        attendence = findViewById(R.id.editText_detail_attendence);
        captcha_remaining = findViewById(R.id.captcha_remaining);
        time_remaining = findViewById(R.id.time_remaining);
        typingArraymodel = new TypingArraymodel();
        good=findViewById(R.id.good);
        bad =findViewById(R.id.bad);
        typing_employe_id =findViewById(R.id.typing_employe_id);
        typing_attendence =findViewById(R.id.typing_attendence);

        // Must run after good, bad and the two typing_ views are looked up, because it writes to
        // them. It must also run before the text listeners below can fire, because those compare
        // against employee_string and atendence_string.
        setData();
        next_button = findViewById(R.id.next_button);

        TextView every_captcha = findViewById(R.id.every_captcha);
        every_captcha.setText(getResources().getString(R.string.every_hour_captcha, Constant_Api.aboutUsList.getCaptcha_count()));


        // Colours the typed employee number black only when it equals the displayed one exactly,
        // red otherwise. With target 4071, typing 407 stays red until the final 1 makes it black.
        employee_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (employee_string.equals(s.toString())) {
                    employee_id.setTextColor(getResources().getColor(R.color.black));
                } else {
                    employee_id.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Same exact-match colouring for attendance. With target 73, typing 7 is red, 73 is black,
        // and 730 turns red again.
        attendence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (atendence_string.equals(s.toString())) {
                    attendence.setTextColor(getResources().getColor(R.color.black));
                } else {
                    attendence.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Empty text or the literal word null in either field stops with a toast for that field.
        // The employee field is checked first, so at most one toast appears per tap, and only
        // input that passes both checks reaches fireCaptcha.
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = employee_id.getText().toString();
                String atenden = attendence.getText().toString();

                if (employee.equals("") || employee.equals("null") || employee.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.offc_id), Toast.LENGTH_SHORT).show();
                } else if (atenden.equals("") || atenden.equals("null") || atenden.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.offc_aten), Toast.LENGTH_SHORT).show();
                } else {
                    fireCaptcha(employee,atenden);
                }
            }
        });

        // Selecting good sets good_bad to 1, paints good in the dark style and resets bad to its
        // light style, so only one of the two looks chosen. The bad listener mirrors this with 2.
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                good_bad =1;
                good.setBackground(getResources().getDrawable(R.drawable.pass_dark_bg));
                good.setTextColor(getResources().getColor(R.color.white));

                bad.setBackground(getResources().getDrawable(R.drawable.fail_bg));
                bad.setTextColor(getResources().getColor(R.color.black));
            }
        });

        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                good_bad =2;

                bad.setBackground(getResources().getDrawable(R.drawable.fail_dark_bg));
                bad.setTextColor(getResources().getColor(R.color.white));

                good.setBackground(getResources().getDrawable(R.drawable.pass_bg));
                good.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }


    /**
     * Draws a new pair of target values and shows them. It also resets the mark to 0 with both
     * buttons in their light style, so every new entry needs a fresh good/bad choice.
     */
    private void setData()
    {
        employee_string =String.valueOf(createRandomRollNUmber());
        typing_employe_id.setText(employee_string);

        atendence_string =String.valueOf(createRandomPercentage(50,99));
        typing_attendence.setText(atendence_string);

        good_bad =0;
        good.setBackground(getResources().getDrawable(R.drawable.pass_bg));
        good.setTextColor(getResources().getColor(R.color.black));

        bad.setBackground(getResources().getDrawable(R.drawable.fail_bg));
        bad.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Seeds a new Random with the current time and returns a value from 0 to 9999. String.valueOf
     * adds no leading zeros, so 42 is shown and expected as 42, not 0042.
     */
    private long createRandomRollNUmber() {
        Random random = new Random(System.currentTimeMillis());
        return random.nextInt(10000);
    }



    /**
     * Returns a whole number from min to max inclusive. For 50 and 99, nextInt(491) gives 0 to
     * 490, adding 500 gives 500 to 990, and dividing by 10.0 and truncating gives 50 to 99. A draw
     * of 237 becomes 737 / 10.0 = 73.7, returned as 73.
     */
    private int createRandomPercentage(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        return (int)((r.nextInt((max-min)*10+1)+min*10)/10.0);
    }

    /**
     * Only runs after fireCaptcha has accepted the entry. It requires a network connection before
     * anything is sent.
     */
    private void sendDataToServer()
    {
        if (Method.isNetworkAvailable(this)) {
        sendData(PrefManager.getUserId(this));

            Log.d(TAG, "data is fired");
            // The fields are cleared and new targets drawn right after sendData is called, not in
            // its success callback. They therefore reset whatever the server answers.
            employee_id.setText("");
            employee_id.setHint(getResources().getString(R.string.employee_enter));
            attendence.setText("");
            attendence.setHint(getResources().getString(R.string.attendence_enter));

            setData();

        } else {
            // Offline, nothing is sent, and the typed text and targets stay as they were, so the
            // user can tap Next again.
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Decides what a Next tap means: with no entries left it offers the extra point, otherwise it
     * checks the typed values and the mark against the current targets.
     */
    private void fireCaptcha(String employee, String atenden) {
        hideKeyboard(Office2.this);
        // total_cap is still 0 before the first profile reply arrives, so an early tap also lands
        // here and shows the warning dialog.
        if (total_cap == 0) {
            try {
                showAlert(getResources().getString(R.string.captcha_warning, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
        {
            // An attendance above 50 must be marked good (1) and exactly 50 must be marked bad
            // (2). With 73 shown the user needs 73 and good; with 50 shown, 50 and bad. A good_bad
            // of 0 never matches, so an entry with no mark is rejected.
            float comparison = Float.parseFloat(atendence_string);

            if(employee_string.equals(employee) && atendence_string.equals(atenden) && good_bad == (comparison > 50 ? 1 : 2))
            {
                sendDataToServer();
            }
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_captcha), Toast.LENGTH_SHORT).show();

            }

        }
        // An ad is requested after every tap that reaches fireCaptcha, whether the entry was
        // accepted, rejected or sent to the dialog.
        showSimpleAds();
    }

    /**
     * Builds a fresh dialog on each call and stores it in customDialog, so the button listeners
     * dismiss the dialog they belong to. It also loads an ad into the dialog's own layout.
     */
    private void showAlert(String msg) {
        Window window;
        customDialog = new Dialog(Office2.this, R.style.DialogTheme);
        window = customDialog.getWindow();
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);
        customDialog.setCancelable(true);
        final TextView message = customDialog.findViewById(R.id.textview_privacy_policy);
        final TextView ok = customDialog.findViewById(R.id.ok);
        ok.setText("Want Point!!");
        final TextView cancel = customDialog.findViewById(R.id.cancel);
        cancel.setText("Don't want.");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        LinearLayout ad = customDialog.findViewById(R.id.admob_adview);
        initAds(ad);
        message.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                // The captcha2 preference allows one claim: replies showing 5 remaining set it,
                // and a successful sendLastData clears it. Without it, the user only gets a
                // message and no request is sent.
                if(PrefManager.getCaptcha2(Office2.this)) {
                    showSimpleAds();
                    sendLastData(PrefManager.getUserId(Office2.this));
                }else {
                    method.showAlert("Extra point is exhausted, please come back in 1 hour to get 1 extra point. Happy Typing Jobs");

                }

            }
        });
        customDialog.show();
    }

    /**
     * Claims the extra point with office2_last. Its reply handling matches sendData, except that
     * total_cap is not updated and a failure shows a plain alert instead of the extra-point
     * dialog.
     */
    private void sendLastData(String id) {

        Log.d("captchafrag", "inside rewards frag: ");
        Gson gson = new Gson();

        // The request body is a fresh API object serialised by Gson, plus method_name and user_id.
        // The whole JSON string is Base64-encoded and sent as the single data parameter, a pattern
        // the other three requests repeat.
        JsonObject json = (JsonObject) gson.toJsonTree(new API());
        json.addProperty("method_name", "office2_last");
        json.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + map.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            // showProgressBar is called while the callback is built, and the failure, parse-error
            // and success paths each call hideProgressBar.
            Retrofit.with(this).setAPI(url).setParameters(map).setCallBackListener(
                    new JSONCallback(this, showProgressBar()) {
                        @Override
                        protected void onFailed(int code, String message) {
                            Log.d(TAG, "responce_error: " + message.toString());
                           hideProgressBar();
                           showSnackbar(coordinator, message, Snackbar.LENGTH_LONG);
                        }

                        @Override
                        protected void onSuccess(int code, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());


                            // The running countdown is dropped first, so the timer started from
                            // this reply does not run alongside the old one.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            try {
                                JSONObject objJson = response.getJSONArray(Constant_Api.tag).getJSONObject(0);

                                String user_id = objJson.getString("user_id");
                                total_point = objJson.getString("total_point");
                                captcha_remain = objJson.getString("office2_remain");
                                timeremain = objJson.getString("datetime");
                                String current_hour = objJson.getString("current_hour");
                                int success = objJson.getInt("success");
                                // The claim flag is cleared as soon as the reply parses, before
                                // success is checked, so a reply with success other than 1 still
                                // uses up the claim.
                                PrefManager.setCaptcha2(Office2.this,false);

                                if (success == 1) {
                                    playAwardVoice();
                                    captcha_remaining.setText(captcha_remain);
                                    // datetime is read as hour:minute:second. The hour is only
                                    // compared with current_hour; minute and second drive the
                                    // countdown.
                                    String timeremain_array[] = timeremain.split(":");
                                    int hour = Integer.parseInt(timeremain_array[0]);
                                    String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                    // When the hour in datetime differs from current_hour and the
                                    // remaining count is below or above the full per-hour count, a
                                    // countdown reset is requested. Its own reply cancels and
                                    // replaces the timer started below.
                                    if ((hour != Integer.parseInt(current_hour)) && (!captcha_remain.equals(captcha_count))) {
                                        if (Method.isNetworkAvailable(Office2.this)) {
                                            cowndownComplete(PrefManager.getUserId(Office2.this));
                                        } else {
                                            method.showAlert(getResources().getString(R.string.internet_connection));
                                        }
                                    }


                                    // Time left is the configured hours in minutes, minus the
                                    // minute and second from datetime. With captcha hour 1 and
                                    // datetime 14:25:40: 60 − 25 = 35 minutes, 35 × 60 = 2100 s,
                                    // minus 40 = 2060 s, giving 2,060,000 ms.
                                    int captchaMinutes = (Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60);
                                    int minute = Integer.parseInt(timeremain_array[1]);
                                    int second = Integer.parseInt(timeremain_array[2]);
                                    int minutesLeft = (captchaMinutes - (minute));
                                    int minutesLeftInSeconds = minutesLeft * 60;
                                    int secondsLeft = minutesLeftInSeconds - second;
                                    int millisLeft = secondsLeft * 1000;
                                    countDownStart(millisLeft);
                                } else {
                                    method.showAlert(getResources().getString(R.string.captcha_warning, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }

                            hideProgressBar();

                        }
                    });
        } catch (Exception e) {
            // Reached only when building or sending the request throws, not on a server error. The
            // retry button repeats the claim if a network connection is present.
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office2.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office2.this)) {
                        sendLastData(PrefManager.getUserId(Office2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }
    }

    /**
     * Reports one accepted entry with office2_update. On success, the reply's remaining count
     * becomes total_cap and the countdown is restarted from the server time.
     */
    private void sendData(String id) {

        Log.d("captchafrag", "inside rewards frag: ");
        Gson gson = new Gson();

        JsonObject json = (JsonObject) gson.toJsonTree(new API());
        json.addProperty("method_name", "office2_update");
        json.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + map.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(this).setAPI(url).setParameters(map).setCallBackListener(
                    new JSONCallback(this, showProgressBar()) {
                        @Override
                        protected void onFailed(int code, String message) {
                            Log.d(TAG, "responce_error: " + message.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, message, Snackbar.LENGTH_LONG);
                        }

                        @Override
                        protected void onSuccess(int code, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());


                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            try {
                                JSONObject objJson = response.getJSONArray(Constant_Api.tag).getJSONObject(0);

                                String user_id = objJson.getString("user_id");
                                total_point = objJson.getString("total_point");
                                captcha_remain = objJson.getString("office2_remain");
                                timeremain = objJson.getString("datetime");
                                String current_hour = objJson.getString("current_hour");
                                int success = objJson.getInt("success");

                                // The claim flag is raised whenever the server reports exactly 5
                                // remaining, regardless of the success value that follows.
                                if ((captcha_remain.equals("5"))) {
                                    PrefManager.setCaptcha2(Office2.this,true);
                                }

                                if (success == 1) {
                                    playAwardVoice();
                                    captcha_remaining.setText(captcha_remain);
                                    // Keeps total_cap in step with the server, so the Next tap
                                    // that follows the last accepted entry opens the extra-point
                                    // dialog.
                                    total_cap = Integer.parseInt(captcha_remain);
                                    String timeremain_array[] = timeremain.split(":");
                                    int hour = Integer.parseInt(timeremain_array[0]);
                                    String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                    if ((hour != Integer.parseInt(current_hour)) && (!captcha_remain.equals(captcha_count))) {
                                        if (Method.isNetworkAvailable(Office2.this)) {
                                            cowndownComplete(PrefManager.getUserId(Office2.this));
                                        } else {
                                            method.showAlert(getResources().getString(R.string.internet_connection));
                                        }
                                    }


                                    int captchaMinutes = (Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60);
                                    int minute = Integer.parseInt(timeremain_array[1]);
                                    int second = Integer.parseInt(timeremain_array[2]);
                                    int minutesLeft = (captchaMinutes - (minute));
                                    int minutesLeftInSeconds = minutesLeft * 60;
                                    int secondsLeft = minutesLeftInSeconds - second;
                                    int millisLeft = secondsLeft * 1000;
                                    countDownStart(millisLeft);
                                } else {
                                    // An unsuccessful update opens the extra-point dialog rather
                                    // than a plain alert, so the user can claim from here too.
                                    showAlert(getResources().getString(R.string.captcha_warning2, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }

                            hideProgressBar();

                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office2.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office2.this)) {
                        sendData(PrefManager.getUserId(Office2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }
    }

    /**
     * Runs on first show and on every return to the screen. Because onPause cancels the countdown,
     * reloading the profile here is what restarts it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }

        // A stored user id of the text null counts as signed out. The user is logged out,
        // preferences are wiped and the splash screen opens, and the return skips the profile
        // request.
        if (PrefManager.getUserId(this).equals(null) || PrefManager.getUserId(this).equals("null")) {
            Toast.makeText(getApplicationContext(), "Please SIGNUP/SIGNIN to move further.", Toast.LENGTH_SHORT).show();
            method.logout(this);
            PrefManager.DelAllPreference(this);
            Intent intent = new Intent(Office2.this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        if (Method.isNetworkAvailable(Office2.this)) {
            user_data(PrefManager.getUserId(Office2.this));
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) countDownTimer.cancel();

    }

    /**
     * Loads the user's current totals with user_profile. The reply sets total_cap and the
     * remaining text, may trigger a countdown reset, and starts the timer.
     */
    public void user_data(String id) {

        Log.d("captchafrag", "inside rewards frag: ");
        Gson gson = new Gson();

        JsonObject json = (JsonObject) gson.toJsonTree(new API());
        json.addProperty("method_name", "user_profile");
        json.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + map.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(this).setAPI(url).setParameters(map).setCallBackListener(
                    new JSONCallback(this, showProgressBar()) {
                        @Override
                        protected void onFailed(int code, String message) {
                            Log.d(TAG, "responce_error: " + message.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, message, Snackbar.LENGTH_LONG);
                        }

                        @Override
                        protected void onSuccess(int code, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            try {
                                JSONArray jsonArray = response.getJSONArray(Constant_Api.tag);

                                String current_hour = null;
                                // With several entries, each one overwrites the shared fields, so
                                // the values of the last entry win. With none, captcha_remain
                                // keeps its earlier value.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objJson = jsonArray.getJSONObject(i);

                                    String user_id = objJson.getString("user_id");
                                    total_point = objJson.getString("total_point");
                                    captcha_remain = objJson.getString("office2_remain");
                                    timeremain = objJson.getString("datetime");
                                    // This reply carries the comparison hour as office2_hour,
                                    // whereas the update and claim replies use current_hour.
                                    current_hour = objJson.getString("office2_hour");

                                    if ((captcha_remain.equals("5"))) {

                                        PrefManager.setCaptcha2(Office2.this,true);
                                    }

                                }

                                // A remaining count that is null or not a number throws
                                // NumberFormatException here. The catch below handles it like a
                                // JSON error.
                                total_cap = Integer.parseInt(captcha_remain);
                                Log.d(TAG, "cap: " + total_cap);
                                captcha_remaining.setText(captcha_remain);
                                String timeremain_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(timeremain_array[0]);
                                String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                // Same reset rule as in sendData: an hour mismatch while the
                                // remaining count is not the full count asks the server for a
                                // countdown reset.
                                if ((hour != Integer.parseInt(current_hour)) && (!captcha_remain.equals(captcha_count))) {
                                    if (Method.isNetworkAvailable(Office2.this)) {
                                        cowndownComplete(PrefManager.getUserId(Office2.this));
                                    } else {
                                        method.showAlert(getResources().getString(R.string.internet_connection));
                                    }
                                }

                                // Same time-left arithmetic as in sendData, with each step logged.
                                // For 1 hour and datetime 09:50:10 it gives 10 minutes, 600 s, 590
                                // s and 590,000 ms.
                                int captchaMinutes = (Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60);
                                Log.d(TAG, "captchaMinutes: " + captchaMinutes);
                                int minute = Integer.parseInt(timeremain_array[1]);
                                Log.d(TAG, "minute: " + minute);
                                int second = Integer.parseInt(timeremain_array[2]);
                                Log.d(TAG, "second: " + second);
                                int minutesLeft = (captchaMinutes - (minute));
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
                                Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }

                            hideProgressBar();

                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office2.this)) {
                        user_data(PrefManager.getUserId(Office2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }
    }

    /**
     * Asks the server to close the current period with office2_cowndown. It is called when the
     * countdown ends and when a reply's hour no longer matches the current hour. On success it
     * stores the new hour and starts the next countdown, without any further reset check.
     */
    public void cowndownComplete(String id) {
        Log.d("captchafrag", "inside rewards frag: ");
        showProgressBar();
        Gson gson = new Gson();

        JsonObject json = (JsonObject) gson.toJsonTree(new API());
        json.addProperty("method_name", "office2_cowndown");
        json.addProperty("user_id", id);

        HashMap<String, String> map = new HashMap<>();
        map.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + map.toString());

        try {
            String url = Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(this).setAPI(url).setParameters(map).setCallBackListener(
                    new JSONCallback(this, showProgressBar()) {
                        @Override
                        protected void onFailed(int code, String message) {
                            Log.d(TAG, "responce_error: " + message.toString());
                            hideProgressBar();
                            showSnackbar(coordinator, message, Snackbar.LENGTH_LONG);

                        }

                        @Override
                        protected void onSuccess(int code, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            try {
                                JSONArray jsonArray = response.getJSONArray(Constant_Api.tag);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objJson = jsonArray.getJSONObject(i);

                                    String user_id = objJson.getString("user_id");
                                    total_point = objJson.getString("total_point");

                                    captcha_remain = objJson.getString("office2_remain");
                                    timeremain = objJson.getString("datetime");

                                    // Like the other replies, exactly 5 remaining re-enables the
                                    // extra-point claim.
                                    if ((captcha_remain.equals("5"))) {
                                        PrefManager.setCaptcha2(Office2.this,true);
                                    }

                                }

                                total_cap = Integer.parseInt(captcha_remain);
                                captcha_remaining.setText(captcha_remain);
                                String timeremain_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(timeremain_array[0]);
                                int captchaMinutes = (Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60);
                                // The hour from datetime is saved in preferences, where other code
                                // can read the period this countdown belongs to.
                                PrefManager.setHour(Office2.this,hour);
                                int minute = Integer.parseInt(timeremain_array[1]);
                                int second = Integer.parseInt(timeremain_array[2]);
                                int minutesLeft = (captchaMinutes - (minute));
                                int minutesLeftInSeconds = minutesLeft * 60;
                                int secondsLeft = minutesLeftInSeconds - second;
                                int millisLeft = secondsLeft * 1000;
                                countDownStart(millisLeft);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                                hideProgressBar();
                            }

                            hideProgressBar();

                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office2.this)) {
                        cowndownComplete(PrefManager.getUserId(Office2.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });
        }
    }

    private void countDownStart(long millisec) {
        // A late answer after the screen has paused starts no timer: onResume loads the profile again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        // Ticks every 1000 ms. The new timer object replaces countDownTimer, which callers cancel
        // before getting here.
        countDownTimer = new CountDownTimer(millisec, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // min counts whole minutes of the total and sec the seconds left over. 2,060,000
                // ms gives 34 and 20, shown as 34:20 Sec; 2,045,000 ms gives 34 and 5, which takes
                // the padded branch and shows as 34:05 Sec.
                long min = millisUntilFinished / (60 * 1000);
                long sec = (millisUntilFinished / 1000) % 60;
                if ((sec > 9 && sec < 100) || (sec < -9 && sec > 100)) {
                    time_remaining.setText(min + ":" + sec+" Sec");
                } else {
                    time_remaining.setText(min + ":0" + sec+" Sec");
                }
            }

            @Override
            public void onFinish() {
                // The end of a countdown starts the next cycle: cowndownComplete's reply computes
                // a new duration and calls countDownStart again. Offline, no new timer is started.
                if (Method.isNetworkAvailable(Office2.this)) {
                    cowndownComplete(PrefManager.getUserId(Office2.this));
                } else {
                    method.showAlert(getResources().getString(R.string.internet_connection));
                }
            }
        }.start();
    }

    /**
     * The timer is cancelled so onFinish cannot fire a request after the activity is gone. The
     * player is stopped if still playing, then released.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Releases any earlier player before creating the next, so only one is held at a time. The
     * sound is looked up by its raw resource name, pointstunes, in this package.
     */
    public void playAwardVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("pointstunes", "raw", getPackageName()));
        mediaPlayer.start();
    }
}
