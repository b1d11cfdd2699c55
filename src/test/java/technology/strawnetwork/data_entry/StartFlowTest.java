/*
 * Covers how users enter the app. It checks sign-up and MainActivity's buttons to each screen, and
 * the ad notice on first launch that its dontshow button suppresses. It also checks that register
 * refuses an empty field without calling the server. Finally, it checks launches carrying a
 * video_id extra, which open NotificationDetail, and a payment_withdraw extra, which go on to
 * RewardsActivity.
 */
package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import technology.strawnetwork.data_entry.Activity.LeaderboardActivity;
import technology.strawnetwork.data_entry.Activity.MainActivity;
import technology.strawnetwork.data_entry.Activity.NotificationDetail;
import technology.strawnetwork.data_entry.Activity.Office1;
import technology.strawnetwork.data_entry.Activity.Office2;
import technology.strawnetwork.data_entry.Activity.RewardsActivity;
import technology.strawnetwork.data_entry.Activity.School1;
import technology.strawnetwork.data_entry.Activity.School2;
import technology.strawnetwork.data_entry.Util.Constant_Api;

public class StartFlowTest extends AppDriver {

    @Test
    public void signUpReachesMainWhoseButtonsOpenEachScreen() {
        MainActivity main = signUp("Asha", "asha@example.com", "IN");
        // The settings loaded from the server at sign-up set the slot size of 10.
        assertEquals("10", Constant_Api.aboutUsList.getCaptcha_count());
        int[] buttons = {R.id.button_school_1, R.id.button_school_2, R.id.button_office_1, R.id.button_office_2, R.id.button_leaderboard};
        Class<?>[] screens = {School1.class, School2.class, Office1.class, Office2.class, LeaderboardActivity.class};
        // Buttons and screens are paired by index. Main stays open, so each click starts the next
        // screen from the same activity.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next(main).getClass());
        }
    }

    @Test
    public void adNoticeShowsOnFirstLaunchUntilDismissedForGood() {
        signUp("Asha", "asha@example.com", "IN");
        Dialog notice = adNotice();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.dontshow).performClick();
        assertFalse(notice.isShowing());

        // Clears the record of shown dialogs, so adNotice sees only dialogs from the new launch.
        ShadowDialog.reset();
        launch(new Intent());
        // No notice on the second launch: the dismissal lasts across launches.
        assertNull(adNotice());
    }

    private static Dialog adNotice() {
        // The notice is the shown dialog that contains a dontshow view. Without one, this returns
        // null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dontshow) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void registerRefusesAnEmptyNameOrEmailBeforeSending() {
        Activity register = launch(new Intent());
        ((TextView) register.findViewById(R.id.editText_email)).setText("asha@example.com");
        register.findViewById(R.id.button_sign_up).performClick();
        assertEquals("Please enter your name and email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        // The server reports success "0" for this email, so no registration reached it.
        assertEquals("0", call("user_login", "email", "asha@example.com").get(0).getAsJsonObject().get("success").getAsString());
    }

    @Test
    public void videoLaunchShowsTheVideosTitleOrTheWrongMessage() {
        // The server knows video 2 by the title "Office entry tips". An unknown id such as 404
        // puts the error text in the title field instead.
        NotificationDetail detail = (NotificationDetail) launch(new Intent().putExtra("video_id", "2"));
        TextView title = detail.findViewById(R.id.textView_video_title);
        waitFor(() -> title.length() > 0);
        assertEquals("Office entry tips", title.getText().toString());

        NotificationDetail unknown = (NotificationDetail) launch(new Intent().putExtra("video_id", "404"));
        TextView wrong = unknown.findViewById(R.id.textView_video_title);
        waitFor(() -> wrong.length() > 0);
        assertEquals("Something went wrong", wrong.getText().toString());
    }

    @Test
    public void paymentLaunchGoesOnToTheRewardsScreenOnceSettingsLoad() {
        signUp("Asha", "asha@example.com", "IN");
        // With a user already signed up, the payment extra leads to MainActivity, which then
        // starts RewardsActivity. Main stays open underneath it.
        Activity main = launch(new Intent().putExtra("payment_withdraw", "true"));
        assertTrue(main instanceof MainActivity);
        assertTrue(next(main) instanceof RewardsActivity);
        assertFalse(main.isFinishing());
    }
}
