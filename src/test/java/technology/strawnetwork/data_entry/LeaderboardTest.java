package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;

import org.junit.Test;

import technology.strawnetwork.data_entry.Activity.LeaderboardActivity;
import technology.strawnetwork.data_entry.Activity.MainActivity;
import technology.strawnetwork.data_entry.Activity.RewardsActivity;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.PrefManager;

public class LeaderboardTest extends AppDriver {

    /** Another user of the server. */
    private String user(String name, String country) {
        // The register answer is an array whose first object carries the new user_id. The email is
        // built from the name, so each name gives a distinct account.
        return call("user_register", "name", name, "email", name + "@example.com", "country_code", country).get(0).getAsJsonObject().get("user_id").getAsString();
    }

    /** The user earns points through a slot call, as the typing screens make it. */
    private void earn(String id, String slotCall, int times) {
        for (int i = 0; i < times; i++) {
            // Each call records one entry for the user. The assertions below show one point per
            // call, so Bea's 10 + 10 calls show as "20".
            call(slotCall, "user_id", id);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt indexes the rows laid out on screen, not adapter positions. The two match
        // only while the list is scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private LeaderboardActivity openBoard(MainActivity main) {
        main.findViewById(R.id.button_leaderboard).performClick();
        return next(main);
    }

    /** Waits for a load whose list shows `count` rows. */
    private static RecyclerView loaded(LeaderboardActivity board, int count) {
        RecyclerView list = board.findViewById(R.id.rv_store);
        // Waits until the adapter count matches, the same number of rows is laid out, and the
        // progress dialog is gone, so the rows are bound and not merely fetched.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count && !board.showProgressBar().isShowing());
        return list;
    }

    @Test
    public void boardRanksUsersThisMonthAndLifetime() {
        // Builds the standings: Bea has 20 points, Chen 8, and Dev 5. Asha signs up with none and
        // is not among the three rows.
        String bea = user("Bea", "GB");
        earn(bea, "office1_update", 10);
        earn(bea, "office2_update", 10);
        earn(user("Chen", "CN"), "school1_update", 8);
        String dev = user("Dev", "IN");
        earn(dev, "school2_update", 5);
        LeaderboardActivity board = openBoard(signUp("Asha", "asha@example.com", "IN"));

        // The top three appear both in the header fields (name1 to name3, point1, earn1) and as
        // list rows. The shown earnings are "$ 0.02" for 20 points and "$ 0.01" for 8.
        RecyclerView list = loaded(board, 3);
        assertEquals("@Bea", text(board, R.id.name1));
        assertEquals("20", text(board, R.id.point1));
        assertEquals("$ 0.02", text(board, R.id.earn1));
        assertEquals(View.VISIBLE, board.findViewById(R.id.flag1).getVisibility());
        assertEquals("@Dev", text(board, R.id.name3));
        assertEquals("3", row(list, 2, R.id.position));
        assertEquals("@Chen", row(list, 1, R.id.name));
        assertEquals("8", row(list, 1, R.id.point));
        assertEquals("$ 0.01", row(list, 1, R.id.earn));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.flag).getVisibility());

        // next month Dev earns 5 more: first of lifetime above Chen, alone on this month's board
        server.clock = Clock.offset(server.clock, Duration.ofDays(40));
        earn(dev, "school2_update", 5);
        // Switching to the lifetime tab reloads the list. Dev's 10 is in second place, so it shows
        // in point2.
        board.findViewById(R.id.lifetime).performClick();
        list = loaded(board, 3);
        assertEquals("@Dev", row(list, 1, R.id.name));
        assertEquals("10", text(board, R.id.point2));

        // refresh reloads the open tab
        earn(dev, "office1_update", 5);
        // The extra 5 points from office1 raise Dev's lifetime total to 15, which appears only
        // after the refresh reloads the open tab.
        board.findViewById(R.id.refresh).performClick();
        list = loaded(board, 3);
        assertEquals("15", text(board, R.id.point2));

        // In the shifted month only Dev has earned anything, 5 + 5 = 10, so the current tab has
        // one row.
        board.findViewById(R.id.current).performClick();
        list = loaded(board, 1);
        assertEquals("@Dev", row(list, 0, R.id.name));
        assertEquals("10", row(list, 0, R.id.point));
    }

    @Test
    public void aLongBoardShowsOnlyEachPlayersOwnFlagAndScrollsWhileReloading() {
        // P0 to P7 have a GB country and 2 points each, and P8 to P15 have no country and 1 point
        // each. The flagged players therefore take positions 0 to 7.
        for (int i = 0; i < 16; i++) {
            earn(user("P" + i, i < 8 ? "GB" : ""), "office1_update", i < 8 ? 2 : 1);
        }
        LeaderboardActivity board = openBoard(signUp("Asha", "asha@example.com", "IN"));
        RecyclerView list = board.findViewById(R.id.rv_store);
        // Only the item count is awaited here, because with 16 items just a screen's worth of rows
        // is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 16 && !board.showProgressBar().isShowing());

        // the rows of players without a country reuse rows that showed a flag
        list.scrollBy(0, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(list.getChildAdapterPosition(row) < 8 ? View.VISIBLE : View.GONE, row.findViewById(R.id.flag).getVisibility());
        }

        // the list is scrolled before the reload answers
        board.findViewById(R.id.refresh).performClick();
        // Scrolls up 600 px while the reload is pending. The wait then requires the reload to
        // finish with 16 items and the progress dialog hidden.
        list.scrollBy(0, -600);
        waitFor(() -> list.getAdapter().getItemCount() == 16 && !board.showProgressBar().isShowing());
    }

    @Test
    public void redeemLinkOpensRewardsWithHistoryAndMoney() {
        MainActivity main = signUp("Asha", "asha@example.com", "IN");
        String me = PrefManager.getUserId(main);
        // Asha earns 10 + 10 + 1 = 21 entries, and the school2_last entry is made last.
        earn(me, "office1_update", 10);
        earn(me, "office2_update", 10);
        earn(me, "school2_last", 1);
        LeaderboardActivity board = openBoard(main);
        // Asha is the only user with points, so the board has exactly one row.
        loaded(board, 1);

        Spanned sentence = (Spanned) ((TextView) board.findViewById(R.id.top_text)).getText();
        // The top sentence is a Spanned carrying a ClickableSpan. The test takes the first span
        // and checks the text it covers.
        ClickableSpan link = sentence.getSpans(0, sentence.length(), ClickableSpan.class)[0];
        assertEquals("View my rewards", sentence.subSequence(sentence.getSpanStart(link), sentence.getSpanEnd(link)).toString());
        // Calls the span's onClick directly, as a tap on the link would.
        link.onClick(board.findViewById(R.id.top_text));
        RewardsActivity rewards = next(board);

        RecyclerView history = rewards.findViewById(R.id.recyclerView_reward_current_fragment);
        TextView money = rewards.findViewById(R.id.textView_money_ur_money_fragment);
        waitFor(() -> history.getChildCount() > 0 && money.length() > 0);
        // The history lists one item per entry, 21 in all, with the newest first: the School 2
        // entry for 1 point is above Office 2. The 21 points show as "0.02 USD".
        assertEquals(21, history.getAdapter().getItemCount());
        assertEquals("School 2", row(history, 0, R.id.textView_title_reward_point_adapter));
        assertEquals("Office 2", row(history, 1, R.id.textView_title_reward_point_adapter));
        assertEquals("1", row(history, 0, R.id.textView_point_reward_point_adapter));
        assertEquals("21 Points", text(rewards, R.id.textView_point_ur_money_fragment));
        assertEquals("0.02 USD", money.getText().toString());
    }

    @Test
    public void noPointsShowsTheEmptyList() {
        LeaderboardActivity board = openBoard(signUp("Asha", "asha@example.com", "IN"));
        // No user on the server has points, so the empty view is shown and the list is hidden.
        waitFor(() -> board.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, board.findViewById(R.id.rv_store).getVisibility());
        assertEquals(0, ((RecyclerView) board.findViewById(R.id.rv_store)).getAdapter().getItemCount());
    }

    @Test
    public void aRepeatedIdIsListedOnce() throws IOException {
        MainActivity main = signUp("Asha", "asha@example.com", "IN");
        // a board answer that names ids 7 and 8, with 7 three times
        String entry = "{\"id\":\"%s\",\"name\":\"%s\",\"country\":\"\",\"points\":\"%s\",\"profile\":\"\",\"country_code\":\"\"}";
        // answering repoints the app at a local server that returns this fixed board. In it, id 7
        // (Bea) appears three times with 9, 4 and 1 points, and id 8 (Chen) once, so two rows are
        // expected.
        HttpServer repeating = answering("{\"" + Constant_Api.tag + "\":[{\"leaderboard_list\":[" + String.format(entry, "7", "Bea", "9") + "," + String.format(entry, "8", "Chen", "5")
                + "," + String.format(entry, "7", "Bea", "4") + "," + String.format(entry, "7", "Bea", "1") + "]}]}");
        try {
            RecyclerView list = loaded(openBoard(main), 2);
            assertEquals("@Bea", row(list, 0, R.id.name));
            // The kept Bea row shows 9, which is both her first and her largest entry.
            assertEquals("9", row(list, 0, R.id.point));
            assertEquals("@Chen", row(list, 1, R.id.name));
        } finally {
            // Stopping in finally closes the port even when an assertion fails. AppDriver's
            // before-test step sets the app's url again for the next test.
            repeating.stop(0);
        }
    }
}
