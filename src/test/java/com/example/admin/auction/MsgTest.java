/*
 * Tests the message centre opened from Main2Activity. A finished auction gives the user a win
 * message. The win row and the system row each have a red dot, and each dot must clear once every
 * row of that list has been opened.
 */
package com.example.admin.auction;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.MsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.text;
import static com.example.admin.auction.UserTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the message centre, its red dots, and the full lists that mark messages read. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    /** Reads every unread row of the list the row opens, then comes back to the message centre. */
    static void readAll(ActivityController<MsgActivity> c, int row) {
        // Runs pending main-looper work first, so the centre's rows respond before the click.
        idle();
        c.get().findViewById(row).performClick();
        // The list screen is the activity started by the row; UserTest.rows reads back its row
        // texts.
        ListView lv = TestApp.next(c.get()).findViewById(R.id.lv);
        TestApp.waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            int at = i;
            // Clicks each row in turn and waits until that row loses its unread prefix before
            // moving to the next one.
            lv.performItemClick(null, i, i);
            TestApp.waitFor(() -> !rows(lv).get(at).startsWith("[未读]"));
        }
        // Puts the centre through pause and resume before the caller checks its red dots.
        c.pause().resume();
    }

    @Test
    public void latestMessagesRedDotsAndReading() {
        Backend backend = TestApp.backend();
        int uid = TestApp.login(phone(), "secret1", true);
        // The bid must return 0 before the auction is ended; the win message is built from it.
        assertEquals(0, backend.bid(uid, 102));
        backend.endCountdown(102);

        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        home.findViewById(R.id.iv_msg).performClick();
        ActivityController<MsgActivity> c = Robolectric.buildActivity(MsgActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MsgActivity m = c.get();
        TestApp.waitFor(() -> text(m, R.id.tv_msg_win).startsWith("恭喜"));
        // The latest win text names product 102 and the 0.1 price the single bid reached.
        assertEquals("恭喜您成功竞拍到华为 Mate 9 64G,请在3天内以成交价格0.1购买商品。", text(m, R.id.tv_msg_win));
        assertEquals("积分抽奖上线", text(m, R.id.tv_msg_system));
        // Both dots are visible at first. Reading the win list clears only its own dot; reading
        // the system list clears the other one.
        TestApp.waitFor(() -> m.findViewById(R.id.iv_msg_red_point2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_msg_red_point).getVisibility());

        readAll(c, R.id.rl_msg_win);
        TestApp.waitFor(() -> m.findViewById(R.id.iv_msg_red_point2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_msg_red_point).getVisibility());
        readAll(c, R.id.rl_msg_system);
        TestApp.waitFor(() -> m.findViewById(R.id.iv_msg_red_point).getVisibility() == View.GONE);
    }
}
