/*
 * Collects name, email and country code, requires a non-empty name and email, and posts a
 * user_register request. When the success flag is "1", the callback stores the login flags, the
 * returned user and the typed country code, then starts MainActivity as the only activity left.
 * Any other flag shows the server's msg, and a failed call shows a maintenance alert.
 */
package technology.strawnetwork.data_entry.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.Util.PrefManager;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * Sign-up with name, email and a two-letter country code. A known email signs that user in again.
 */
public class Register extends BaseActivity {
    private static final String TAG = "registeractivity";
    private Method method;
    private PrefManager prefManager;
    private EditText name, email, country_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        method = new Method(Register.this);
        prefManager = new PrefManager(Register.this);
        setToolbarImage(findViewById(R.id.toolbar), false, getResources().getString(R.string.sign_up), findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout), findViewById(R.id.navigation));

        name = findViewById(R.id.editText_name);
        email = findViewById(R.id.editText_email);
        country_code = findViewById(R.id.editText_country_code);
        findViewById(R.id.button_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so whitespace-only entries count as empty; a name of "
                // " shows the enter_name_email toast.
                String name_text = name.getText().toString().trim();
                String email_text = email.getText().toString().trim();
                if (name_text.isEmpty() || email_text.isEmpty()) {
                    showToast(Register.this, getResources().getString(R.string.enter_name_email));
                } else if (Method.isNetworkAvailable(Register.this)) {
                    // The keyboard is hidden before the progress dialog appears over the form.
                    hideKeyboard(Register.this);
                    register(name_text, email_text, country_code.getText().toString().trim());
                } else {
                    method.alertBox(getResources().getString(R.string.internet_connection), false, Register.this);
                }
            }
        });
    }

    /**
     * country is final because the anonymous callback reads it later to store the code.
     */
    private void register(String name_text, String email_text, final String country) {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "user_register");
        json.addProperty("name", name_text);
        json.addProperty("email", email_text);
        json.addProperty("country_code", country);
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Retrofit.with(Register.this).setAPI(Constant_Api.url).setParameters(mPostParams).setCallBackListener(new JSONCallback(Register.this, showProgressBar()) {
            @Override
            protected void onSuccess(int status, JSONObject responce) {
                Log.d(TAG, "responce_success: " + responce.toString());
                hideProgressBar();
                try {
                    JSONObject objJson = responce.getJSONArray(Constant_Api.tag).getJSONObject(0);
                    // success is compared as a string, so "1" logs in and anything else, such as
                    // "0", shows msg.
                    if (objJson.getString("success").equals("1")) {
                        // The user is stored the same way as SplashScreen's silent login does.
                        method.editor.putBoolean(method.pref_login, true);
                        method.editor.commit();
                        prefManager.setLogin(true);
                        // Every field is read with getString, so a missing key such as profile_pic
                        // throws and the catch shows the wrong toast.
                        PrefManager.setUser(Register.this, objJson.getString("name"), objJson.getString("email"), objJson.getString("profile_pic"), true, objJson.getString("user_id"));
                        PrefManager.setCountryCode(Register.this, country);
                        startActivity(new Intent(Register.this, MainActivity.class));
                        // finishAffinity closes this activity and those below it in the task, so
                        // pressing back in MainActivity does not return to sign-up.
                        finishAffinity();
                    } else {
                        showToast(Register.this, objJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed answers, such as one with no array, end here too.
                    showToast(Register.this, getResources().getString(R.string.wrong));
                }
            }

            @Override
            protected void onFailed(int status, String responce) {
                Log.d(TAG, "responce_error: " + responce);
                hideProgressBar();
                // Whatever the error, this path shows server_maintain; the server's text goes only
                // to the log.
                method.alertBox(getResources().getString(R.string.server_maintain), false, Register.this);
            }
        });
    }
}
