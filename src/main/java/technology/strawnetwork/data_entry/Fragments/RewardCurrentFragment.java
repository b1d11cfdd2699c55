/*
 * Loads the signed-in user's reward history and lists it in a RecyclerView. onCreateView inflates
 * the layout and calls user_rewards with the stored user id. The request uses the host
 * BaseActivity's progress bar. onSuccess turns each element of the answer's array into a
 * RewardPointList, sets a new RewardPointAdapter and shows the empty text when no rows were built.
 */
package technology.strawnetwork.data_entry.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.Activity.BaseActivity;
import technology.strawnetwork.data_entry.Adapter.RewardPointAdapter;
import technology.strawnetwork.data_entry.Items.RewardPointList;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.PrefManager;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * The user's reward history, newest first.
 */
public class RewardCurrentFragment extends Fragment {
    private static final String TAG = "rewardcurrentfrag";
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_current_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView_reward_current_fragment);
        emptyText = view.findViewById(R.id.textView_empty_reward_current_fragment);
        // The layout manager is set before the request, so the adapter can be attached whenever
        // the answer arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts each time the view is created, so a rebuilt view fetches the list
        // again.
        user_rewards(PrefManager.getUserId(getActivity()));
        return view;
    }

    private void user_rewards(String user_id) {
        // The host must be a BaseActivity; its progress bar and toast helpers serve this request.
        final BaseActivity activity = (BaseActivity) getActivity();
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", "user_rewards");
        json.addProperty("user_id", user_id);
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("data", API.toBase64(json.toString()));
        Retrofit.with(activity).setAPI(Constant_Api.url).setParameters(mPostParams).setCallBackListener(new JSONCallback(activity, activity.showProgressBar()) {
            @Override
            protected void onSuccess(int status, JSONObject responce) {
                Log.d(TAG, "responce_success: " + responce.toString());
                activity.hideProgressBar();
                List<RewardPointList> rewardPointLists = new ArrayList<>();
                try {
                    JSONArray jsonArray = responce.getJSONArray(Constant_Api.tag);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // An empty adView marks each server row as an ordinary entry; all values
                        // stay strings.
                        rewardPointLists.add(new RewardPointList(object.getString("video_title"), object.getString("activity_type"), object.getString("date"), object.getString("time"), object.getString("points"), ""));
                    }
                } catch (JSONException e) {
                    // A JSON error stops the loop but keeps the rows already built: with three
                    // entries where the second lacks points, only the first is shown.
                    e.printStackTrace();
                }
                recyclerView.setAdapter(new RewardPointAdapter(activity, rewardPointLists));
                // The empty text follows the built list, so a failed parse of the first entry also
                // shows it.
                emptyText.setVisibility(rewardPointLists.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(int status, String responce) {
                Log.d(TAG, "responce_error: " + responce);
                activity.hideProgressBar();
                // On failure the list and the empty text are left as they were, and the error text
                // is toasted.
                BaseActivity.showToast(activity, responce);
            }
        });
    }
}
