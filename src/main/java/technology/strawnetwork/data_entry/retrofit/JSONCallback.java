/*
 * Adapts Retrofit's Callback to the two abstract hooks that callers implement. The constructor
 * shows the given dialog at once. onResponse and onFailure both dismiss it first, then sort the
 * outcome and call exactly one of onSuccess or onFailed.
 */
package technology.strawnetwork.data_entry.retrofit;

import android.app.Activity;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.Util.ProgressDialog;
import technology.strawnetwork.data_entry.Util.Utils;

/**
 * Shows the progress dialog while the call runs, then hands a JSON answer to onSuccess on the
 * main thread. An error status, a failed call or a body that is not JSON goes to onFailed; such a
 * body is recorded by Utils.generateCrashReport first.
 */
public abstract class JSONCallback implements Callback<ResponseBody> {

    private final Activity activity;
    private final ProgressDialog progressDialog;

    public JSONCallback(Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        // A null dialog is allowed and is skipped here and in dismiss.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected abstract void onSuccess(int status, JSONObject response);

    protected abstract void onFailed(int status, String response);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        dismiss();
        String body;
        try {
            // Error responses read errorBody, so onFailed gets the server's error text; a null
            // body becomes "", which then fails JSON parsing.
            ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            // String.valueOf turns a null message into "null" rather than passing null.
            onFailed(response.code(), String.valueOf(e.getMessage()));
            return;
        }
        if (!response.isSuccessful()) {
            onFailed(response.code(), body);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // Only non-JSON bodies of successful responses are reported; error statuses return
            // earlier without a report.
            Utils.generateCrashReport(activity, call, body);
            onFailed(response.code(), body);
            return;
        }
        onSuccess(response.code(), json);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        dismiss();
        // Status 0 marks a call that produced no HTTP answer, such as a connection failure.
        onFailed(0, String.valueOf(t.getMessage()));
    }

    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
