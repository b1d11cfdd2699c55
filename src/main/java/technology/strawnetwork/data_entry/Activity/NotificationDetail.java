/*
 * Fetches one video's details by the video_id extra and shows its title in a single TextView.
 * onCreate checks the network and calls video_detail, which posts a video_detail request. Every
 * outcome of the callback sets that TextView's text: success, an empty answer, a parse error or a
 * failed call.
 */
package technology.strawnetwork.data_entry.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * Opened from a notification with a video_id extra: shows that video's title.
 */
public class NotificationDetail extends BaseActivity {
    private static final String TAG = "notificationdetail";
    private TextView video_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        setToolbarImage(findViewById(R.id.toolbar), true, getResources().getString(R.string.app_name), findViewById(R.id.tv_toolbar_title), findViewById(R.id.navigation_layout), findViewById(R.id.navigation));
        video_title = findViewById(R.id.textView_video_title);
        if (Method.isNetworkAvailable(NotificationDetail.this)) {
            // Without the extra, getStringExtra returns null and the request's video_id becomes
            // JSON null.
            video_detail(getIntent().getStringExtra("video_id"));
        } else {
            // Offline, only the alert is shown and the title keeps its layout text.
            new Method(NotificationDetail.this).alertBox(getResources().getString(R.string.internet_connection), true, NotificationDetail.this);
        }
    }

    private void video_detail(String video_id) {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "video_detail");
        // video_id is added beside method_name in the same JSON object before Base64 encoding.
        json.addProperty("video_id", video_id);
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("data", API.toBase64(json.toString()));
        // showProgressBar takes no message here; the callback dismisses the dialog before
        // onSuccess or onFailed runs.
        Retrofit.with(NotificationDetail.this).setAPI(Constant_Api.url).setParameters(mPostParams).setCallBackListener(new JSONCallback(NotificationDetail.this, showProgressBar()) {
            @Override
            protected void onSuccess(int status, JSONObject responce) {
                Log.d(TAG, "responce_success: " + responce.toString());
                hideProgressBar();
                try {
                    JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);
                    // An empty array shows the wrong text instead of throwing; a first element
                    // without video_title throws and lands in the catch with the same text.
                    video_title.setText(jsonArray.length() == 0 ? getResources().getString(R.string.wrong) : jsonArray.getJSONObject(0).getString("video_title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    video_title.setText(R.string.wrong);
                }
            }

            @Override
            protected void onFailed(int status, String responce) {
                Log.d(TAG, "responce_error: " + responce);
                hideProgressBar();
                // The server text is only logged; the user sees the generic wrong message.
                video_title.setText(R.string.wrong);
            }
        });
    }
}
