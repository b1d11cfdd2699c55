/*
 * Shows a two-tab leaderboard, current and lifetime, filling a RecyclerView and a three-place
 * podium from the server. A tab click, a refresh or onResume marks the tab in current_tab, clears
 * the lists and posts a Base64-encoded JSON request. It then parses the nested "leaderboard_list"
 * arrays, drops repeated ids and rebinds the list. setdata then builds a redeem-rate banner whose
 * trailing link opens the rewards screen, and writes points, names, earnings and flags for the
 * first three entries. The nested Tapdaq listeners load an interstitial and a rewarded video once
 * the SDK is initialised; the interstitial listener shows the video whenever it finishes loading.
 */
package technology.strawnetwork.data_entry.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.model.rewards.TDReward;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import technology.strawnetwork.data_entry.Adapter.LeaderboardAdapter;
import technology.strawnetwork.data_entry.Items.LeaderboardModel;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.API;
import technology.strawnetwork.data_entry.Util.CircularTextView;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.MessageDialog;
import technology.strawnetwork.data_entry.Util.Method;
import technology.strawnetwork.data_entry.retrofit.JSONCallback;
import technology.strawnetwork.data_entry.retrofit.Retrofit;

/**
 * Calls the inherited helpers initTapdaq, initAds, setToolbarImage, showProgressBar,
 * hideProgressBar, printLog and showSimpleAds, and adds the leaderboard screen's own loading and
 * drawing.
 */
public class LeaderboardActivity extends BaseActivity {

    /**
     * Rewarded-video callbacks: a verified reward is only logged, and didLoad does nothing, so
     * this listener never shows the rewarded video itself.
     */
    public class RewardedVideoListener extends TMAdListener {
        @Override
        public void didVerify(TDReward tdReward) {
            Log.i("MEDIATION-SAMPLE", String.format(Locale.ENGLISH, "didVerify: ID: %s, Tag: %s. Reward: %s. Value: %d. Valid: %b. Custom Json: %s", tdReward.getRewardId(), tdReward.getTag(), tdReward.getName(), tdReward.getValue(), tdReward.isValid(),tdReward.getCustom_json().toString()));
        }

        @Override
        public void didLoad() {
        }


    }




    /**
     * Log tag used by every debug line in this activity.
     */
    private static final String TAG = "storeactivity";

    private Method method;
    private LayoutAnimationController layoutAnimationController;

    /**
     * Collects the parsed entries of the latest response; it is cleared at the start of each fetch
     * before new entries are appended.
     */
    private List<LeaderboardModel> leaderboardList = new ArrayList<>();
    /**
     * The list setdata reads for the podium. After a successful load it points at the same object
     * as leaderboardList, so a later clear() on either empties both.
     */
    private List<LeaderboardModel> leaderboard = new ArrayList<>();
    private LeaderboardAdapter leaderboardAdapter;
    private int k = 0;
    private RecyclerView rvLeaderboard;
    private TextView refresh;
    private RelativeLayout emptyText;

    private CircleImageView circleImageView1, circleImageView2, circleImageView3;
    private TextView name1, name2, name3;
    private TextView points1, points2, points3;
    private TextView earn1, earn2, earn3;
    private CircleImageView flag1, flag2, flag3;

    private TextView current,lifetime;
    /**
     * 1 means the current tab is active and 2 means lifetime; refresh and onResume use it to
     * reload the tab last opened, and any other value makes them load nothing.
     */
    private int current_tab = 1;
    private TextView top_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard);
        initTapdaq();
        method=new Method(this);
        LinearLayout linearLayout = findViewById(R.id.linearLayout_ad_adapter);
        // A failure while setting up the banner ads is only printed, so the rest of the screen
        // still builds.
        try {
            initAds(linearLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
        current=findViewById(R.id.current);
        lifetime=findViewById(R.id.lifetime);
        top_text=findViewById(R.id.top_text);

        // Rank badges share one fill and a white stroke, with stroke width 3, 2 and 1 for first,
        // second and third place.
        CircularTextView second_pos = findViewById(R.id.second_pos);
        second_pos.setStrokeWidth(2);
        second_pos.setStrokeColor("#ffffff");
        second_pos.setSolidColor("#ffd973");

        CircularTextView first_pos = findViewById(R.id.first_pos);
        first_pos.setStrokeWidth(3);
        first_pos.setStrokeColor("#ffffff");
        first_pos.setSolidColor("#ffd973");


        CircularTextView third_pos = findViewById(R.id.third_pos);
        third_pos.setStrokeWidth(1);
        third_pos.setStrokeColor("#ffffff");
        third_pos.setSolidColor("#ffd973");


        circleImageView1=findViewById(R.id.profile_image1);
        circleImageView2=findViewById(R.id.profile_image2);
        circleImageView3=findViewById(R.id.profile_image3);
        points1=findViewById(R.id.point1);
        points2=findViewById(R.id.point2);
        points3=findViewById(R.id.point3);
        name1=findViewById(R.id.name1);
        name2=findViewById(R.id.name2);
        name3=findViewById(R.id.name3);
        earn1=findViewById(R.id.earn1);
        earn2=findViewById(R.id.earn2);
        earn3=findViewById(R.id.earn3);
        flag1=findViewById(R.id.flag1);
        flag2=findViewById(R.id.flag2);
        flag3=findViewById(R.id.flag3);

        setToolbarImage(findViewById(R.id.toolbar),true,getResources().getString(R.string.leaderboard),findViewById(R.id.tv_toolbar_title),findViewById(R.id.navigation_layout),findViewById(R.id.navigation));

        emptyText = findViewById(R.id.empty_list);
        refresh=findViewById(R.id.refresh);
        rvLeaderboard = findViewById(R.id.rv_store);
        layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvLeaderboard.setLayoutManager(mLayoutManager);
        rvLeaderboard.setItemAnimator(new DefaultItemAnimator());
        rvLeaderboard.setLayoutAnimation(layoutAnimationController);
        // Starts bound to the empty leaderboard list; each successful fetch replaces this adapter
        // with a new one over the parsed list.
        leaderboardAdapter = new LeaderboardAdapter(this, leaderboard);
        rvLeaderboard.setAdapter(leaderboardAdapter);
        leaderboardAdapter.notifyDataSetChanged();

        // Reloads whichever tab is active, using the same path as a tab click, so the request and
        // the list clearing run again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_tab==1){
                    openCurrent();
                } else if (current_tab==2){
                    openLifeTime();
                }
            }
        });

        // Tab clicks always refetch, even when the tapped tab is already selected.
        current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrent();
            }
        });

        lifetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLifeTime();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including the first start right after onCreate, so
        // the first data load happens here rather than in onCreate. Without a network only an
        // alert is shown and the list is left as it was.
        if (Method.isNetworkAvailable(this)) {
            if (current_tab==1){
                openCurrent();
            } else if (current_tab==2){
                openLifeTime();
            }
        } else {
            method.alertBox(getResources().getString(R.string.internet_connection),false,LeaderboardActivity.this);
        }
    }

    /**
     * Marks the current tab as selected by giving it white text on the filled background and the
     * other tab black text on the outline background, then fetches.
     */
    private void openCurrent(){
        current_tab=1;
        current.setTextColor(getResources().getColor(R.color.white));
        current.setBackground(getResources().getDrawable(R.drawable.home_button_bg));
        lifetime.setTextColor(getResources().getColor(R.color.black));
        lifetime.setBackground(getResources().getDrawable(R.drawable.home_outline_bg));
        getData();
    }

    /**
     * Mirror of openCurrent for the lifetime tab, storing 2 so that refresh and onResume load
     * lifetime data.
     */
    private void openLifeTime(){
        current_tab=2;
        lifetime.setTextColor(getResources().getColor(R.color.white));
        lifetime.setBackground(getResources().getDrawable(R.drawable.home_button_bg));
        current.setTextColor(getResources().getColor(R.color.black));
        current.setBackground(getResources().getDrawable(R.drawable.home_outline_bg));
        getDataLifetime();
    }

    /**
     * Loads the lifetime board. The request is the Gson serialisation of a new API object plus
     * method_name "leaderboard_lifetime", Base64-encoded under the single "data" parameter. It
     * differs from getData only in that name and in reading each entry's "total_points" instead of
     * "points".
     */
    private void getDataLifetime() {
        leaderboardList.clear();
        leaderboard.clear();
        // Notifying the adapter right after clearing removes the old rows before the response
        // arrives.
        leaderboardAdapter.notifyDataSetChanged();
        k = 1;

        Gson gSon = new Gson();
        JsonObject convertedObject = (JsonObject) gSon.toJsonTree(new API());
        convertedObject.addProperty("method_name","leaderboard_lifetime");
        HashMap<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(convertedObject.toString()));
        try {
            String url=Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            // The progress dialog created here is passed to the callback, and both onSuccess and
            // onFailed call hideProgressBar to close it.
            Retrofit.with(this)
                    .setAPI(url)
                    .setParameters(params)
                    .setCallBackListener(new JSONCallback(this, showProgressBar(getResources().getString(R.string.loading))) {
                        @Override
                        protected void onSuccess(int resultCode, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());

                            try {
                                // The response holds an array under Constant_Api.tag, and each
                                // element carries its own "leaderboard_list". Entries from all
                                // elements are appended in order, so two elements with two entries
                                // each give four rows.
                                JSONArray jsonArray = response.getJSONArray(Constant_Api.tag);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject mainObj = jsonArray.getJSONObject(i);
                                    JSONArray jsonArray_Leaderboard = mainObj.getJSONArray("leaderboard_list");

                                    for (int j = 0; j < jsonArray_Leaderboard.length(); j++) {
                                        JSONObject obj = jsonArray_Leaderboard.getJSONObject(j);
                                        leaderboardList.add(new LeaderboardModel(
                                                obj.getString("id"),
                                                obj.getString("name"),
                                                obj.getString("country"),
                                                obj.getString("total_points"),
                                                obj.getString("profile"),
                                                obj.getString("country_code"))
                                        );
                                    }

                                }

                            } catch (JSONException e) {
                                // A JSONException stops parsing at the bad field, but entries
                                // added before it stay and the code below still runs. If any entry
                                // was read, the visibility set here is switched back to showing
                                // the list.
                                rvLeaderboard.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                printLog(TAG, "jsonexception  " + e.getMessage());
                            }

                            // drop later entries that repeat an earlier id
                            for (int i = 0; i < leaderboardList.size(); i++) {

                                for (int j = i + 1; j < leaderboardList.size(); j++) {
                                    if (leaderboardList.get(i).getId().equals(leaderboardList.get(j).getId())) {
                                        leaderboardList.remove(j);
                                        // Steps j back after removal because the next entry has
                                        // shifted into index j. For example, ids [a,b,a,c,b]
                                        // become [a,b,c,b] at i=0 and [a,b,c] at i=1.
                                        j--;
                                    }

                                }
                            }

                            // setdata reads the podium from leaderboard, so it must hold the
                            // filtered list before setdata runs.
                            leaderboard = leaderboardList;

                            if (leaderboardList.size() == 0) {
                                rvLeaderboard.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                rvLeaderboard.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }
                            setdata();
                            hideProgressBar();
                            // A new adapter over the filled list replaces the bound one. The next
                            // fetch's clear and notify then act on this adapter and on this same
                            // list.
                            leaderboardAdapter = new LeaderboardAdapter(LeaderboardActivity.this, leaderboardList);
                            rvLeaderboard.setAdapter(leaderboardAdapter);
                            leaderboardAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onFailed(int errorCode, String message) {
                            Log.d(TAG, "responce_error: " + message.toString());
                            hideProgressBar();
                        }
                    });

        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            // Raised while building or sending the request; the dialog shows the exception message
            // and its retry button checks the network again before calling getDataLifetime.
            new MessageDialog(this)
                    .setMessage(e.getMessage())
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Method.isNetworkAvailable(LeaderboardActivity.this)) {
                                getDataLifetime();
                            } else {
                                method.alertBox(getResources().getString(R.string.internet_connection),false,LeaderboardActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the current board with the same flow as getDataLifetime, sending method_name
     * "leaderboard" and reading each entry's "points" field into the model.
     */
    private void getData() {
        leaderboardList.clear();
        leaderboard.clear();
        leaderboardAdapter.notifyDataSetChanged();
        k = 1;

        Gson gSon = new Gson();
        JsonObject convertedObject = (JsonObject) gSon.toJsonTree(new API());
        convertedObject.addProperty("method_name","leaderboard");
        HashMap<String, String> params = new HashMap<>();
        params.put("data", API.toBase64(convertedObject.toString()));
        try {
            String url=Constant_Api.url;
            Log.d(TAG, "realurl: " + url);
            Retrofit.with(this)
                    .setAPI(url)
                    .setParameters(params)
                    .setCallBackListener(new JSONCallback(this, showProgressBar(getResources().getString(R.string.loading))) {
                        @Override
                        protected void onSuccess(int resultCode, JSONObject response) {
                            Log.d(TAG, "responce_success: " + response.toString());

                            try {
                                // Same nesting as the lifetime response: every element's
                                // "leaderboard_list" is appended to leaderboardList in server
                                // order.
                                JSONArray jsonArray = response.getJSONArray(Constant_Api.tag);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject mainObj = jsonArray.getJSONObject(i);
                                    JSONArray jsonArray_Leaderboard = mainObj.getJSONArray("leaderboard_list");

                                    for (int j = 0; j < jsonArray_Leaderboard.length(); j++) {
                                        JSONObject obj = jsonArray_Leaderboard.getJSONObject(j);
                                        leaderboardList.add(new LeaderboardModel(
                                                obj.getString("id"),
                                                obj.getString("name"),
                                                obj.getString("country"),
                                                obj.getString("points"),
                                                obj.getString("profile"),
                                                obj.getString("country_code"))
                                        );
                                    }

                                }

                            } catch (JSONException e) {
                                // Partial parses behave as in getDataLifetime: entries read before
                                // the error are kept, deduplicated and shown.
                                rvLeaderboard.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                printLog(TAG, "jsonexception  " + e.getMessage());
                            }

                            // drop later entries that repeat an earlier id
                            for (int i = 0; i < leaderboardList.size(); i++) {

                                for (int j = i + 1; j < leaderboardList.size(); j++) {
                                    if (leaderboardList.get(i).getId().equals(leaderboardList.get(j).getId())) {
                                        leaderboardList.remove(j);
                                        j--;
                                    }

                                }
                            }

                            // The shared list object lets setdata read the result and the
                            // following fetch clear it.
                            leaderboard = leaderboardList;

                            if (leaderboardList.size() == 0) {
                                rvLeaderboard.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                rvLeaderboard.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }
                            setdata();
                            hideProgressBar();
                            leaderboardAdapter = new LeaderboardAdapter(LeaderboardActivity.this, leaderboardList);
                            rvLeaderboard.setAdapter(leaderboardAdapter);
                            leaderboardAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onFailed(int errorCode, String message) {
                            // Only logs and hides the progress dialog; no retry is offered on a
                            // server-side failure.
                            Log.d(TAG, "responce_error: " + message.toString());
                            hideProgressBar();
                        }
                    });

        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.getMessage());
            hideProgressBar();
            // The retry path here calls getData again, so the request is rebuilt from a fresh API
            // object each time.
            new MessageDialog(this)
                    .setMessage(e.getMessage())
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Method.isNetworkAvailable(LeaderboardActivity.this)) {
                                getData();
                            } else {
                                method.alertBox(getResources().getString(R.string.internet_connection),false,LeaderboardActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the banner from the global redeem settings, then fills the podium from the first
     * three entries of leaderboard. For redeem points "1000", money "1" and currency "USD", the
     * text reads "1000", the point string, the equal string, "1 USD" and the redeem_value string,
     * joined by spaces.
     */
    private void setdata() {
        String first_str=Constant_Api.aboutUsList.getRedeem_points()+" "+getResources().getString(R.string.point)+" "+getResources().getString(R.string.equal)+" "+Constant_Api.aboutUsList.getRedeem_money()+" "+Constant_Api.aboutUsList.getRedeem_currency();
        String last_str=getResources().getString(R.string.redeem_value);
        String set_str=first_str+" "+last_str;

        SpannableString spannableString = new SpannableString(set_str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping the link runs the inherited showSimpleAds and then starts
                // RewardsActivity.
                showSimpleAds();
                startActivity(new Intent(LeaderboardActivity.this, RewardsActivity.class));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the ClickableSpan's own underline; the underline and bold on the link
                // come from the two spans set below.
                ds.setUnderlineText(false);
            }
        };

        // the link text is the last 15 characters ("View my rewards"), however long the rate is
        int link_end = set_str.length();
        spannableString.setSpan(clickableSpan, link_end - 15, link_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, link_end - 15, link_end, 0);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, link_end - 15, link_end, 0);
        top_text.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the press colour on the link.
        top_text.setMovementMethod(LinkMovementMethod.getInstance());
        top_text.setHighlightColor(Color.TRANSPARENT);

        // With fewer than three entries the podium is emptied, so it shows no leaders of an
        // earlier load.
        if (leaderboard.size() < 3) {
            for (TextView podium : new TextView[]{name1, name2, name3, points1, points2, points3, earn1, earn2, earn3}) {
                podium.setText("");
            }
            for (CircleImageView podium : new CircleImageView[]{circleImageView1, circleImageView2, circleImageView3}) {
                Glide.with(this).clear(podium);
                podium.setImageResource(R.drawable.data_inside);
            }
            flag1.setVisibility(View.GONE);
            flag2.setVisibility(View.GONE);
            flag3.setVisibility(View.GONE);
            return;
        }

        // Podium slots 1 to 3 take entries 0 to 2 in server order after duplicates are removed; no
        // sorting happens in this activity.
        Glide.with(this)
                .load(leaderboard.get(0).getProfile())
                .centerCrop()
                .placeholder(R.drawable.data_inside)
                .into(circleImageView1);

        Glide.with(this)
                .load(leaderboard.get(1).getProfile())
                .centerCrop()
                .placeholder(R.drawable.data_inside)
                .into(circleImageView2);

        Glide.with(this)
                .load(leaderboard.get(2).getProfile())
                .centerCrop()
                .placeholder(R.drawable.data_inside)
                .into(circleImageView3);

        // DecimalFormat uses only the last grouping interval, so this pattern groups by threes.
        // Points parsed from "1234567" show as 1,234,567 with the default locale's separator, and
        // any fraction is rounded away.
        DecimalFormat formatter = new DecimalFormat("##,##,###");

        points1.setText(formatter.format(Double.parseDouble(leaderboard.get(0).getPoints())));
        points2.setText(formatter.format(Double.parseDouble(leaderboard.get(1).getPoints())));
        points3.setText(formatter.format(Double.parseDouble(leaderboard.get(2).getPoints())));

        name1.setText("@"+leaderboard.get(0).getName());
        name2.setText("@"+leaderboard.get(1).getName());
        name3.setText("@"+leaderboard.get(2).getName());

        // Shows at most two decimals and drops trailing zeros: 2.5 stays "2.5", 2.456 becomes
        // "2.46" and 3.0 becomes "3".
        DecimalFormat money = new DecimalFormat("##.##");
        // calculate_rate parses the same points with parseInt, so a points value with a decimal
        // part formats above but throws here.
        earn1.setText("$ "+money.format(calculate_rate(Constant_Api.aboutUsList.getRedeem_points(),Constant_Api.aboutUsList.getRedeem_money(),leaderboard.get(0).getPoints())));
        earn2.setText("$ "+money.format(calculate_rate(Constant_Api.aboutUsList.getRedeem_points(),Constant_Api.aboutUsList.getRedeem_money(),leaderboard.get(1).getPoints())));
        earn3.setText("$ "+money.format(calculate_rate(Constant_Api.aboutUsList.getRedeem_points(),Constant_Api.aboutUsList.getRedeem_money(),leaderboard.get(2).getPoints())));

        String country_code1=leaderboard.get(0).getCountry_code();
        String country_code2=leaderboard.get(1).getCountry_code();
        String country_code3=leaderboard.get(2).getCountry_code();

        // The condition is true only for a non-empty code. Without a code the flag is hidden, so an
        // earlier player's flag does not stay.
        if(!country_code1.equals("") || !country_code1.isEmpty()) {
            flag1.setVisibility(View.VISIBLE);
            // The two-letter code is turned into a drawable id by Method.getFlagMasterResID, and
            // that id is set on the flag view.
            flag1.setImageResource(Method.getFlagMasterResID(country_code1));
        } else {
            flag1.setVisibility(View.GONE);
        }

        if(!country_code2.equals("") || !country_code2.isEmpty()) {
            flag2.setVisibility(View.VISIBLE);
            flag2.setImageResource(Method.getFlagMasterResID(country_code2));
        } else {
            flag2.setVisibility(View.GONE);
        }

        if(!country_code3.equals("") || !country_code3.isEmpty()) {
            flag3.setVisibility(View.VISIBLE);
            flag3.setImageResource(Method.getFlagMasterResID(country_code3));
        } else {
            flag3.setVisibility(View.GONE);
        }


    }

    /**
     * Converts total_point_str points to money at the ratio redeem_money per redeem_points. For
     * example, redeem_points="1000", redeem_money="1", total_point_str="2500" gives 2.5.
     * redeem_points and total_point_str must be integer strings or parseInt throws. Because the
     * division is done in floating point, redeem_points="0" gives Infinity instead of an exception.
     */
    public double calculate_rate(String redeem_points,String redeem_money,String total_point_str) {
        int points=Integer.parseInt(redeem_points);
        float coins=Float.parseFloat(redeem_money);
        int points_got=Integer.parseInt(total_point_str);
        // The product and quotient are computed in float and only widened to double on return. For
        // example, 1000 points at 1 money per 3 points gives 333.33334 rather than the double
        // 333.3333333333333.
        return (points_got*coins)/points;
    }

    /**
     * Once the Tapdaq SDK reports initialisation, it requests both placements: the interstitial
     * video with a VideoListener and the rewarded video with a RewardedVideoListener.
     */
    class TapdaqInitListener extends TMInitListener {

        @Override
        public void didInitialise() {
            super.didInitialise();
            Tapdaq.getInstance().loadVideo(LeaderboardActivity.this, "dataentry_intrestial", new VideoListener());
            Tapdaq.getInstance().loadRewardedVideo(LeaderboardActivity.this,"dataentry_reawrd",new RewardedVideoListener());
        }
    }

    /**
     * Interstitial callbacks that show the video as soon as it loads. After a close, the listener
     * reloads the placement, and that load's didLoad shows it again.
     */
    class VideoListener extends TMAdListener {

        @Override
        public void didLoad() {
            // A new VideoListener is passed to showVideo, so the close callback reaches that new
            // instance, which then performs the reload.
            Tapdaq.getInstance().showVideo(LeaderboardActivity.this, "dataentry_intrestial", new VideoListener());
        }

        @Override
        public void didClose() {
            Tapdaq.getInstance().loadVideo(LeaderboardActivity.this, "dataentry_intrestial",this);
        }
    }
}
