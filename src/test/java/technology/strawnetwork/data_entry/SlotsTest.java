/*
 * Exercises the four typing slots opened from MainActivity. The user copies the shown values into
 * edit fields, and office slots also need a good or bad remark. Each accepted entry lowers the
 * remaining count from 10 and earns one point on the server. The tests cover refused input, the
 * limit dialog with its single extra point, server answers that are empty, not JSON, or arrive
 * after the screen is paused, and the hourly refill, which follows the server clock.
 */
package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import technology.strawnetwork.data_entry.Activity.BaseActivity;
import technology.strawnetwork.data_entry.Activity.Office1;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.PrefManager;

public class SlotsTest extends AppDriver {
    /**
     * Order matters: enter copies index 0 (shown) into index 1 (typed), and index 2 into index 3.
     */
    private static final int[] OFFICE = {R.id.typing_employe_id, R.id.editText_detail_employee, R.id.typing_attendence, R.id.editText_detail_attendence};
    private static final int[] SCHOOL = {R.id.typing_roll, R.id.editText_detail_roll, R.id.typing_percentage, R.id.editText_detail_percentage};

    /** Signs a new user up and opens a slot from MainActivity, its profile loaded. */
    private BaseActivity open(int button) {
        // A count of "10" means the slot's profile answer has arrived.
        BaseActivity slot = next(clickOn(signUp("Asha", "asha@example.com", "IN"), button));
        waitFor(() -> text(slot, R.id.captcha_remaining).equals("10"));
        return slot;
    }

    private static BaseActivity clickOn(BaseActivity screen, int id) {
        screen.findViewById(id).performClick();
        return screen;
    }

    private static String text(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types what the slot shows, with an office slot's right remark (or the given values, no remark), and presses next. */
    private static void enter(BaseActivity slot, int[] ids, String... typed) {
        ((TextView) slot.findViewById(ids[1])).setText(typed.length > 0 ? typed[0] : text(slot, ids[0]));
        ((TextView) slot.findViewById(ids[3])).setText(typed.length > 0 ? typed[1] : text(slot, ids[2]));
        // The remark rule: attendance above 50 gets good, so 51 is good and 50 is bad. Comparing
        // with == works because callers pass the OFFICE constant itself. Explicitly typed values
        // skip the remark.
        if (typed.length == 0 && ids == OFFICE) {
            clickOn(slot, Integer.parseInt(text(slot, R.id.typing_attendence)) > 50 ? R.id.good : R.id.bad);
        }
        clickOn(slot, R.id.next_button);
    }

    /** One accepted entry: the count goes down by one and the stand-in gives one point. */
    private BaseActivity oneEntryEarnsAPoint(int button, int[] ids) {
        BaseActivity slot = open(button);
        enter(slot, ids);
        // One accepted entry takes the count from 10 to 9.
        waitFor(() -> text(slot, R.id.captcha_remaining).equals("9"));
        assertEquals(1, points(PrefManager.getUserId(slot)));
        return slot;
    }

    @Test
    public void office1EntryEarnsAPointAndTheNextSoundReleasesTheLastPlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        BaseActivity slot = oneEntryEarnsAPoint(R.id.button_office_1, OFFICE);
        enter(slot, OFFICE);
        waitFor(() -> text(slot, R.id.captcha_remaining).equals("8"));
        // After the second entry's sound, the first player has reached END, meaning it was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void office2EntryEarnsAPoint() {
        oneEntryEarnsAPoint(R.id.button_office_2, OFFICE);
    }

    @Test
    public void school1EntryEarnsAPoint() {
        oneEntryEarnsAPoint(R.id.button_school_1, SCHOOL);
    }

    @Test
    public void school2EntryEarnsAPoint() {
        oneEntryEarnsAPoint(R.id.button_school_2, SCHOOL);
    }

    @Test
    public void emptyAndWrongEntriesAreRefused() {
        BaseActivity slot = open(R.id.button_office_2);
        // An empty employee id with attendance "50" is refused before anything else is checked.
        enter(slot, OFFICE, "", "50");
        assertEquals("Please enter the employee ID", ShadowToast.getTextOfLatestToast());
        enter(slot, OFFICE, text(slot, R.id.typing_employe_id), "");
        assertEquals("Please enter the attendance", ShadowToast.getTextOfLatestToast());
        // The shown id with a "1" appended no longer matches.
        enter(slot, OFFICE, text(slot, R.id.typing_employe_id) + "1", text(slot, R.id.typing_attendence));
        assertEquals("Wrong entry. Type the values exactly as shown.", ShadowToast.getTextOfLatestToast());
        // The refused entries changed neither the count nor the points.
        assertEquals("10", text(slot, R.id.captcha_remaining));
        assertEquals(0, points(PrefManager.getUserId(slot)));
    }

    @Test
    public void office1RefusesTheWrongRemark() {
        BaseActivity slot = open(R.id.button_office_1);
        // Picks the remark opposite to the rule used in enter, then types both values correctly.
        clickOn(slot, Integer.parseInt(text(slot, R.id.typing_attendence)) > 50 ? R.id.bad : R.id.good);
        enter(slot, OFFICE, text(slot, R.id.typing_employe_id), text(slot, R.id.typing_attendence));
        assertEquals("Wrong entry. Type the values exactly as shown.", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(slot, R.id.captcha_remaining));
        assertEquals(0, points(PrefManager.getUserId(slot)));
    }

    @Test
    public void anEmptyProfileAnswerShowsTheWrongMessage() throws IOException {
        BaseActivity main = signUp("Asha", "asha@example.com", "IN");
        // Every call now returns an empty tag array, so the profile load of the newly opened slot
        // fails.
        HttpServer empty = answering("{\"" + Constant_Api.tag + "\":[]}");
        try {
            next(clickOn(main, R.id.button_office_1));
            waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void aProfileAnswerAfterLeavingStartsNoTimerUntilTheUserIsBack() {
        // Takes the started intent without building it, so this test controls the slot's
        // lifecycle.
        Intent intent = shadowOf(clickOn(signUp("Asha", "asha@example.com", "IN"), R.id.button_office_1)).getNextStartedActivity();
        ActivityController<Office1> office;
        // the stand-in answers only once the user has left the screen
        synchronized (server) {
            // setup and pause both run inside the block, so the screen is already paused before
            // the lock on the server is released.
            office = Robolectric.buildActivity(Office1.class, intent).setup().pause();
        }
        waitFor(() -> text(office.get(), R.id.captcha_remaining).equals("10"));
        // The count arrived while the screen was paused, but no countdown was started.
        assertEquals("", text(office.get(), R.id.time_remaining));

        office.resume();
        // At the fixed 10:15, 45 minutes remain until the hour. Time elapsed during the test can
        // show 44, hence the 4[45] pattern.
        waitFor(() -> text(office.get(), R.id.time_remaining).matches("4[45]:\\d\\d Sec"));
    }

    @Test
    public void anAnswerThatIsNotJsonIsRecordedAndShown() throws IOException {
        BaseActivity slot = open(R.id.button_office_1);
        // Every answer is now plain text rather than JSON.
        HttpServer down = answering("Service Unavailable");
        try {
            enter(slot, OFFICE);
            // The raw body is shown in a snackbar, the count stays at 10, and exactly one file is
            // written under Data Entry/ACR.
            waitFor(() -> slot.findViewById(R.id.snackbar_text) != null);
            assertEquals("Service Unavailable", text(slot, R.id.snackbar_text));
            assertEquals("10", text(slot, R.id.captcha_remaining));
            assertEquals(1, new File(slot.getFilesDir(), "Data Entry/ACR").list().length);
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void atTheLimitTheExtraPointIsGrantedOnce() {
        BaseActivity slot = open(R.id.button_school_1);
        String user = PrefManager.getUserId(slot);
        // Ten accepted entries take the count from 9 down to 0, each awaited exactly.
        for (int left = 9; left >= 0; left--) {
            String expected = String.valueOf(left);
            enter(slot, SCHOOL);
            waitFor(() -> text(slot, R.id.captcha_remaining).equals(expected));
        }
        // An eleventh entry at 0 opens the limit dialog instead, and points stay at 10.
        enter(slot, SCHOOL);
        Dialog limit = waitForDialog(slot);
        assertEquals(10, points(user));
        assertTrue(((TextView) limit.findViewById(R.id.textview_privacy_policy)).getText().toString().startsWith("You have used all 10 entries of this slot"));

        limit.findViewById(R.id.ok).performClick();
        // Pressing ok grants one extra point (11). The wait also covers the progress dialog
        // closing.
        waitFor(() -> points(user) == 11 && !slot.showProgressBar().isShowing());

        enter(slot, SCHOOL);
        // A second try after the limit gets the limit dialog again. Its ok now opens an
        // "exhausted" dialog, which is the latest one shown, and grants nothing.
        waitForDialog(slot).findViewById(R.id.ok).performClick();
        Dialog exhausted = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) exhausted.findViewById(R.id.textview_privacy_policy)).getText().toString().startsWith("Extra point is exhausted"));
        assertEquals(11, points(user));
    }

    @Test
    public void theCountRefillsOnlyAfterTheHourTurns() {
        BaseActivity slot = open(R.id.button_school_2);
        enter(slot, SCHOOL);
        waitFor(() -> text(slot, R.id.captcha_remaining).equals("9"));

        // the countdown ends within the same server hour: nothing is refilled
        endCountdown(slot);
        assertEquals("9", text(slot, R.id.captcha_remaining));

        // Moving the server to 11:15 means the next end of the countdown refills the count to 10.
        server.clock = Clock.offset(server.clock, Duration.ofHours(1));
        endCountdown(slot);
        assertEquals("10", text(slot, R.id.captcha_remaining));
    }

    /** Lets the countdown to the end of the hour (45 minutes at 10:15) run out and the next one start. */
    private static void endCountdown(BaseActivity slot) {
        // Advances the looper clock past the countdown, then waits for the new countdown to show
        // 44 or 45 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        waitFor(() -> text(slot, R.id.time_remaining).matches("4[45]:\\d\\d Sec"));
    }

    private static Dialog waitForDialog(BaseActivity slot) {
        // Only a showing dialog that has the textview_privacy_policy view counts, so other dialogs
        // on screen are ignored.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.textview_privacy_policy) != null);
        return ShadowDialog.getLatestDialog();
    }
}
