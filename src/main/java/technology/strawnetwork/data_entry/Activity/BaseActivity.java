/*
 * A base activity that screens extend to share ad handling and UI helpers. For ads, initTapdaq
 * configures the SDK and starts it; once TapdaqInitListener.didInitialise fires, a video and a
 * rewarded video are preloaded, and showSimpleAds later shows whichever ad is ready, trying
 * rewarded video, then video, then interstitial. initAds adds a medium-rectangle banner to a
 * caller's layout and keeps it in the ad field so onDestroy can destroy it. The other methods set
 * up toolbars and show snackbars, toasts, a reusable progress dialog and keyboard hiding.
 */
package technology.strawnetwork.data_entry.Activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.TMBannerAdView;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.listeners.TMInitListener;
import com.tapdaq.sdk.model.rewards.TDReward;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import technology.strawnetwork.data_entry.InterFace.OnSnackbarActionListener;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.ProgressDialog;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Holds the latest snackbar made by either showSnackbar; the action click handler dismisses
     * through this field when it is clicked.
     */
    private Snackbar snackbar;
    /**
     * Starts false and is flipped by the navigation click set in setupToolBarWithMenu.
     */
    public boolean isMenuVisible = false;
    private static String TAG="baseactvivy";
    /**
     * Made lazily by showProgressBar and then reused, so only the message from the first call is
     * ever passed to the dialog.
     */
    private ProgressDialog dialog;
    private static final String INTERSTITIAL_AD_UNIT_ID = "insert-my-interstitial-ad-unit-id";
    private static final String rewardedAdUnitId = "rewardedVideo";
    /**
     * Banner from the most recent initAds call; each call replaces the reference.
     */
    private TMBannerAdView ad;
    /**
     * Placement tag used for every readiness check and show call in showSimpleAds.
     */
    private  String mPlacementTag = "default";




    /**
     * Must run before showSimpleAds can find anything ready, because preloading starts only in
     * didInitialise.
     */
    public void initTapdaq() {
        TapdaqConfig config = Tapdaq.getInstance().config();

        // configure your test devices.
        config.registerTestDevices(4, Arrays.asList("<INSERT_TEST_DEVICE_ID>"));
        config.setAutoReloadAds(true);


        // Marks the user as under GDPR, and the next line records that consent has not been given.
        config.setUserSubjectToGDPR(STATUS.TRUE);


        config.setConsentStatus(STATUS.FALSE);


        // For Age Restricted users
        config.setAgeRestrictedUserStatus(STATUS.UNKNOWN);

        // Init SDK
        Tapdaq.getInstance().initialize(this, getString(R.string.appId), getString(R.string.clientKey), config, new BaseActivity.TapdaqInitListener());
    }

    /**
     * Each call makes a new banner and adds it to mLayout before loading, so the view stays in the
     * layout even if loading fails.
     */
    public void initAds(LinearLayout mLayout)
    {
        Log.d(TAG, "inside_banner load" );
         ad = new TMBannerAdView(this);
        mLayout.addView(ad);

        // The listener only logs, so load and refresh failures appear in logcat under TAG and
        // nothing else happens.
        ad.load(this, TMBannerAdSizes.MEDIUM_RECT, new TMAdListener() {
            @Override
            public void didLoad() {

                Log.d(TAG, "inside_ban_load" );
            }

            @Override
            public void didClick() {

            }

            @Override
            public void didFailToLoad(TMAdError tmAdError) {
                Log.d(TAG, "inside_ban_failload:- " + tmAdError.getErrorMessage()+" , "+tmAdError.getErrorCode());
            }

            @Override
            public void didRefresh() {

            }

            @Override
            public void didFailToRefresh(TMAdError tmAdError) {
                Log.d(TAG, "inside_ban_fail:- " + tmAdError.getErrorMessage()+" , "+tmAdError.getErrorCode());
            }
        });
    }
    /**
     * Shows at most one ad. For example, if a rewarded video and a video are both ready, only the
     * rewarded video is shown; if none of the three is ready, nothing is shown.
     */
    public void showSimpleAds()
    {
        if(Tapdaq.getInstance().isRewardedVideoReady(this, mPlacementTag)){
            Log.d(TAG, "reward load inside" );
            Tapdaq.getInstance().showRewardedVideo(this,mPlacementTag, new RewardedVideoListener());
        }
        else{
            Log.d(TAG, "intrestial load inside" );
            if(Tapdaq.getInstance().isVideoReady(this, mPlacementTag)){
                Log.d(TAG, "intrestial load inside2" );
                Tapdaq.getInstance().showVideo(this, mPlacementTag, new VideoListener());

            }   else if(Tapdaq.getInstance().isInterstitialReady(this, mPlacementTag)){
                // Interstitials reuse VideoListener, so closing one also triggers the video reload
                // in didClose.
                Tapdaq.getInstance().showInterstitial(this, mPlacementTag, new VideoListener());

            }
            Log.d(TAG, "intrestial_not load" );

        }
    }
    @Override
    protected void onDestroy() {
        // The banner of the latest initAds call stops with the screen.
        if (ad != null) {
            ad.destroy(this);
        }
        super.onDestroy();
    }

    /**
     * Inner, not static, so it can pass BaseActivity.this to the load calls.
     */
    class TapdaqInitListener extends TMInitListener {

        /**
         * When Tapdaq has finished initialising
         */
        @Override
        public void didInitialise() {
            super.didInitialise();
            // Preloading happens only here, after initialisation succeeds; a failed init leaves
            // nothing for showSimpleAds to find.
            Tapdaq.getInstance().loadVideo(BaseActivity.this, new VideoListener());
             Tapdaq.getInstance().loadRewardedVideo(BaseActivity.this, new RewardedVideoListener());
        }

        /**
         * If Tapdaq has failed to initialise
         * @param error
         */
        @Override
        public void didFailToInitialise(TMAdError error) {
            super.didFailToInitialise(error);
            // Builds one message: the top error, then one line per sub-error, grouped by key. For
            // example, error 1 "x" with one sub-error 2 "y" under key "A" gives
            // "didFailToInitialise: 1 - x", a newline, then " A - 2: y".
            String errorMessage = String.format(Locale.ENGLISH, "didFailToInitialise: %d - %s", error.getErrorCode(), error.getErrorMessage());

            for (final String sdkError : error.getSubErrors().keySet()) {
                for (final TMAdError sdkAdError : error.getSubErrors().get(sdkError)) {

                    String sdkErrorMessage = String.format(Locale.ENGLISH, "%s - %d: %s", sdkError, sdkAdError.getErrorCode(), sdkAdError.getErrorMessage());
                    errorMessage += "\n ";
                    errorMessage += sdkErrorMessage;
                }
            }

            Log.d(TAG, "inside_fail:- " + errorMessage);
        }
    }

    /**
     * Only logs; the rewarded ad shown by showSimpleAds reports load failures and verified rewards
     * here.
     */
    public class RewardedVideoListener extends TMAdListener {

        @Override
        public void didLoad() {
            Log.d(TAG, "inside_rew_load" );
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            super.didFailToLoad(error);

            // Formats the failure and its sub-errors the same way as didFailToInitialise, with a
            // different prefix.
            String errorMessage = String.format(Locale.ENGLISH, "didFailToLoad: %d - %s", error.getErrorCode(), error.getErrorMessage());

            for (final String sdkError : error.getSubErrors().keySet()) {
                for (final TMAdError sdkAdError : error.getSubErrors().get(sdkError)) {

                    String sdkErrorMessage = String.format(Locale.ENGLISH, "%s - %d: %s", sdkError, sdkAdError.getErrorCode(), sdkAdError.getErrorMessage());
                    errorMessage += "\n ";
                    errorMessage += sdkErrorMessage;
                }
            }

            Log.d(TAG, "inside_vid_fail:- " + errorMessage );
        }

        @Override
        public void didVerify(TDReward tdReward) {
            // Logs the reward's id, tag, name, value, validity and custom JSON on one line.
            Log.d(TAG, String.format(Locale.ENGLISH, "didVerify: ID: %s, Tag: %s. Reward: %s. Value: %d. Valid: %b. Custom Json: %s", tdReward.getRewardId(), tdReward.getTag(),  tdReward.getName(), tdReward.getValue(), tdReward.isValid(), tdReward.getCustom_json().toString()));

        }

    }
    /**
     * Used both for the preload in didInitialise and for videos and interstitials shown by
     * showSimpleAds.
     */
    class VideoListener extends TMAdListener {
        public VideoListener(){}

        @Override
        public void didLoad() {
            Log.d(TAG, "inside_vid_load");
        }


        @Override
        public void didClose() {
            // After a shown ad closes, loads a new video under the fixed tag shown here and passes
            // this listener again, so each later close reloads in turn.
            Tapdaq.getInstance().loadVideo(BaseActivity.this, "dataentry_intrestial", this);
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            super.didFailToLoad(error);
            Log.d(TAG, "inside_vid_fail:- " + error.getErrorCode()+", "+error.getErrorMessage() );
        }
    }

    /**
     * Applies the forward slide only when the context is an AppCompatActivity; any other context
     * is ignored.
     */
    protected static void startActivityAnimation(Context mContext) {
        if (mContext instanceof AppCompatActivity)
            ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void printLog(String TAG, String message) {
        Log.d(TAG, message);
    }

    /**
     * id is a string resource id, shown for the long duration.
     */
    public static void showSnackBar(View view, int id) {
        Snackbar.make(view, id, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public ProgressDialog showProgressBar() {
        // Passes a null message through to the one-argument version.
        return showProgressBar(null);
    }


    /**
     * Returns the dialog without calling show on it; later calls return the first dialog and
     * ignore msg.
     */
    public ProgressDialog showProgressBar(String msg) {
        if (dialog == null)
            dialog = new ProgressDialog(this, msg);
        return dialog;
    }

    public void hideProgressBar() {
        // Does nothing if no dialog was made or it is not showing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Setup toolbar
     *  @param toolbar
     * @param isShowBack
     * @param title
     */
    protected void setToolbar(Toolbar toolbar, boolean isShowBack, String title, TextView titleText) {
        // With a null toolbar nothing is set up; otherwise titleText must not be null.
        if(toolbar != null) {
            // Clears the toolbar's own title so the title appears only in titleText.
            toolbar.setTitle("");
            if(isShowBack) {
                toolbar.setNavigationIcon(R.drawable.ic_black);
            }
            // Zero insets let the custom title layout reach the toolbar edges.
            toolbar.setContentInsetsAbsolute(0,0);
            titleText.setText(title);
            setSupportActionBar(toolbar);
            if(isShowBack) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }
    /**
     * Like setToolbar, but the back control is the given layout and image rather than the
     * toolbar's navigation icon; with isShowBack false, navigationLayout's visibility is left
     * unchanged.
     */
    protected void setToolbarImage(Toolbar toolbar, boolean isShowBack, String title, TextView titleText, LinearLayout navigationLayout, ImageView navigationImage) {
        if(toolbar != null) {
            toolbar.setTitle("");
            if(isShowBack) {
                navigationLayout.setVisibility(View.VISIBLE);
                navigationImage.setImageResource(R.drawable.ic_black);
            }
            toolbar.setContentInsetsAbsolute(0,0);
            titleText.setText(title);
            setSupportActionBar(toolbar);
            if(isShowBack) {
                navigationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }
    /**
     * Unlike the other toolbar helpers, there is no null check, so toolBar, titleText and menuImg
     * must all be non-null.
     */
    public void setupToolBarWithMenu(Toolbar toolBar, String title, TextView titleText,LinearLayout menuImg){
        setSupportActionBar(toolBar);
        menuImg.setVisibility(View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Uses the home-as-up slot to show a menu icon instead of a back arrow.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_menu_black);
        }

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only toggles the flag and does not navigate back.
                isMenuVisible = !isMenuVisible;
            }
        });

        titleText.setText(title);
    }


    /**
     * Show snackbar message
     *
     * @param view
     * @param message
     * @param snackbarDuration
     */
    public void showSnackbar(View view, String message, int snackbarDuration) {
        // A null view means no snackbar is made and the field keeps its old value.
        if (view == null) return;

        snackbar = Snackbar.make(view, message, snackbarDuration);
        // Looks up the snackbar's own text view by the Material id to force white text.
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ContextCompat.getColor(this, R.color.white));

        snackbar.show();
    }

    /**
     * Show snackbar message
     *
     * @param view
     * @param message
     * @param snackbarDuration
     * @param actionMessage
     * @param onSnackbarActionListener
     */
    public void showSnackbar(View view, String message, int snackbarDuration, String actionMessage, final OnSnackbarActionListener onSnackbarActionListener) {
        if (view == null) return;

        snackbar = Snackbar.make(view, message, snackbarDuration);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        // Without a listener no action button is added, even if actionMessage is given.
        if (onSnackbarActionListener != null) {
            snackbar.setAction(actionMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then runs the caller's action.
                    snackbar.dismiss();
                    onSnackbarActionListener.onAction();
                }
            });
        }


        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ContextCompat.getColor(this, R.color.white));

        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide mirrors the forward one applied by startActivityAnimation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
    }

    /**
     * Hide keyboard
     * @param activity
     */
    public void hideKeyboard(Activity activity) {
        // Fall back to a new view if nothing has focus
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 passes no extra hide options.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
