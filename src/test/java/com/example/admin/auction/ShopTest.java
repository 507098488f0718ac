/*
 * Exercises the shop side of the app under Robolectric: the Main2Activity home grid and banner,
 * its category tabs, the shop product page, and the favourite toggles with their lists. Helpers
 * read what a list shows straight from its adapter. products returns the ProductList.ContentBean
 * items, names inflates each row to read its product name, and card inflates one row by pk so a
 * test can click its views. Expected names come from the backend's shop products. Tests that
 * rename or remove products edit the backend's shop directly and put it back in a finally block.
 * Negative TestApp.pull distances page up and positive ones refresh.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.admin.auction.bean.ProductList;
import com.example.admin.auction.ui.activity.Collect2Activity;
import com.example.admin.auction.ui.activity.CollectActivity;
import com.example.admin.auction.ui.activity.CommodityDetial2Activity;
import com.example.admin.auction.ui.activity.IOSActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.MsgActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.example.admin.auction.ui.activity.UserHelp2Activity;
import com.example.admin.auction.widget.AutoRollLayout;
import com.example.admin.auction.widget.AutoRollLayout2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2–5: shop home, shop categories, shop product, favourite toggle and favourite lists. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

    private static Main2Activity home() {
        // Waits for the first products, so callers start from a loaded grid.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AdapterView<?> grid = home.findViewById(R.id.gv_auction);
        TestApp.waitFor(() -> !products(grid).isEmpty());
        return home;
    }

    private static List<ProductList.ContentBean> products(AdapterView<?> list) {
        List<ProductList.ContentBean> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A list without an adapter yields an empty result rather than failing, so waits can poll
        // before the first load.
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof ProductList.ContentBean) out.add((ProductList.ContentBean) a.getItem(i));
        return out;
    }

    private static int favourite(AdapterView<?> list, int pk) {
        // Returns the isFavourite flag of the first item with that pk, as the adapter holds it
        // now.
        for (ProductList.ContentBean p : products(list)) if (p.getPk() == pk) return p.getIsFavourite();
        throw new AssertionError("no card " + pk);
    }

    /** The names on the cards the list shows. */
    private static List<String> names(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A null convertView makes getView build a fresh row, so the text is what the current data
        // shows rather than a recycled view's.
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) != null)
                out.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_product_name)).getText().toString());
        return out;
    }

    private static View card(AdapterView<?> list, int pk) {
        Adapter a = list.getAdapter();
        // Unlike products, this expects the adapter to be set already.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof ProductList.ContentBean && ((ProductList.ContentBean) a.getItem(i)).getPk() == pk)
                return a.getView(i, null, list);
        throw new AssertionError("no card " + pk);
    }

    private static Class<?> clickOpens(Activity from, View view) {
        // idle runs the work posted by the click before the started intent is taken off the queue.
        view.performClick();
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing opened");
        // The class the intent targets; when nothing started, the AssertionError above is thrown
        // instead.
        return shadowOf(intent).getIntentClass();
    }

    private static List<String> shopNames() {
        List<String> out = new ArrayList<>();
        // Keeps the map's value order, which the tests expect the app's list order to match.
        for (Shop.Product p : TestApp.backend().shop.products.values()) if (p.shop) out.add(p.name);
        return out;
    }

    // ---- job 2: shop home
    @Test
    public void shopHomeShowsBannerGridShortcutsAndMessages() {
        Main2Activity home = home();
        AdapterView<?> grid = home.findViewById(R.id.gv_auction);
        // The first page holds 10 products, in the backend's order.
        assertEquals(shopNames().subList(0, 10), names(grid));
        assertEquals(View.GONE, home.findViewById(R.id.tv_empty).getVisibility());
        // Product 219's card shows its market price as a double.
        TextView price = card(grid, 219).findViewById(R.id.tv_market_price);
        assertEquals("1288.0", price.getText().toString());

        AutoRollLayout2 banner = home.findViewById(R.id.arl);
        // Three banner items; the first opens the detail page of product 229.
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetial2Activity.class, shadowOf(detail).getIntentClass());
        assertEquals(229, detail.getIntExtra("pk", 0));

        assertEquals(RechargeActivity.class, clickOpens(home, home.findViewById(R.id.rl_recharge)));
        assertEquals(Collect2Activity.class, clickOpens(home, home.findViewById(R.id.rl_collect)));
        assertEquals(UserHelp2Activity.class, clickOpens(home, home.findViewById(R.id.rl_user_help)));
        assertEquals(IOSActivity.class, clickOpens(home, home.findViewById(R.id.rl_help)));
        assertEquals(CommodityDetial2Activity.class, clickOpens(home, home.findViewById(R.id.iv1)));
        assertEquals(MsgActivity.class, clickOpens(home, home.findViewById(R.id.iv_msg)));
    }

    @Test
    public void shopHomePagesOnPullUpAndKeepsRowsOnPullDown() {
        Main2Activity home = home();
        AdapterView<?> grid = home.findViewById(R.id.gv_auction);
        View ptrl = home.findViewById(R.id.ptrl);
        // Pulling up loads the next page: 10 + 4 = 14, which is every shop product.
        pull(ptrl, -300);
        TestApp.waitFor(() -> products(grid).size() == 14);
        assertEquals(shopNames(), names(grid));
        pull(ptrl, -300); // nothing left: no row twice
        idle();
        // Sleeps in real time so that a late second answer would already be in before the list is
        // compared again.
        SystemClock.sleep(300);
        idle();
        assertEquals(shopNames(), names(grid));
        // Scrolls to the top so that the positive pull below is a refresh.
        grid.setSelection(0);
        idle();
        renamedWhilePulledDown(grid, ptrl, 247);
        // The refresh replaces rather than appends, so there are still 14 rows.
        assertEquals(14, products(grid).size());
    }

    /** Renames a product on the stand-in and pulls down: the list shows the new name. */
    private void renamedWhilePulledDown(AdapterView<?> list, View ptrl, int pk) {
        Shop.Product p = backend.shop.products.get(pk);
        String name = p.name;
        // The renamed product must show after a pull down; the finally block puts the name back
        // even if the wait fails.
        p.name = "改名 " + name;
        try {
            pull(ptrl, 300);
            TestApp.waitFor(() -> names(list).contains("改名 " + name));
        } finally {
            p.name = name;
        }
    }

    @Test
    public void shopHomeShowsEmptyTextWhenNothingIsOnSale() {
        List<Shop.Product> shop = new ArrayList<>();
        // Products are collected first and removed in a second loop, so the map isn't changed
        // while its values are iterated; the shop's monitor is held, as in the other edits here.
        synchronized (backend.shop) {
            for (Shop.Product p : backend.shop.products.values()) if (p.shop) shop.add(p);
            for (Shop.Product p : shop) backend.shop.products.remove(p.pk);
        }
        try {
            ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
            TextView empty = c.get().findViewById(R.id.tv_empty);
            // The empty text shows once the first load answers with nothing.
            TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("暂无商品", empty.getText().toString());
            // rotated: the restored tabs are shown again, with no new ones over them
            assertEquals(1, c.recreate().get().getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        } finally {
            // Puts every removed product back under its pk for the tests that follow.
            synchronized (backend.shop) {
                for (Shop.Product p : shop) backend.shop.products.put(p.pk, p);
            }
        }
    }

    // ---- job 3: shop categories
    @Test
    public void categoriesOnTabsEachTabItsProducts() {
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = c.get();
        RadioGroup menu = home.findViewById(R.id.rg_menu);
        // The second bottom tab shows the categories; idle lets its fragment attach.
        menu.getChildAt(1).performClick();
        idle();
        RadioGroup tabs = home.findViewById(R.id.rg_kind);
        AdapterView<?> list = home.findViewById(R.id.lv1);
        // 全部, the first tab, starts with the same first page of 10 as the home grid.
        TestApp.waitFor(() -> products(list).size() == 10);
        assertEquals(shopNames().subList(0, 10), names(list));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) labels.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("全部", "热门", "手机", "电脑平板", "家电", "生活", "耳机音箱", "游戏娱乐", "个护健康", "电脑配件"), labels);
        List<String> phones = Arrays.asList("Apple AirPods", "Apple iPhone 7 Plus 128G", "Apple Watch Series 2");
        TestApp.answered(); // 全部 is asked for more than once
        tabs.getChildAt(2).performClick();
        // Tab 2 shows only the three phones, in this order.
        TestApp.waitFor(() -> names(list).equals(phones));

        // logged out, a favourite tap opens the login; the tab asks with the new uid once it is back
        assertEquals(LoginActivity.class, clickOpens(home, card(list, 228).findViewById(R.id.cb_collect)));
        // The screen is stopped while the login happens, then restarted so it reloads with the new
        // account.
        c.pause().stop();
        String phone = phone();
        TestApp.login(phone, "pw123456", true);
        // The backend's live favourite set; 228 is added directly under the shop's monitor, as a
        // favourite stored earlier would be.
        Set<Integer> favs = backend.user(phone).mjbFavs;
        synchronized (backend.shop) {
            favs.add(228);
        }
        c.restart().resume();
        // a favourite made in 电脑平板 stays on its product, not on the position, in 手机
        tabs.getChildAt(3).performClick();
        TestApp.waitFor(() -> names(list).equals(Arrays.asList("MacBook Air 13英寸", "iPad Pro 9.7英寸", "Kindle Paperwhite")));
        // Tapping favourites 229 on the backend, which the wait on the set confirms.
        card(list, 229).findViewById(R.id.cb_collect).performClick();
        TestApp.waitFor(() -> favs.contains(229));
        tabs.getChildAt(2).performClick();
        TestApp.waitFor(() -> names(list).equals(phones));
        // Checked state must follow the product: 219 stays unchecked although a row in the other
        // tab was just checked.
        assertFalse("AirPods is no favourite", ((CheckBox) card(list, 219).findViewById(R.id.cb_collect)).isChecked());
        View stored = card(list, 228).findViewById(R.id.cb_collect);
        assertTrue("a stored favourite shows checked", ((CheckBox) stored).isChecked());
        // Unchecking the stored favourite removes 228 on the backend.
        stored.performClick();
        TestApp.waitFor(() -> !favs.contains(228));
        // The list's parent is the tab's pull layout; a refresh must keep the three rows.
        renamedWhilePulledDown(list, (View) list.getParent(), 228);
        assertEquals(3, products(list).size());
    }

    @Test
    public void everyCategoryTabShownOpensItsList() {
        Main2Activity home = home();
        ((RadioGroup) home.findViewById(R.id.rg_menu)).getChildAt(1).performClick();
        idle();
        RadioGroup tabs = home.findViewById(R.id.rg_kind);
        AdapterView<?> list = home.findViewById(R.id.lv1);
        TestApp.waitFor(() -> products(list).size() == 10);
        // Every visible tab must carry a label other than 分类, and clicking each one must load
        // without failing.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab.getVisibility() != View.VISIBLE) continue;
            assertNotEquals("tab " + i + " without a category", "分类", ((TextView) tab).getText().toString());
            tab.performClick();
            idle();
        }
    }

    @Test
    public void categoryTabPagesOnPullUp() {
        Main2Activity home = home();
        ((RadioGroup) home.findViewById(R.id.rg_menu)).getChildAt(1).performClick();
        idle();
        AdapterView<?> list = home.findViewById(R.id.lv1);
        TestApp.waitFor(() -> products(list).size() == 10);
        TestApp.settle(500); // the tab asks for its first page twice at once: let both answers land
        View ptrl = (View) list.getParent(); // the tab's own pull layout (the home tab has one too)
        pull(ptrl, -300);
        // Paging up on 全部 reaches all 14 shop products, in the backend's order.
        TestApp.waitFor(() -> products(list).size() == 14);
        assertEquals(shopNames(), names(list));
        list.setSelection(0);
        idle();
        renamedWhilePulledDown(list, ptrl, 247);
        assertEquals(14, products(list).size());

        // back on 全部 its rows stay and paging goes on after them
        RadioGroup tabs = home.findViewById(R.id.rg_kind);
        tabs.getChildAt(2).performClick();
        TestApp.answered();
        tabs.getChildAt(0).performClick();
        TestApp.answered();
        pull(ptrl, -300);
        TestApp.waitFor(() -> products(list).size() == 14);
        tabs.getChildAt(2).performClick();
        TestApp.answered();
        TestApp.network("", "{\"status\":1}"); // 全部 answered without products shows none
        tabs.getChildAt(0).performClick();
        // The empty answer empties the list view itself.
        TestApp.waitFor(() -> list.getChildCount() == 0);
        // Restores normal answers for the rest of the test.
        TestApp.online();

        // 热门 asks for its own category, also on pull down and pull up
        backend.shop.products.get(247).category = 21;
        List<String> hot = Arrays.asList("九阳 豆浆机");
        tabs.getChildAt(1).performClick();
        TestApp.waitFor(() -> names(list).equals(hot));
        // A refresh and a page up must keep asking for that category, so the list stays at its
        // single row.
        pull(ptrl, 300);
        TestApp.answered();
        pull(ptrl, -300);
        TestApp.answered();
        assertEquals(hot, names(list));
    }

    @Test
    public void withoutNetworkNoLoadingDialogStaysAndNoTabWithoutCategory() {
        // Until TestApp.online() below, requests get no usable answer, so the home screen loads
        // nothing.
        TestApp.network("", null);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        TestApp.answered();
        // Once every request has been answered, the loading dialog must not be left showing.
        assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
        ((RadioGroup) home.findViewById(R.id.rg_menu)).getChildAt(1).performClick();
        idle();
        TestApp.answered();
        RadioGroup tabs = home.findViewById(R.id.rg_kind);
        // Clicks each visible category tab while offline; none of them may fail.
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) tabs.getChildAt(i).performClick();
        TestApp.answered();
        TestApp.online(); // back online, a pull down shows the products
        AdapterView<?> list = home.findViewById(R.id.lv1);
        pull((View) list.getParent(), 300);
        // A refresh after going back online loads the first page of 10.
        TestApp.waitFor(() -> products(list).size() == 10);
    }

    // ---- job 4: shop product
    @Test
    public void productShowsNamePricePicturesAndBuyNeedsLogin() {
        Main2Activity home = home();
        card(home.findViewById(R.id.gv_auction), 219).findViewById(R.id.rl_auction_item).performClick();
        CommodityDetial2Activity detail = TestApp.next(home);
        TextView name = detail.findViewById(R.id.tv_product_name);
        // The detail page loads asynchronously; the assertions below run once its name has
        // arrived.
        TestApp.waitFor(() -> name.getText().toString().equals("Apple AirPods"));
        assertEquals("优惠价：￥1288.0", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(2, ((AutoRollLayout) detail.findViewById(R.id.arl)).getAdapter().getCount());
        // Logged out, buying opens the login page.
        assertEquals(LoginActivity.class, clickOpens(detail, detail.findViewById(R.id.tv_buy)));
    }

    @Test
    public void buyWhenLoggedInOpensOrderOfTypeMinus10() {
        TestApp.login(phone(), "pw123456", true);
        Main2Activity home = home();
        card(home.findViewById(R.id.gv_auction), 223).findViewById(R.id.rl_auction_item).performClick();
        CommodityDetial2Activity detail = TestApp.next(home);
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_product_name)).getText().length() > 0);
        detail.findViewById(R.id.tv_buy).performClick();
        // Peeked rather than taken, so TestApp.next can still open the order page from it.
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        // The order page is told orderType -10 and gets the product's pk as hitShelvesPk.
        assertEquals(-10, intent.getIntExtra("orderType", 0));
        assertEquals(223, intent.getIntExtra("hitShelvesPk", 0));
        SureOrderActivity order = TestApp.next(detail);
        TextView product = order.findViewById(R.id.tv_product_name);
        // The order page loads product 223's name by itself.
        TestApp.waitFor(() -> product.getText().toString().equals("Apple iPhone 7 Plus 128G"));
    }

    // ---- job 5: favourites
    @Test
    public void favouriteWhenLoggedOutOpensLogin() {
        Main2Activity home = home();
        card(home.findViewById(R.id.gv_auction), 219).findViewById(R.id.cb_collect).performClick();
        // The login page is started on the tap itself, with no wait.
        assertEquals(LoginActivity.class, shadowOf(shadowOf(home).getNextStartedActivity()).getIntentClass());
    }

    @Test
    public void shopFavouriteAddRemoveAndListed() {
        String phone = phone();
        TestApp.login(phone, "pw123456", true);
        Set<Integer> favs = backend.user(phone).mjbFavs;
        Main2Activity home = home();
        AdapterView<?> grid = home.findViewById(R.id.gv_auction);
        // Adds, removes and adds 228 again; each step waits until both the backend and the grid's
        // own item agree, so 228 ends as a favourite.
        for (int fav : new int[]{1, 0, 1}) {
            card(grid, 228).findViewById(R.id.cb_collect).performClick();
            TestApp.waitFor(() -> favs.contains(228) == (fav == 1) && favourite(grid, 228) == fav);
        }

        home.findViewById(R.id.rl_collect).performClick();
        Collect2Activity collect = TestApp.next(home);
        AdapterView<?> list = collect.findViewById(R.id.lv);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // The favourite list holds just that one product.
        assertEquals(Arrays.asList("Apple Watch Series 2"), names(list));
        View listed = card(list, 228).findViewById(R.id.cb_collect);
        assertTrue("a favourite shows checked", ((CheckBox) listed).isChecked());
        listed.performClick();
        // Unchecking from the list removes the only favourite.
        TestApp.waitFor(() -> favs.isEmpty());
    }

    @Test
    public void auctionFavouriteAddRemoveAndListed() {
        String phone = phone();
        TestApp.login(phone, "pw123456", true);
        Set<Integer> favs = backend.user(phone).favs;
        // The auction home, whose grid favourites go to the favs set rather than mjbFavs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        AdapterView<?> grid = main.findViewById(R.id.gv_auction);
        TestApp.waitFor(() -> !products(grid).isEmpty());
        // each tap on the card as the grid shows it once the app has taken the last reply
        for (int fav : new int[]{1, 0, 1}) {
            // Same add, remove, add cycle, on auction product 102.
            card(grid, 102).findViewById(R.id.cb_collect).performClick();
            TestApp.waitFor(() -> favs.contains(102) == (fav == 1) && favourite(grid, 102) == fav);
        }

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        AdapterView<?> list = collect.findViewById(R.id.lv);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // One favourite is listed, showing its pk 102.
        assertEquals(1, products(list).size());
        View row = card(list, 102);
        assertEquals("102", ((TextView) row.findViewById(R.id.tv_pk)).getText().toString());
        row.findViewById(R.id.cb_collect).performClick();
        TestApp.waitFor(() -> favs.isEmpty());
    }

    @Test
    public void favouriteWithExpiredTokenRenewsAndRetries() {
        String phone = phone();
        TestApp.login(phone, "pw123456", true);
        Main2Activity home = home();
        // The jwt stored before every token is expired.
        String jwt = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("jwt", null);
        backend.expireTokens();
        card(home.findViewById(R.id.gv_auction), 229).findViewById(R.id.cb_collect).performClick();
        // The tap still reaches the backend, because the token is renewed and the request retried.
        TestApp.waitFor(() -> backend.user(phone).mjbFavs.contains(229));
        String renewed = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("jwt", null);
        // The renewed token replaced the old one in the login preferences and is not empty.
        assertNotEquals(jwt, renewed);
        assertFalse(renewed == null || renewed.isEmpty());
    }
}
