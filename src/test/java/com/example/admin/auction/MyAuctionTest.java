/*
 * Tests the my-auctions screen and the maintenance check. Auctions that are won, lost and still
 * running are set up on Backend. Each of the four profile rows must open MyAuctionActivity on its
 * own pager page, showing only the matching auctions. The all page loads ten rows at first and
 * fetches more on an upward pull, and a downward pull refreshes it; failed pulls must snap back. A
 * final test turns on Backend maintenance and checks that MainActivity finishes and starts
 * MaintainActivity.
 */
package com.example.admin.auction;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MaintainActivity;
import com.example.admin.auction.ui.activity.MyAuctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.pull;
import static com.example.admin.auction.TestApp.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: my auctions (pages 0–3 from the profile rows); job 26: maintenance notice. */
@RunWith(RobolectricTestRunner.class)
public class MyAuctionTest {
    static ListView list(MyAuctionActivity a, int page) {
        // Finds the page fragment by the tag FragmentPagerAdapter gives it, "android:switcher:" +
        // pager id + ":" + position. The fragment must already exist and have a view.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return f.getView().findViewById(R.id.lv);
    }

    static List<String> rows(ListView lv) {
        List<String> r = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        // Each row is shown as "name period"; a list with no adapter gives an empty list.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            MyAuction.ContentBean b = (MyAuction.ContentBean) ad.getItem(i);
            r.add(b.getHit_shelves_name() + " " + b.getPeriod());
        }
        return r;
    }

    @Test
    public void profileRowsOpenTheFourPagesWithTheUsersAuctions() {
        Backend backend = TestApp.backend();
        int other = TestApp.login(phone(), "pw", true);
        int uid = TestApp.login(phone(), "pw", true);
        // Periods are read before the auctions end, since the rows carry the period that was bid
        // on. The user is the only bidder on 107 and wins it; on 106 the other user bids last and
        // wins.
        int won = backend.shop.products.get(107).period, lost = backend.shop.products.get(106).period;
        backend.bid(uid, 107);
        backend.endCountdown(107);
        backend.bid(uid, 106);
        backend.bid(other, 106);
        backend.endCountdown(106);
        MainActivity main = PayTest.main(1);
        // This bid is placed after the profile screen opens, so 103 is still running when the
        // pages load.
        backend.bid(uid, 103);
        String ing = "小米手环 2 " + backend.shop.products.get(103).period;
        String wonRow = "乐扣 保温杯 " + won, lostRow = "美的 电饭煲 4L " + lost;
        // Expected rows for each page: all shows running, lost and won in that order; then won
        // only, running only and lost only.
        List<List<String>> expect = Arrays.asList(Arrays.asList(ing, lostRow, wonRow), Arrays.asList(wonRow),
                Arrays.asList(ing), Arrays.asList(lostRow));
        int[] rowIds = {R.id.rl_auction_all, R.id.rl_auction_ed, R.id.rl_auction_ing, R.id.rl_auction_default};
        for (int page = 0; page < 4; page++) {
            click(main, rowIds[page]);
            MyAuctionActivity a = TestApp.next(main);
            assertEquals(page, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
            ListView lv = list(a, page);
            TestApp.waitFor(() -> lv.getAdapter() != null);
            assertEquals(expect.get(page), rows(lv));
        }
    }

    @Test
    public void allListLoadsMoreByTenAndRefreshes() {
        Backend backend = TestApp.backend();
        int uid = TestApp.login(phone(), "pw", true);
        // Twelve won auctions of product 105, one per period, so the all list has more than the
        // first page of 10.
        for (int i = 0; i < 12; i++) {
            backend.bid(uid, 105);
            backend.endCountdown(105);
        }
        ActivityController<MyAuctionActivity> c = Robolectric.buildActivity(MyAuctionActivity.class).setup();
        ListView lv = list(c.get(), 0);
        // The list's parent is the pull layout. A positive pull drags down to refresh; a negative
        // pull drags up to load more.
        View ptrl = (View) lv.getParent();
        TestApp.waitFor(() -> lv.getAdapter() != null);
        assertEquals(10, lv.getAdapter().getCount());
        // Requests are routed nowhere while both pulls fail; each must settle back to a
        // translation of 0.
        TestApp.network("", null); // a failed pull closes, and a missed page comes with the next pull
        pull(ptrl, 300);
        TestApp.answered();
        assertEquals(0, lv.getTranslationY(), 0);
        pull(ptrl, -300);
        TestApp.answered();
        assertEquals(0, lv.getTranslationY(), 0);
        TestApp.online();
        // Back online, the upward pull loads the last 2 rows, giving 12 distinct rows.
        pull(ptrl, -300); // scrolls to the last row first
        TestApp.waitFor(() -> lv.getAdapter().getCount() == 12);
        assertEquals(12, rows(lv).stream().distinct().count());

        // A new running auction must appear at the top after a refresh, bringing the count to 13.
        backend.bid(uid, 102);
        lv.setSelection(0);
        idle();
        pull(ptrl, 300);
        TestApp.waitFor(() -> lv.getAdapter().getCount() == 13);
        assertTrue(rows(lv).get(0).startsWith("华为 Mate 9 64G"));
        // There is nothing more to load, so the upward pull must leave all 13 rows in place, still
        // starting with the new auction.
        pull(ptrl, -300); // nothing more: the refreshed rows stay
        TestApp.settle(500);
        assertEquals(13, lv.getAdapter().getCount());
        assertTrue(rows(lv).get(0).startsWith("华为 Mate 9 64G"));

        backend.expireTokens();
        // Holding the shop's monitor keeps Backend from answering. Both screens are destroyed
        // while the renewed tokens are still pending, and TestApp.answered then lets those answers
        // arrive.
        synchronized (backend.shop) { // the renewed tokens come once the screens are closed
            lv.setSelection(0);
            idle();
            pull(ptrl, 300);
            pull(ptrl, -300);
            c.pause().stop().destroy();
            Robolectric.buildActivity(MyAuctionActivity.class).setup().pause().stop().destroy();
        }
        TestApp.answered();
    }

    @Test
    public void maintenanceOnTheStatusHostOpensMaintainAndFinishesMain() {
        Backend backend = TestApp.backend();
        // Points ROOT_URL at a different host; the status request goes there, and Backend is
        // expected to answer it.
        NetworkConfig.ROOT_URL = "http://192.168.0.12:8000/"; // its status host reaches the stand-in through Backend.client()
        MainActivity main = PayTest.main(0);
        // Waits until a log line under tag TAG starts with GetSysStatus; after that, with
        // maintenance off, main neither finishes nor starts anything.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("GetSysStatus")));
        idle();
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        backend.maintenance = true;
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(closed::isFinishing);
        List<String> started = new ArrayList<>();
        // Drains every started intent, because the closing screen may start others besides
        // MaintainActivity.
        for (Intent i; (i = shadowOf(closed).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(MaintainActivity.class.getName()));
        assertTrue(shows(Robolectric.buildActivity(MaintainActivity.class).setup().get(), "系统维护中"));
    }
}
