/*
 * Builds the home screen, starts the app_settings request and keeps five navigation buttons locked
 * until it answers. onCreate wires each button to its screen but disables it. app_settings posts
 * the request through Retrofit with a JSONCallback. Its onSuccess stores the parsed settings,
 * enables every button and, for a payment launch, opens RewardsActivity. A parse error or failed
 * call ends in an indefinite snackbar whose retry calls app_settings again, so the buttons stay
 * disabled until a request succeeds.
 */
package technology.strawnetwork.data_entry.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.InterFace.OnSnackbarActionListener;
import technology.strawnetwork.data_entry.Items.AboutUsList;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.Util.PrefManager;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * Home screen. It loads app_settings into Constant_Api.aboutUsList, which the typing screens and
 * the leaderboard read, and only then lets its buttons open them.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "mainactivity";
    private Method method;
    private PrefManager prefManager;
    private RelativeLayout coordinator;
    private Button[] buttons;
    /**
     * "true" when the app was opened for a payment; the rewards screen follows the settings.
     */
    String payment_withdraw = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTapdaq();
        method = new Method(MainActivity.this);
        prefManager = new PrefManager(MainActivity.this);

        setToolbarImage(findViewById(R.id.toolbar), false, getResources().getString(R.string.app_name), findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout), findViewById(R.id.navigation));

        LinearLayout linearLayout = findViewById(R.id.linearLayout_ad_adapter);
        try {
            // Ad setup failures are only printed, so the home screen still loads without ads.
            initAds(linearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        coordinator = findViewById(R.id.coordinator);

        // buttons and screens are paired by index: the fourth button opens Office2 and the fifth
        // LeaderboardActivity, so both arrays must keep the same order and length.
        buttons = new Button[]{findViewById(R.id.button_school_1), findViewById(R.id.button_school_2), findViewById(R.id.button_office_1), findViewById(R.id.button_office_2), findViewById(R.id.button_leaderboard)};
        final Class<?>[] screens = {School1.class, School2.class, Office1.class, Office2.class, LeaderboardActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy made in each iteration, so each listener captures its own target class
            // and not the loop index.
            final Class<?> screen = screens[i];
            // Enabled only after a successful app_settings parse; when offline they stay disabled.
            buttons[i].setEnabled(false);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                    startActivityAnimation(MainActivity.this);
                }
            });
        }

        // Read before the request starts, so onSuccess sees the launch's value.
        if (getIntent().hasExtra("payment_withdraw")) {
            payment_withdraw = getIntent().getStringExtra("payment_withdraw");
        }
        if (prefManager.isFirstTimeLaunch()) {
            method.showAdDialog(MainActivity.this);
        }
        if (Method.isNetworkAvailable(MainActivity.this)) {
            app_settings();
        } else {
            // No request is made on this path, so the buttons remain disabled.
            method.alertBox(getResources().getString(R.string.internet_connection), true, MainActivity.this);
        }
    }

    public void app_settings() {
        // Serialises the base API object to a JSON tree, adds method_name, and sends the Base64 of
        // that text as the single data form field.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "app_settings");
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Retrofit.with(MainActivity.this).setAPI(Constant_Api.url).setParameters(mPostParams).setCallBackListener(new JSONCallback(MainActivity.this, showProgressBar(getResources().getString(R.string.loading))) {
            @Override
            protected void onSuccess(int status, JSONObject responce) {
                Log.d(TAG, "responce_success: " + responce.toString());
                hideProgressBar();
                try {
                    // Only the first element of the answer's array is read; a missing or empty
                    // array throws JSONException, which is routed to onFailed and gives the same
                    // retry snackbar as a network failure.
                    Constant_Api.aboutUsList = new Gson().fromJson(responce.getJSONArray(Constant_Api.tag).getJSONObject(0).toString(), AboutUsList.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(status, getResources().getString(R.string.wrong));
                    return;
                }
                for (Button button : buttons) {
                    button.setEnabled(true);
                }
                // Compared exactly, so only the string "true" opens the rewards screen; any other
                // extra value does not.
                if (payment_withdraw.equals("true")) {
                    startActivity(new Intent(MainActivity.this, RewardsActivity.class));
                }
            }

            @Override
            protected void onFailed(int status, String responce) {
                Log.d(TAG, "responce_error: " + responce);
                hideProgressBar();
                // LENGTH_INDEFINITE keeps the message up until retry is tapped; each retry builds
                // a fresh request and progress bar.
                showSnackbar(coordinator, responce, Snackbar.LENGTH_INDEFINITE, getResources().getString(R.string.retry), new OnSnackbarActionListener() {
                    @Override
                    public void onAction() {
                        app_settings();
                    }
                });
            }
        });
    }
}
