/*
 * Routes the app's launch screen to the right first activity. onCreate reads the optional
 * "video_id" and "payment_withdraw" extras, checks the network, and calls splashScreen(), which
 * waits SPLASH_TIME_OUT and then opens MainActivity, NotificationDetail or Register, or first
 * calls login() for a stored user. login() and check() post an encoded JSON request to
 * Constant_Api.url and act on the array under Constant_Api.tag. Every failure path (no network,
 * HTTP error, bad JSON, a failed update result) ends in alertBoxSplashScreen, whose only button
 * closes the task. onDestroy sets isCancelled so a pending delayed route does nothing.
 */
package technology.strawnetwork.data_entry.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.Util.PrefManager;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before splashScreen() routes, so the splash shows for one second.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private Method method;
    private PrefManager prefManager;
    private static final String TAG = "splashactivity";
    /**
     * Set in onDestroy and read by the delayed Runnable in splashScreen(), so a splash destroyed
     * before its delay ends starts no other screen.
     */
    private Boolean isCancelled = false;
    /**
     * Defaults to "0", the value splashScreen() treats as having no video to open; an intent extra
     * "video_id" replaces it.
     */
    String video_id="0";
    private int MY_REQUEST_CODE = 1;
    /**
     * Only the exact string "true" from the intent extra sends the user straight to MainActivity;
     * any other value falls through to the video and login checks.
     */
    String payment_withdraw = "false";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splace_screen);
        method = new Method(SplashScreen.this);
        method.login();
        prefManager = new PrefManager(SplashScreen.this);
        Log.d("user_id",String.valueOf(PrefManager.getUserId(SplashScreen.this)));
        View decorView = getWindow().getDecorView();
        // On Lollipop and later, the stable fullscreen layout lets the content draw under the
        // status bar, which changeStatusBarColor then makes transparent.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        changeStatusBarColor();
        // Both extras are copied into fields here because the delayed Runnable in splashScreen()
        // reads the fields, not the intent.
        if (getIntent().hasExtra("video_id")){
            video_id =  getIntent().getStringExtra("video_id");
            Log.d("video_id", video_id);
        }
        if (getIntent().hasExtra("payment_withdraw")){
            payment_withdraw =  getIntent().getStringExtra("payment_withdraw");
            Log.d("payment_withdraw", payment_withdraw);
        }
        // Without a network no request or routing is started; the dialog's OK button ends the
        // task.
        if (Method.isNetworkAvailable(SplashScreen.this)) {
            splashScreen();
        }else{
            alertBoxSplashScreen(getResources().getString(R.string.internet_connection));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-OK result for MY_REQUEST_CODE (1) is handled. It shows the update message in
        // the same dialog whose OK closes the task, so the app does not go on past a failed update
        // flow.
        if ((requestCode == MY_REQUEST_CODE) && (resultCode != RESULT_OK)) {
            Log.d(TAG, "Update flow failed! Result code: " + resultCode);
            alertBoxSplashScreen(getResources().getString(R.string.update));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Logs a stored user in again by email alone. Gson serializes the fields of a new API object,
     * method_name "user_login" and the email are added, and the JSON goes through API.toBase64
     * into the single form field "data" posted to Constant_Api.url.
     */
    public void login(final String email) {

        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        API info = new API();
        JsonElement element = gson.toJsonTree(info);
        element.getAsJsonObject().addProperty("method_name", "user_login");
        element.getAsJsonObject().addProperty("email", email);

        params.put("data", API.toBase64(element.toString()));
        Log.d("splashscreen", "url: " + Constant_Api.url);
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // The reply must hold an array under Constant_Api.tag. If it or any field read
                    // below is missing, the JSONException leads to the server-maintenance dialog.
                    // Each array entry is handled in turn, and each one starts an activity.
                    JSONArray jsonArray = mainJson.getJSONArray(Constant_Api.tag);
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);

                        String success = objJson.getString("success");

                        // success is compared as the string "1"; any other value, such as "0",
                        // clears the login flag and sends the user to Register.
                        if (success.equals("1")) {

                            String user_id = objJson.getString("user_id");
                            String name = objJson.getString("name");
                            String email = objJson.getString("email");
                            String profile = objJson.getString("profile_pic");

                            // The login flag is written to two stores, method.editor's pref_login
                            // and PrefManager.setLogin, and PrefManager.setUser saves the returned
                            // name, email, picture and user id.
                            method.editor.putBoolean(method.pref_login, true);
                            method.editor.commit();

                            prefManager.setLogin(true);
                            PrefManager.setUser(SplashScreen.this,name,email,profile,true, user_id);
                            // finishAffinity() also finishes this activity and those below it with
                            // the same affinity in the task, so MainActivity is left as the start.
                            startActivity(new Intent(SplashScreen.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finishAffinity();


                        }else{
                            method.editor.putBoolean(method.pref_login, false);
                            method.editor.commit();
                            startActivity(new Intent(SplashScreen.this, Register.class));
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertBoxSplashScreen(getResources().getString(R.string.server_maintain));
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                // Any transport error or error HTTP status ends in the same blocking dialog as a
                // parse error.
                Log.d("error", error.toString());
                alertBoxSplashScreen(getResources().getString(R.string.server_maintain));

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy() so a splash Runnable that fires later sees the activity as
        // gone and starts nothing.
        isCancelled = true;
        super.onDestroy();
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Requests "app_settings" in the same encoded form as login(). Each entry that carries both
     * package_name and app_version calls splashScreen(), so here the delayed routing starts only
     * after a settings reply has been parsed; a parse error or HTTP failure shows the
     * server-maintenance dialog instead.
     */
    public void check() {
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        API info = new API();
        JsonElement element = gson.toJsonTree(info);
        element.getAsJsonObject().addProperty("method_name", "app_settings");

        params.put("data", API.toBase64(element.toString()));
        Log.d("error_catch", API.toBase64(element.toString()));
        Log.d("error_catch", "url: " + Constant_Api.url);
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    JSONArray jsonArray = mainJson.getJSONArray(Constant_Api.tag);
                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);

                        // Read only to make sure the settings response carries both fields
                        objJson.getString("package_name");
                        objJson.getString("app_version");

                        splashScreen();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error_catch", "exception: "+ e.getMessage());
                    alertBoxSplashScreen(getResources().getString(R.string.server_maintain));
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                Log.d("error_catch", "failure: " + error.getMessage());
                alertBoxSplashScreen(getResources().getString(R.string.server_maintain));
            }
        });

    }

    public void splashScreen() {
        // The no-argument Handler posts to the looper of the calling thread; called from onCreate,
        // that is the main thread, so the Runnable can start activities.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Runs once the splash delay is over

                if(!isCancelled) {
                    // Routing order: payment_withdraw "true" wins over any video_id. Only with
                    // video_id still "0" does the login state choose between a server login and
                    // Register. Any other video_id opens NotificationDetail with that id.
                    if (payment_withdraw.equals("true")){
                        startActivity(new Intent(SplashScreen.this, MainActivity.class).putExtra("payment_withdraw",payment_withdraw));
                        finishAffinity();
                    }else if (video_id.equals("0")){
                        if (prefManager.isLogin()) {
                            // No activity is started here; login() starts MainActivity or Register
                            // when its reply arrives, so the splash stays up during the request.
                            login(PrefManager.getEmail(SplashScreen.this));
                        } else {
                            startActivity(new Intent(SplashScreen.this, Register.class));
                            finishAffinity();
                        }
                    }else{
                        Log.d("video_id", video_id);
                        startActivity(new Intent(SplashScreen.this, NotificationDetail.class).putExtra("video_id",video_id));
                        // finish() rather than finishAffinity() leaves the activities below this
                        // one in the task.
                        finish();
                    }
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Every error path ends here. The dialog cannot be dismissed by Back or an outside tap, and OK
     * finishes this activity and those below it with the same affinity.
     */
    public void alertBoxSplashScreen(String msg) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
            }
        });
        builder.create().show();

    }
}
