/*
 * Robolectric tests that drive the app against the in-process backend from TestApp. One opens the
 * auction home from PaySuccessActivity, then checks the gift dialog, product grid, countdown text,
 * token, sign-in, update dialog and tab switching. Another walks the ten-yuan, kind and find tabs
 * and recreates the activity on the find tab. A third checks a countdown on the collection list.
 * Helpers list adapter item names and look up fragments by class name.
 */
package com.example.admin.auction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.ui.activity.CollectActivity;
import com.example.admin.auction.ui.activity.CompensateActivity;
import com.example.admin.auction.ui.activity.Dialog2Activity;
import com.example.admin.auction.ui.activity.DrawActivity;
import com.example.admin.auction.ui.activity.FirstRechargeActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.PaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.phone;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Auction home (MainActivity) and its tabs: jobs 9 and 10. */
@RunWith(RobolectricTestRunner.class)
public class AuctionHomeTest {
    /**
     * Shared backend whose users, products and records the tests read and change directly.
     */
    private final Backend backend = TestApp.backend();

    /** MainActivity as PaySuccessActivity opens it in auction mode (the flag LaunchActivity stores). */
    private MainActivity openHome() {
        // commit writes the flag synchronously, before PaySuccessActivity and the home screen read
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("appStoreStatus", Context.MODE_PRIVATE)
                .edit().putBoolean("isAuction", true).commit();
        PaySuccessActivity pay = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        pay.findViewById(R.id.btn_auction).performClick();
        // The home screen is the activity TestApp.next gives back after the auction button is
        // clicked.
        return TestApp.next(pay);
    }

    private static List<String> names(android.widget.Adapter a) {
        List<String> r = new ArrayList<>();
        // Every item is cast to ProductList.ContentBean, so an adapter holding anything else fails
        // here.
        for (int i = 0; i < a.getCount(); i++) r.add(((ProductList.ContentBean) a.getItem(i)).getHit_shelves_name());
        return r;
    }

    private static String shownTab(MainActivity home) {
        String shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.isVisible()) {
                // Fails if more than one fragment is visible; the method returns null if none is.
                assertNull(shown);
                shown = f.getClass().getSimpleName();
            }
        return shown;
    }

    @Test
    public void homeStartsUpShowsTheGridAndSwitchesTabs() {
        String phone = phone();
        int uid = TestApp.login(phone, "pw123", true);
        backend.user(phone).portrait = backend.rootUrl() + "files/me.jpg"; // RongCloud needs name and portrait
        // Logs in a second time, with false, once the portrait is in place.
        TestApp.login(phone, "pw123", false);
        MainActivity home = openHome();
        // The gift dialog is the first activity the home screen starts; pressing get must finish
        // it.
        Dialog2Activity gift = TestApp.next(home);
        click(gift.findViewById(R.id.btn_get));
        assertTrue(gift.isFinishing());

        GridView grid = home.findViewById(R.id.gv_auction);
        // Waits for all 8 products and at least one laid-out cell, because the next lines read the
        // first cell's views.
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() > 0);
        assertEquals("Apple iPhone 7 128G", ((ProductList.ContentBean) grid.getAdapter().getItem(0)).getHit_shelves_name());
        TextView time = grid.getChildAt(0).findViewById(R.id.tv_item_time);
        // Accepts 00:00:00 through 00:00:10.
        assertTrue(time.getText().toString().matches("00:00:(0\\d|10)"));

        SharedPreferences token = home.getSharedPreferences("Token", Context.MODE_PRIVATE);
        // Waits until four things hold together: a token is stored, the user is signed, the shop
        // records hold "<uid>:0", and the message red point is visible.
        TestApp.waitFor(() -> token.getString("token", null) != null && backend.user(phone).signed != null
                && backend.shop.records.contains(uid + ":0") && home.findViewById(R.id.iv_msg_red_point).getVisibility() == View.VISIBLE);
        assertTrue(token.getString("token", "").startsWith("rong-" + uid + "-"));
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        RadioGroup tabs = home.findViewById(R.id.rg_menu);
        // Six clicks over five tabs (i % 5), so the last click goes back to the first tab; each
        // clicked tab must show its fragment and become disabled.
        String[] expected = {"MainFragment", "AuctionFragment", "FindFragment", "KindFragment", "UserFragment", "MainFragment"};
        for (int i = 0; i < expected.length; i++) {
            click(tabs.getChildAt(i % 5));
            assertEquals(expected[i], shownTab(home));
            assertFalse(tabs.getChildAt(i % 5).isEnabled());
        }

        MainActivity again = openHome();
        assertNull(shadowOf(again).peekNextStartedActivity()); // the gift dialog only once
    }

    @Test
    public void tenYuanKindAndFindTabs() {
        backend.shop.version.remove("version_description"); // an update that brings no description
        MainActivity home = openHome();
        // With no description the update dialog must fall back to its fixed message.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本，建议立即更新使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        RadioGroup tabs = home.findViewById(R.id.rg_menu);
        click(tabs.getChildAt(1));
        // Tab fragments are found by class name through fragment(), not by position in the
        // manager's list.
        GridView ten = fragment(home, 1).getView().findViewById(R.id.gv_auction);
        TestApp.waitFor(() -> ten.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("小米手环 2", "美的 电饭煲 4L", "乐扣 保温杯", "话费充值卡 50元"), names(ten.getAdapter()));

        click(tabs.getChildAt(3));
        View kind = fragment(home, 3).getView();
        ListView list = kind.findViewById(R.id.lv1);
        // Waits until the first kind button is labelled and the list holds 4 products; the fifth
        // kind button must then be hidden.
        TestApp.waitFor(() -> ((RadioButton) kind.findViewById(R.id.rb_0)).getText().equals("手机数码") && list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, kind.findViewById(R.id.rb_4).getVisibility());
        TestApp.answered(); // RadioGroup.check tells its listener twice, so 手机数码 is asked for twice
        click(kind.findViewById(R.id.rb_1));
        assertEquals("家用电器", ((RadioButton) kind.findViewById(R.id.rb_1)).getText());
        // Choosing the second kind must reload the list with that kind's two products.
        TestApp.waitFor(() -> names(list.getAdapter()).equals(Arrays.asList("戴森 Supersonic 吹风机", "美的 电饭煲 4L")));

        click(tabs.getChildAt(2));
        View find = fragment(home, 2).getView();
        int[] rows = {R.id.rl_first_recharge, R.id.rl_compensate, R.id.rl_draw};
        Class<?>[] opened = {FirstRechargeActivity.class, CompensateActivity.class, DrawActivity.class};
        // getNextStartedActivity consumes each intent, so every loop pass checks the activity
        // opened by that row alone.
        for (int i = 0; i < 3; i++) {
            click(find.findViewById(rows[i]));
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // rotated on the find tab: the restored tabs are shown again, with no new ones over them
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh home instance is moved to the find tab before recreate.
        click(((RadioGroup) c.get().findViewById(R.id.rg_menu)).getChildAt(2));
        assertEquals("MainFragment", shownTab(c.recreate().get()));
    }

    @Test
    public void anEndedCardLeavesTheCountdownOfTheCardBeforeIt() {
        String phone = phone();
        TestApp.login(phone, "pw123", true);
        // The product and favourite changes are made while holding backend.shop's monitor, so code
        // that locks on it sees them together.
        synchronized (backend.shop) {
            backend.user(phone).favs.addAll(Arrays.asList(102, 101));
            // Product 102 keeps 8 s of countdown.
            backend.shop.products.get(102).deadline = System.currentTimeMillis() + 8000;
            Shop.Product ended = backend.shop.products.get(101);
            ended.countdown_seconds = 30;
            ended.deadline = System.currentTimeMillis() + 5000; // 25 s gone: its period shows ended
        }
        ListView list = Robolectric.buildActivity(CollectActivity.class).setup().get().findViewById(R.id.lv);
        // Waits for both favourite rows before reading the first row's time.
        TestApp.waitFor(() -> list.getChildCount() == 2);
        TextView time = list.getChildAt(0).findViewById(R.id.tv_item_time);
        String shown = time.getText().toString();
        // Advances the main looper by 2 s; the first row's text must have changed, so its
        // countdown keeps ticking next to the ended card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(shown, time.getText().toString());
    }

    /**
     * Maps a tab index to its fragment class name; throws an AssertionError naming the class if no
     * such fragment exists.
     */
    private static Fragment fragment(MainActivity home, int tab) {
        String[] names = {"MainFragment", "AuctionFragment", "FindFragment", "KindFragment", "UserFragment"};
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals(names[tab])) return f;
        throw new AssertionError(names[tab]);
    }
}
