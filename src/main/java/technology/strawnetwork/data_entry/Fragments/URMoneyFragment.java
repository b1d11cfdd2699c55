/*
 * Shows the signed-in user's point total and its money value. onCreateView calls user_data, which
 * posts a user_profile request. onSuccess reads total_point from the first element of the answer's
 * array and shows it with the point label. It then converts the total using the redeem fields of
 * Constant_Api.aboutUsList, which MainActivity loaded earlier.
 */
package technology.strawnetwork.data_entry.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.Activity.BaseActivity;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.PrefManager;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * The user's points and their money value at the redeem rate of the settings.
 */
public class URMoneyFragment extends Fragment {
    private static final String TAG = "urmoneyfrag";
    private TextView points, money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ur_money_fragment, container, false);
        points = view.findViewById(R.id.textView_point_ur_money_fragment);
        money = view.findViewById(R.id.textView_money_ur_money_fragment);
        // Runs on every view creation, so the values refresh whenever the view is rebuilt.
        user_data(PrefManager.getUserId(getActivity()));
        return view;
    }

    private void user_data(String user_id) {
        final BaseActivity activity = (BaseActivity) getActivity();
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "user_profile");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Retrofit.with(activity).setAPI(Constant_Api.url).setParameters(mPostParams).setCallBackListener(new JSONCallback(activity, activity.showProgressBar()) {
            @Override
            protected void onSuccess(int status, JSONObject responce) {
                Log.d(TAG, "responce_success: " + responce.toString());
                activity.hideProgressBar();
                try {
                    // total_point is shown as the server's string and parsed as an int only for
                    // the money value.
                    String total_point = responce.getJSONArray(Constant_Api.tag).getJSONObject(0).getString("total_point");
                    points.setText(total_point + " " + getResources().getString(R.string.point));
                    // money = points * redeem_money / redeem_points, as the leaderboard shows it
                    double value = Integer.parseInt(total_point) * Float.parseFloat(Constant_Api.aboutUsList.getRedeem_money()) / Integer.parseInt(Constant_Api.aboutUsList.getRedeem_points());
                    // With 1234 points, redeem_money "1" and redeem_points "100", the float
                    // product 1234.0 divided by 100 gives 12.34, shown as "12.34" plus the
                    // currency. With 2000 points, redeem_money "1.5" and redeem_points "1000", the
                    // result is 3.0, and the ##.## pattern drops the zeros to give "3".
                    money.setText(new DecimalFormat("##.##").format(value) + " " + Constant_Api.aboutUsList.getRedeem_currency());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing array or total_point key shows the generic wrong message and
                    // leaves both texts unchanged.
                    BaseActivity.showToast(activity, getResources().getString(R.string.wrong));
                }
            }

            @Override
            protected void onFailed(int status, String responce) {
                Log.d(TAG, "responce_error: " + responce);
                activity.hideProgressBar();
                // The server or network message is toasted; both texts keep their layout values.
                BaseActivity.showToast(activity, responce);
            }
        });
    }
}
