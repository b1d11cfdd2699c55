/*
 * Runs a typing drill that shows a generated employee number and attendance figure, checks the
 * user's retyped copy and chosen good/bad remark, and reports each correct entry to a server.
 * onCreate wires the views and listeners. onResume loads the user's profile, which sets the
 * remaining-entry count and starts a countdown built from the server's time string. A correct Next
 * press goes fireCaptcha → sendDataToServer → sendData, then the form is refilled with new values.
 * When a countdown finishes it calls cowndownComplete, whose reply starts the next countdown. The
 * extra-point dialog calls sendLastData. Every reply handler writes the shared fields
 * captcha_remain, timeremain and countDownTimer.
 */
package technology.strawnetwork.data_entry.Activity;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.google.gson.JsonElement;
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
 * Methods called here but not defined in this class, such as showProgressBar, hideProgressBar,
 * showSimpleAds, hideKeyboard, initAds, showSnackbar and setToolbarImage, are inherited from
 * BaseActivity. Every server call goes to Constant_Api.url and differs only in its method_name.
 */
public class Office1 extends BaseActivity {
    private static final String TAG = "office1activity";
    private AdView adView;
    private RelativeLayout next_button, coordinator;
    private EditText employee_id, attendence;
    /**
     * These are the values the user must retype. The text watchers and fireCaptcha compare input
     * to them, and setData replaces them after each accepted entry.
     */
    private String employee_string, atendence_string;
    private TextView captcha_remaining, time_remaining;
    /**
     * Only one timer is tracked. Every reply handler and onPause cancel the timer in this field,
     * so at most one countdown updates time_remaining.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the last award sound so the next award and onDestroy can release it.
     */
    MediaPlayer mediaPlayer;
    TypingArraymodel typingArraymodel;
    private TextView good, bad, typing_employe_id, typing_attendence;

    private int unityWhichAds = 0;
    private int adLast = 0;
    /**
     * Holds the remaining-entry count from the last profile or update reply. While it is 0, which
     * is also its value before the profile arrives, fireCaptcha shows the limit warning and checks
     * nothing.
     */
    private int total_cap = 0;
    private int ads_flag = 0;
    /**
     * Holds the remark the user picked: 0 means none, 1 means good and 2 means bad. fireCaptcha
     * compares it with 1 for an attendance above 50 and with 2 otherwise. Because of that, 0 never
     * matches.
     */
    private int good_bad = 0;
    /**
     * These hold raw strings from the latest reply. timeremain is split on ':' into hour, minute
     * and second to work out the countdown length.
     */
    private String total_point = null;
    private String captcha_remain = null;
    private String timeremain =null;
    private Runnable runnable;
    private Handler handler = new Handler();
    private LinearLayout linearLayout;
    private Method method;
    private PrefManager prefManager;
    /**
     * Each showAlert call builds a new dialog into this field. The button listeners dismiss
     * whichever dialog the field holds at click time.
     */
    private Dialog customDialog;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_layout);
        initTapdaq();
        prefManager =new PrefManager(Office1.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarImage(toolbar, true, getResources().getString(R.string.slot_2), findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout), findViewById(R.id.navigation));

        linearLayout = findViewById(R.id.linearLayout_ad_adapter);
        method = new Method(Office1.this);
        // A failure while setting up ads is caught and logged, so the rest of the screen still
        // gets built.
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


        good = findViewById(R.id.good);
        bad = findViewById(R.id.bad);
        typing_employe_id = findViewById(R.id.typing_employe_id);
        typing_attendence = findViewById(R.id.typing_attendence);

        // setData must run after good, bad and the two typing labels are found, because it writes
        // to them. It must also run before the text watchers are attached, since they read
        // employee_string and atendence_string on every change.
        setData();
        next_button = findViewById(R.id.next_button);
        TextView every_captcha = findViewById(R.id.every_captcha);
        // The hourly figure shown comes from Constant_Api.aboutUsList. This assumes that list was
        // loaded before this screen opened.
        every_captcha.setText(getResources().getString(R.string.every_hour_captcha, Constant_Api.aboutUsList.getCaptcha_count()));

        employee_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact full match turns the text black. A correct but partial prefix
                // stays red. For example, with a target of "4821", typing "48" shows red and
                // "4821" shows black.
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

        attendence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This applies the same exact-match colouring to the attendance field, against
                // atendence_string.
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


        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String employee = employee_id.getText().toString();
                String atenden = attendence.getText().toString();

                // Each field is rejected when empty or when it holds the literal text "null". The
                // employee field is checked first, so only one toast shows per press.
                if (employee.equals("") || employee.equals("null") || employee.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.offc_id), Toast.LENGTH_SHORT).show();
                } else if (atenden.equals("") || atenden.equals("null") || atenden.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.offc_aten), Toast.LENGTH_SHORT).show();
                } else {
                    // The raw, untrimmed texts are passed on, so fireCaptcha's equality check sees
                    // exactly what was typed.
                    fireCaptcha(employee, atenden);
                }

            }
        });


        appbar = findViewById(R.id.appbar_reward_point_fragment);
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing good highlights it and resets bad to its light style, so only one
                // remark looks selected at a time.
                good_bad = 1;
                good.setBackground(getResources().getDrawable(R.drawable.pass_dark_bg));
                good.setTextColor(getResources().getColor(R.color.white));
                bad.setBackground(getResources().getDrawable(R.drawable.fail_bg));
                bad.setTextColor(getResources().getColor(R.color.black));
            }
        });
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the good listener. It stores 2 and swaps which button is dark.
                good_bad = 2;
                bad.setBackground(getResources().getDrawable(R.drawable.fail_dark_bg));
                bad.setTextColor(getResources().getColor(R.color.white));
                good.setBackground(getResources().getDrawable(R.drawable.pass_bg));
                good.setTextColor(getResources().getColor(R.color.black));
            }
        });


    }

    /**
     * Sets up a fresh entry: it draws new target values, shows them, and clears the remark choice
     * back to 0 with both buttons in their light style.
     */
    private void setData() {
        // The number has no padding, so a draw of 42 shows and must be typed as "42", not "0042".
        employee_string = String.valueOf(createRandomRollNUmber());
        typing_employe_id.setText(employee_string);
        // The attendance target is a whole number from 50 to 99, shown as an integer string
        // without a decimal point.
        atendence_string = String.valueOf(createRandomPercentage(50, 99));
        typing_attendence.setText(atendence_string);

        // Resetting to 0 means the user must choose a remark again for every entry. A leftover
        // choice cannot carry over.
        good_bad = 0;
        good.setBackground(getResources().getDrawable(R.drawable.pass_bg));
        good.setTextColor(getResources().getColor(R.color.black));
        bad.setBackground(getResources().getDrawable(R.drawable.fail_bg));
        bad.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Seeding with the current time means two calls in the same millisecond return the same value.
     * The result ranges from 0 to 9999.
     */
    private int createRandomRollNUmber() {
        Random rand = new Random(System.currentTimeMillis());
        return rand.nextInt(10000);
    }

    /**
     * Returns a whole number from min to max inclusive. It draws in tenths and then drops the
     * fraction. With 50 and 99, nextInt(491) gives 0 to 490, and adding 500 gives 500 to 990. For
     * example, 737 becomes 73.7, and the cast gives 73.
     */
    private int createRandomPercentage(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        // The +1 lets max itself be reached. A draw of 490 gives 990, which is 99.0 and then 99.
        int number = r.nextInt((max - min) * 10 + 1) + min * 10;
        return (int) (number / 10.0);
    }

    /**
     * The form is cleared and refilled right after the request is sent, without waiting for the
     * reply. A failed send still moves the user to a new entry.
     */
    private void sendDataToServer() {
        if (Method.isNetworkAvailable(Office1.this)) {
            String user_id = prefManager.getUserId(Office1.this);
            sendData(user_id);
            Log.d(TAG, "data is fired");
            // Clearing the text fires the watchers against the old targets. setData then replaces
            // the targets, so the next typing is checked against the new values.
            employee_id.setText("");
            employee_id.setHint(getResources().getString(R.string.employee_enter));
            attendence.setText("");
            attendence.setHint(getResources().getString(R.string.attendence_enter));
            setData();
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Hides the keyboard, then either warns that no entries remain or checks the entry. Ads are
     * shown whichever branch runs.
     */
    private void fireCaptcha(String employee, String atenden) {
        hideKeyboard(Office1.this);
        // total_cap is only set by profile, update and countdown replies, so a press before the
        // profile loads lands here.
        if (total_cap == 0) {
            try {
                showAlert(getResources().getString(R.string.captcha_warning, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int atendencePts = 0;
            // The target is always a whole number from 50 to 99, so parsing it as a float never
            // fails. The only value that falls through to 2 is 50.
            float atendenceFloat = Float.parseFloat(atendence_string);
            // The expected remark is 1 (good) above 50 and 2 (bad) at 50 or below. For example, a
            // target of 73 expects good, and 50 expects bad.
            if (atendenceFloat > 50) {
                atendencePts = 1;
            } else {
                atendencePts = 2;
            }

            Log.d(TAG, "remarks: " + good_bad + " , " + atendencePts);
            // Both typed values must equal the generated strings exactly, and the chosen remark the
            // expected one. No trimming is done, so a trailing space fails.
            if (employee_string.equals(employee) && atendence_string.equals(atenden) && good_bad == atendencePts) {
                sendDataToServer();
            } else {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_captcha), Toast.LENGTH_SHORT).show();
            }
        }
        // This runs after the warning, after a rejection and after a send alike, so every Next
        // press with both fields filled reaches it.
        showSimpleAds();
    }

    /**
     * Shows a full-width, centred dialog with the given message. OK tries to claim an extra point
     * and Cancel only closes it.
     */
    private void showAlert(String msg) {
        customDialog = new Dialog(Office1.this, R.style.DialogTheme);
        Window window = customDialog.getWindow();
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.alert_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.popup_window_animation);
        window.setGravity(Gravity.CENTER);
        // Tapping outside or pressing back closes the dialog like Cancel, without a server call.
        customDialog.setCancelable(true);

        TextView textView_privacy = customDialog.findViewById(R.id.textview_privacy_policy);
        TextView textView_ok = customDialog.findViewById(R.id.ok);
        textView_ok.setText("Want Point!!");
        TextView textView_cancel = customDialog.findViewById(R.id.cancel);
        textView_cancel.setText("Don't want.");
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        LinearLayout ll_admob_adview = customDialog.findViewById(R.id.admob_adview);
        textView_privacy.setText(msg);
        textView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                // The flag is armed by replies that report exactly "5" remaining, and sendLastData
                // clears it on its reply. Once claimed, OK shows the exhausted message until a
                // later reply arms the flag again.
                if (PrefManager.getCaptcha2(Office1.this)) {
                    showSimpleAds();
                    sendLastData(prefManager.getUserId(Office1.this));
                } else {
                    method.showAlert("Extra point is exhausted, please come back in 1 hour to get 1 extra point. Happy Typing Jobs");
                }
            }
        });

        customDialog.show();

    }


    /**
     * Asks the server for the extra point with method_name "office1_last". On success it plays the
     * award sound, shows the count and restarts the countdown. Unlike sendData, it does not update
     * total_cap.
     */
    private void sendLastData(String user_id) {
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API();
        // The request body is the API object serialised by Gson into a JSON object, with
        // method_name and user_id added. It is encoded with API.toBase64 and posted as the single
        // "data" parameter.
        JsonElement element = new Gson().toJsonTree(api);
        JsonObject json = element.getAsJsonObject();
        json.addProperty("method_name", "office1_last");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<String, String>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + mPostParams.toString());
        try {
            String realUrl = Constant_Api.url;
            Log.d(TAG, "realurl: " + realUrl);
            // The call is asynchronous and the callback runs later. Exceptions from the request
            // setup are caught below, but the try block does not cover the callback.
            Retrofit.with(Office1.this).setAPI(realUrl).setParameters(mPostParams).setCallBackListener(new JSONCallback(Office1.this, showProgressBar()) {
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    // Only the success path stops the running countdown. On failure the old timer
                    // keeps ticking.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);


                            // Only the first row is read. An empty array makes getJSONObject(0)
                            // throw JSONException, which shows the wrong-message toast.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String user = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("office1_remain");
                            timeremain = jsonObject.getString("datetime");
                            String current_hour = jsonObject.getString("current_hour");
                            int success = jsonObject.getInt("success");

                            // The extra-point flag is cleared whatever success says, so even a
                            // refused claim uses it up.
                            PrefManager.setCaptcha2(Office1.this,false);
                            if (success == 1) {
                                playAwardVoice();

                                captcha_remaining.setText(captcha_remain);
                                String timeremain_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(timeremain_array[0]);
                                String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());

                                // When the hour in datetime differs from current_hour and the
                                // remaining count is not already the full hourly count, a
                                // countdown reset is asked for at once.
                                if (hour != Integer.parseInt(current_hour)) {
                                    if (!captcha_remain.equals(captcha_count)) {
                                        if (Method.isNetworkAvailable(Office1.this)) {
                                            cowndownComplete(prefManager.getUserId(Office1.this));
                                        } else {
                                            method.showAlert(getResources().getString(R.string.internet_connection));
                                        }
                                    }
                                }

                                // The countdown length is the configured hours in minutes, minus
                                // the minutes and seconds in datetime. With captcha_hour "1" and
                                // datetime "14:23:45", that is 60 − 23 = 37 minutes, 2220 s − 45 =
                                // 2175 s, or 2,175,000 ms.
                                int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                int minute = Integer.parseInt(timeremain_array[1]);
                                int second = Integer.parseInt(timeremain_array[2]);
                                int minutesLeft = captchaMinutes - minute;
                                int minutesLeftInSeconds = minutesLeft * 60;
                                int secondsLeft = minutesLeftInSeconds - second;
                                int millisLeft = secondsLeft * 1000;

                                countDownStart(millisLeft);


                            } else {
                               // A refused claim shows the standard limit message through Method's
                               // alert, not this class's custom dialog.
                               method.showAlert(getResources().getString(R.string.captcha_warning, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));

                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    hideProgressBar();

                }

                @Override
                protected void onFailed(int status, String responce) {
                    // The server's error text is shown as-is in a long snackbar on the coordinator
                    // layout.
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);

                }
            });
        } catch (Exception e) {
            // The retry button reissues the same request with the stored user id, after checking
            // the network again.
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office1.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office1.this)) {
                        sendLastData(prefManager.getUserId(Office1.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });

        }
    }

    /**
     * Reports one accepted entry with method_name "office1_update". The reply updates the
     * remaining count, total_cap and the countdown, and it can arm the extra-point flag.
     */
    private void sendData(String user_id) {
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API();
        JsonElement element = new Gson().toJsonTree(api);
        JsonObject json = element.getAsJsonObject();
        json.addProperty("method_name", "office1_update");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<String, String>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + mPostParams.toString());
        try {
            String realUrl = Constant_Api.url;
            Log.d(TAG, "realurl: " + realUrl);
            Retrofit.with(Office1.this).setAPI(realUrl).setParameters(mPostParams).setCallBackListener(new JSONCallback(Office1.this, showProgressBar()) {
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);


                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String user = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("office1_remain");
                            timeremain = jsonObject.getString("datetime");
                            String current_hour = jsonObject.getString("current_hour");
                            int success = jsonObject.getInt("success");

                            // When the server reports exactly "5" remaining, the flag read by
                            // showAlert's OK button is armed. The check runs before success is
                            // looked at, so a refused update can arm it too.
                            if (captcha_remain.equals("5")) {
                                PrefManager.setCaptcha2(Office1.this,true);
                            }

                            if (success == 1) {

                                playAwardVoice();
                                captcha_remaining.setText(captcha_remain);
                                // This keeps fireCaptcha's gate in step with the server. When it
                                // reaches 0, the next press shows the limit warning.
                                total_cap = Integer.parseInt(captcha_remain);

                                String timeremain_array[] = timeremain.split(":");
                                int hour = Integer.parseInt(timeremain_array[0]);
                                String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                                // This applies the same reset rule as sendLastData: an hour
                                // mismatch while entries are below the full count calls
                                // cowndownComplete.
                                if (hour != Integer.parseInt(current_hour)) {
                                    if (!captcha_remain.equals(captcha_count)) {
                                        if (Method.isNetworkAvailable(Office1.this)) {

                                            cowndownComplete(prefManager.getUserId(Office1.this));
                                        } else {
                                            method.showAlert(getResources().getString(R.string.internet_connection));
                                        }
                                    }
                                }

                                int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                                int minute = Integer.parseInt(timeremain_array[1]);
                                int second = Integer.parseInt(timeremain_array[2]);
                                int minutesLeft = captchaMinutes - minute;
                                int minutesLeftInSeconds = minutesLeft * 60;
                                int secondsLeft = minutesLeftInSeconds - second;
                                int millisLeft = secondsLeft * 1000;

                                countDownStart(millisLeft);

                            } else {
                                // A refused update uses captcha_warning2 in the custom dialog,
                                // which also offers the extra-point claim.
                                showAlert(getResources().getString(R.string.captcha_warning2, Constant_Api.aboutUsList.getCaptcha_count(), Constant_Api.aboutUsList.getCaptcha_hour()));

                            }



                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }


                    hideProgressBar();

                }

                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);

                }
            });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office1.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office1.this)) {
                        sendData(prefManager.getUserId(Office1.this));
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
        // The manager is recreated if it is missing, because the login check and the profile
        // request below both need it.
        if (prefManager == null) {
            prefManager = new PrefManager(Office1.this);
        }
        // equals(null) is always false for a non-null string, so only the literal "null" triggers
        // the logout path, which returns without loading the profile.
        if ((prefManager.getUserId(Office1.this).equals(null)) || (prefManager.getUserId(Office1.this).equals("null"))) {
            Toast.makeText(getApplicationContext(), "Please SIGNUP/SIGNIN to move further.", Toast.LENGTH_SHORT).show();
            method.logout(Office1.this);
            prefManager.DelAllPreference(Office1.this);
            Intent intent = new Intent(Office1.this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;

        }

        // Each resume asks for the profile again. Since onPause cancels the timer, this reply is
        // what starts a fresh countdown after the screen returns.
        if (Method.isNetworkAvailable(Office1.this)) {
            String user_id = prefManager.getUserId(Office1.this);
            user_data(user_id);
        } else {
            method.showAlert(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops ticks and any onFinish server call while the screen is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Loads the user's profile with method_name "user_profile". It sets total_cap, shows the
     * remaining count and starts the countdown. An hour mismatch may trigger a reset first.
     */
    public void user_data(String user_id) {
        Log.d("captchafrag", "inside rewards frag: ");
        API api = new API();
        JsonElement element = new Gson().toJsonTree(api);
        JsonObject json = element.getAsJsonObject();
        json.addProperty("method_name", "user_profile");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<String, String>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + mPostParams.toString());
        try {
            String realUrl = Constant_Api.url;
            Log.d(TAG, "realurl: " + realUrl);
            Retrofit.with(Office1.this).setAPI(realUrl).setParameters(mPostParams).setCallBackListener(new JSONCallback(Office1.this, showProgressBar()) {
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);
                        // This stays null unless a row supplies it. A null value later makes
                        // parseInt throw, and the multi-catch handles that.
                        String office1_hour = null;
                        // If the array holds several rows, the last row's values are the ones
                        // kept. An empty array leaves captcha_remain as it was, or null, and
                        // parseInt of null then throws NumberFormatException, caught below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String user = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("office1_remain");
                            timeremain = jsonObject.getString("datetime");
                            // The profile reply gives office1_hour where the update replies give
                            // current_hour. The hour check below compares against it.
                            office1_hour = jsonObject.getString("office1_hour");

                            if (captcha_remain.equals("5")) {
                                PrefManager.setCaptcha2(Office1.this,true);
                            }

                        }
                        // A non-numeric office1_remain throws NumberFormatException, which shows
                        // the wrong-message toast like a JSONException.
                        total_cap = Integer.parseInt(captcha_remain);
                        Log.d(TAG, "cap: " + total_cap);
                        captcha_remaining.setText(captcha_remain);
                        String timeremain_array[] = timeremain.split(":");
                        int hour = Integer.parseInt(timeremain_array[0]);
                        String captcha_count = String.valueOf(Constant_Api.aboutUsList.getCaptcha_count());
                        // The hour in datetime is compared with office1_hour. For example,
                        // datetime "15:02:10" with office1_hour "14" calls cowndownComplete,
                        // unless the remaining count already equals the full hourly count.
                        if (hour != Integer.parseInt(office1_hour)) {
                            if (!captcha_remain.equals(captcha_count)) {
                                if (Method.isNetworkAvailable(Office1.this)) {
                                    cowndownComplete(prefManager.getUserId(Office1.this));
                                } else {
                                    method.showAlert(getResources().getString(R.string.internet_connection));
                                }
                            }
                        }

                        // Remaining time in ms: captcha hours in minutes minus elapsed minutes, minus seconds
                        int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                        Log.d(TAG, "captchaMinutes: " + captchaMinutes);
                        int minute = Integer.parseInt(timeremain_array[1]);
                        Log.d(TAG, "minute: " + minute);
                        int second = Integer.parseInt(timeremain_array[2]);
                        Log.d(TAG, "second: " + second);
                        int minutesLeft = captchaMinutes - minute;
                        Log.d(TAG, "minutesLeft: " + minutesLeft);
                        int minutesLeftInSeconds = minutesLeft * 60;
                        Log.d(TAG, "minutesLeftInSeconds: " + minutesLeftInSeconds);
                        int secondsLeft = minutesLeftInSeconds - second;
                        Log.d(TAG, "secondsLeft: " + secondsLeft);
                        int millisLeft = secondsLeft * 1000;
                        Log.d(TAG, "millisLeft: " + millisLeft);

                        // The countdown starts even if a reset was just requested. The reset's own
                        // reply cancels this timer and starts a new one.
                        countDownStart(millisLeft);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                    hideProgressBar();

                }

                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);

                }
            });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office1.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office1.this)) {
                        user_data(prefManager.getUserId(Office1.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });

        }
    }

    /**
     * Asks the server to restart the hourly window with method_name "office1_cowndown". It is
     * called when a countdown ends and when a reply's hour has moved on. Its reply sets the count
     * and starts the next countdown, so one timer leads to the next.
     */
    public void cowndownComplete(String user_id) {
        Log.d("captchafrag", "inside rewards frag: ");
        showProgressBar();
        API api = new API();
        JsonElement element = new Gson().toJsonTree(api);
        JsonObject json = element.getAsJsonObject();
        json.addProperty("method_name", "office1_cowndown");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<String, String>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Log.e(TAG, "Posting params: " + mPostParams.toString());
        try {
            String realUrl = Constant_Api.url;
            Log.d(TAG, "realurl: " + realUrl);
            Retrofit.with(Office1.this).setAPI(realUrl).setParameters(mPostParams).setCallBackListener(new JSONCallback(Office1.this, showProgressBar()) {
                @Override
                protected void onSuccess(int status, JSONObject responce) {
                    Log.d(TAG, "responce_success: " + responce.toString());
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    try {
                        JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String user = jsonObject.getString("user_id");
                            total_point = jsonObject.getString("total_point");
                            captcha_remain = jsonObject.getString("office1_remain");
                            timeremain = jsonObject.getString("datetime");

                            if (captcha_remain.equals("5")) {
                                PrefManager.setCaptcha2(Office1.this,true);
                            }

                        }
                        total_cap = Integer.parseInt(captcha_remain);
                        captcha_remaining.setText(captcha_remain);
                        String timeremain_array[] = timeremain.split(":");
                        int hour = Integer.parseInt(timeremain_array[0]);
                        int captchaMinutes = Integer.parseInt(Constant_Api.aboutUsList.getCaptcha_hour()) * 60;
                        // The hour from datetime is saved to preferences. This reply skips the
                        // hour comparison, so it never asks for another reset by itself.
                        PrefManager.setHour(Office1.this, hour);
                        int minute = Integer.parseInt(timeremain_array[1]);
                        int second = Integer.parseInt(timeremain_array[2]);
                        int minutesLeft = captchaMinutes - minute;
                        int minutesLeftInSeconds = minutesLeft * 60;
                        int secondsLeft = minutesLeftInSeconds - second;
                        int millisLeft = secondsLeft * 1000;

                        // A timer started here calls this method again from onFinish. This repeats
                        // every window while the screen stays resumed.
                        countDownStart(millisLeft);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.wrong, Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }

                    hideProgressBar();

                }

                @Override
                protected void onFailed(int status, String responce) {
                    Log.d(TAG, "responce_error: " + responce.toString());
                    hideProgressBar();
                    showSnackbar(coordinator, responce, Snackbar.LENGTH_LONG);

                }
            });
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            new MessageDialog(Office1.this).setMessage(getString(R.string.wrong)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (Method.isNetworkAvailable(Office1.this)) {
                        cowndownComplete(prefManager.getUserId(Office1.this));
                    } else {
                        method.showAlert(getResources().getString(R.string.internet_connection));
                    }
                }
            });

        }
    }

    /**
     * Starts a countdown of the given length that updates time_remaining every second. When it
     * ends, it asks the server to reset the window.
     */
    private void countDownStart(long millis) {
        // The previous timer object is replaced without a cancel in this method. Callers cancel it
        // beforehand in their success handlers.
        // A late answer after the screen has paused starts no timer: onResume loads the profile again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        // The timer ticks every 1000 ms, so the label changes once per second.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Minutes are not wrapped at 60, so an hour or more shows as 60 minutes or more.
                // 3,725,000 ms shows as 62:05.
                long minutes = millisUntilFinished / 60000;
                // This gives the seconds within the current minute. For example, 125,000 ms gives
                // 2 minutes and 5 seconds.
                long seconds = millisUntilFinished / 1000 % 60;

                // Seconds from 10 to 59 print as they are, and 0 to 9 get a leading zero. For
                // example, 125,000 ms shows "2:05 Sec" and 130,000 ms shows "2:10 Sec".
                if (seconds > 9 && seconds < 100 || seconds < -9 && seconds > 100) {
                    time_remaining.setText(minutes + ":" + seconds + " Sec");
                } else {
                    time_remaining.setText(minutes + ":0" + seconds + " Sec");
                }
            }

            // When the countdown ends, the server reset is requested only if a network is
            // available. Otherwise an alert shows and no new timer starts until the next resume.
            public void onFinish() {
                if (Method.isNetworkAvailable(Office1.this)) {
                    cowndownComplete(prefManager.getUserId(Office1.this));
                } else {
                    method.showAlert(getResources().getString(R.string.internet_connection));
                }
            }
        }.start();

    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops a last tick or onFinish call from touching views or sending a
        // request after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Only a player that is still playing is stopped. Then the player is released.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * This is called only from successful update and extra-point replies.
     */
    public void playAwardVoice() {
        // A new player is created for each award and the previous one is released. The sound
        // is looked up by name at runtime, so if the resource is missing, create can return null
        // and start would throw.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(Office1.this, getResources().getIdentifier("pointstunes", "raw", getPackageName()));
        mediaPlayer.start();
    }


}
