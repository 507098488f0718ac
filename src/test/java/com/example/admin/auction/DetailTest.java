/*
 * Robolectric tests that drive the live auction detail screen against the in-process Backend.
 * Before each test a rival and the user log in, and Main2Activity is started; the setup waits
 * until a connectionId is stored in the "connection" preferences before any detail is opened. The
 * detail is then opened with the pk, period and type extras. Bids come from the screen's count
 * field and bid row, or straight from Backend for either user, and Backend.endCountdown closes an
 * auction so the win, next-period and price-spread views can be checked. Push frames can also be
 * handed directly to the static CommodityDetialActivity.RecvMessage, and every controller that
 * detail() opens is kept so the teardown can pause and stop it.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.admin.auction.ui.activity.AuctionListActivity;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.DialogActivity;
import com.example.admin.auction.ui.activity.LogisticsActivity;
import com.example.admin.auction.ui.activity.Main2Activity;
import com.example.admin.auction.ui.activity.PayActivity;
import com.example.admin.auction.ui.activity.PaySuccessActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.SureOrderActivity;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.idle;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.settle;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Live auction detail (CommodityDetialActivity): jobs 11-15 and the push rules. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private final Backend backend = TestApp.backend();
    /**
     * Filled by detail() and walked by close(); a screen that is built directly is not added here.
     */
    private final List<ActivityController<CommodityDetialActivity>> open = new ArrayList<>();
    /**
     * The user's phone number, kept because the balance checks look the user up with
     * backend.user(phone).
     */
    private String phone;
    /**
     * Uids returned by TestApp.login, used for Backend bids, order lookups and nickname lookups.
     */
    private int rival, me;

    @Before
    public void users() {
        // Clears the static screen reference so each test starts with no detail registered from a
        // previous test.
        CommodityDetialActivity.instance = null;
        // The rival logs in with a fresh phone number that is not kept; only its uid is needed
        // afterwards.
        rival = TestApp.login(phone(), "pw123", true);
        phone = phone();
        me = TestApp.login(phone, "pw123", true);
        // Started only for its side effect: the wait below passes once a connectionId string has
        // been written to the "connection" preferences.
        Robolectric.buildActivity(Main2Activity.class).setup();
        TestApp.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("connection", Context.MODE_PRIVATE)
                .getString("connectionId", null) != null);
    }

    /** Leaves the product groups as the app does when the screen stops, so no later test gets old pushes. */
    @After
    public void close() {
        // Pauses before it stops, the same lifecycle order Android uses; settle(300) then leaves
        // time for whatever that order sets off before the next test begins.
        for (ActivityController<CommodityDetialActivity> c : open) c.pause().stop();
        settle(300);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /** The detail as MainAuctionAdapter opens it (pk, period, type), after Main2Activity started the push channel. */
    private CommodityDetialActivity detail(int pk) {
        // The product's current period and type come from Backend, so after an auction ends the
        // next open carries the new period.
        Shop.Product p = backend.shop.products.get(pk);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetialActivity.class)
                .putExtra("pk", pk).putExtra("period", p.period).putExtra("type", p.type);
        ActivityController<CommodityDetialActivity> c = Robolectric.buildActivity(CommodityDetialActivity.class, i).setup();
        open.add(c);
        CommodityDetialActivity d = c.get();
        // Returns only after the consumed-coins line has its loaded prefix, which is the sign that
        // the screen's first data has arrived.
        TestApp.waitFor(() -> text(d, R.id.tv_consume_bonus).startsWith("我已消耗"));
        settle(300); // the user info the bid button needs answers alongside
        return d;
    }

    /**
     * The count is written as text just as a user would type it; an empty field is tested
     * separately in autoBidBidsTheChosenNumberOfTimes.
     */
    private static void bid(CommodityDetialActivity d, int times) {
        ((EditText) d.findViewById(R.id.et_num)).setText(String.valueOf(times));
        click(d, R.id.rl_auction);
    }

    /**
     * Peeks without consuming, so repeated calls inside waitFor keep seeing the same intent;
     * returns false when nothing has been started yet.
     */
    private static boolean started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    /** The user's latest order of that product on the stand-in. */
    private Shop.Order order(int pk) {
        // Holds the last match in list order, or null if the user has no order for that product.
        Shop.Order last = null;
        // Scans while holding the shop's monitor, the same lock MyAuctionTest holds around Backend
        // work.
        synchronized (backend.shop) {
            for (Shop.Order o : backend.shop.orders) if (o.uid == me && o.product == pk) last = o;
        }
        return last;
    }

    /**
     * Throws a NullPointerException if the uid is unknown to backend.shop.
     */
    private String nick(int uid) { return backend.shop.users.get(uid).nickname; }

    @Test
    public void detailShowsProductBidsTabsFullListAndNextPeriod() {
        // The rival bids before the screen opens, so the detail starts with one bid in its list
        // and the rival as the leader.
        backend.bid(rival, 102);
        CommodityDetialActivity d = detail(102);
        assertEquals("华为 Mate 9 64G", text(d, R.id.tv_name_detial));
        assertEquals("3899.0", text(d, R.id.tv_sell_price));
        assertEquals("1拍币/次", text(d, R.id.tv_fee));
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(rival)));
        // The expected price is read back from Backend rather than fixed, because it already
        // includes the rival's bid.
        assertEquals(String.valueOf(backend.shop.products.get(102).price), text(d, R.id.tv_purchase_price));
        // The countdown may have ticked between the push and the check, so any value from 00:00:00
        // to 00:00:10 is accepted.
        assertTrue(text(d, R.id.tv_last_time1).matches("00:00:(0\\d|10)"));
        ListView last = d.findViewById(R.id.lv_detial_auction_list);
        assertEquals(1, last.getAdapter().getCount());

        // The show tab moves the pager to page 0; the right tab moves it to page 2.
        click(d, R.id.rb_show);
        ViewPager pager = d.findViewById(R.id.vp_detial);
        assertEquals(0, pager.getCurrentItem());
        LinearLayout pics = d.findViewById(R.id.ll_pics);
        TestApp.waitFor(() -> pics.getChildCount() == 2);
        click(d, R.id.rb_right);
        assertEquals(2, pager.getCurrentItem());

        // The full bid list holds the single bid the rival made.
        click(d, R.id.rl_to_auction_list);
        AuctionListActivity all = TestApp.next(d);
        ListView lv = all.findViewById(R.id.lv);
        TestApp.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

        // Ending the countdown shows the over mark and the next-period row. The five message views
        // together form the win sentence, built from the rival's nickname and a price of 0.1.
        backend.endCountdown(102);
        TestApp.waitFor(() -> shown(d, R.id.ll_offer_next1) && !text(d, R.id.tv_record_num).isEmpty());
        assertTrue(shown(d, R.id.tv_over1));
        assertEquals("恭喜" + nick(rival) + "以0.1元获得该商品", text(d, R.id.tv_auction_msg1) + text(d, R.id.tv_auction_msg2)
                + text(d, R.id.tv_auction_msg3) + text(d, R.id.tv_auction_msg4) + text(d, R.id.tv_auction_msg5));
        // The left tab lists past winners; row 0 is period 1 with the rival and a price of 0.1.
        click(d, R.id.rb_left);
        ListView winners = d.findViewById(R.id.lv);
        TestApp.waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getCount() > 0);
        assertTrue(winners.getAdapter().getItem(0).toString().startsWith("第1期  " + nick(rival) + "  成交价￥0.1"));

        // Moving to the next period resets the price to 0.0, restarts the countdown and hides the
        // ended image.
        click(d, R.id.ll_offer_next);
        TestApp.waitFor(() -> shown(d, R.id.tv_last_time1) && !shown(d, R.id.tv_over1));
        assertEquals("0.0", text(d, R.id.tv_purchase_price));
        assertTrue(text(d, R.id.tv_last_time1).matches("00:00:(0\\d|10)"));
        assertFalse(shown(d, R.id.iv_auction_ed));
    }

    @Test
    public void bidOnceTakesACoinRaisesThePriceAndRivalBidsUpdateIt() {
        CommodityDetialActivity d = detail(107);
        double price = backend.shop.products.get(107).price;
        bid(d, 1);
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(me)));
        assertEquals(String.valueOf(price + 1), text(d, R.id.tv_purchase_price));
        assertEquals(19.0, backend.user(phone).bonus + backend.user(phone).coins, 0);
        TestApp.waitFor(() -> text(d, R.id.tv_consume_bonus).equals("我已消耗1拍币/赠币"));
        backend.bid(rival, 107);
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(rival)));
        assertEquals(String.valueOf(price + 2), text(d, R.id.tv_purchase_price));
    }

    @Test
    public void bidWithAnExpiredTokenIsRetriedWithTheRenewedOne() {
        // Tokens are expired before the screen opens. The bid must still go through: 20 minus
        // product 104's fee of 2 leaves 18.
        backend.expireTokens();
        CommodityDetialActivity d = detail(104);
        bid(d, 1);
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(me)));
        assertEquals(18.0, backend.user(phone).bonus + backend.user(phone).coins, 0); // fee 2
    }

    @Test
    public void tooFewCoinsToastsAndOpensRecharge() {
        // With bonus at 0 the bid is refused; the check is only that the toast appears and that
        // RechargeActivity is started.
        backend.user(phone).bonus = 0;
        CommodityDetialActivity d = detail(104);
        bid(d, 1);
        TestApp.waitFor(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(started(d, RechargeActivity.class));
    }

    @Test
    public void autoBidBidsTheChosenNumberOfTimes() {
        CommodityDetialActivity d = detail(103);
        // The count field opens at 3. btn_10 sets it to 10 and btn_add makes it 11, as the label
        // shows; two btn_del taps bring it down to 9.
        assertEquals("3", text(d, R.id.et_num));
        click(d, R.id.btn_10);
        click(d, R.id.btn_add);
        assertEquals("选择自动出价 11 次", text(d, R.id.tv_auction_num));
        click(d, R.id.btn_del);
        click(d, R.id.btn_del);
        assertEquals("9", text(d, R.id.et_num));
        ((EditText) d.findViewById(R.id.et_num)).setText(""); // a cleared count bids nothing
        click(d, R.id.rl_auction);
        assertEquals("请输入出价次数", ShadowToast.getTextOfLatestToast());
        // A count of 2 makes the screen an auto-bidder. After the first bid, progress reads 50,
        // which is 1 of 2.
        bid(d, 2);
        TestApp.waitFor(() -> text(d, R.id.tv_bid).equals("已出价1次/共2次"));
        assertTrue(shown(d, R.id.ll_offer_success));
        assertEquals(50, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
        assertEquals("我已消耗1拍币/赠币", text(d, R.id.tv_consume));
        // Once the rival outbids the user, the success panel gives way to the offer panel again.
        // The second automatic bid leaves the bonus at 18.
        backend.bid(rival, 103);
        TestApp.waitFor(() -> shown(d, R.id.ll_offer) && !shown(d, R.id.ll_offer_success));
        assertEquals(18.0, backend.user(phone).bonus, 0);
    }

    @Test
    public void winnerPaysTheOrderAndConfirmsReceipt() {
        // A default address keyed by 900000 plus the uid, so each user's key is different; it
        // fills the order screen's addressee line.
        Map<String, Object> address = new HashMap<>();
        address.put("pk", 900000 + me);
        address.put("addressee", "张三");
        address.put("tel", "13800000000");
        address.put("addr_region", "北京市");
        address.put("addr_detail", "长安街1号");
        address.put("is_default", 1);
        backend.user(phone).addresses.add(address);
        CommodityDetialActivity d = detail(105);
        bid(d, 1);
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(me)));
        String price = text(d, R.id.tv_purchase_price);
        // Ending the countdown with the user in the lead opens the win dialog, which shows the
        // price that was on the detail screen.
        backend.endCountdown(105);
        TestApp.waitFor(() -> started(d, DialogActivity.class));
        DialogActivity win = TestApp.next(d);
        assertEquals("戴森 Supersonic 吹风机", text(win, R.id.tv_name));
        assertEquals("竞拍成交价：" + price, text(win, R.id.tv_price));
        click(win, R.id.btn_pay);
        SureOrderActivity sure = TestApp.next(win);
        TestApp.waitFor(() -> text(sure, R.id.tv_price).equals("￥" + price) && text(sure, R.id.tv_address_name).startsWith("收件人：张三"));
        // The pay page URL is rootUrl + "pay/gateway?transid=" + the last transid Backend issued.
        click(sure, R.id.btn_pay);
        TestApp.waitFor(() -> started(sure, PayActivity.class));
        Intent toPay = shadowOf(sure).getNextStartedActivity();
        assertEquals(backend.rootUrl() + "pay/gateway?transid=" + backend.lastTransid(), toPay.getStringExtra("web_url"));
        // The transaction is marked paid before the result comes back, so the order screen
        // finishes and opens PaySuccessActivity.
        backend.markPaid(backend.lastTransid());
        shadowOf(sure).receiveResult(toPay, Activity.RESULT_OK, null); // back from the pay page
        TestApp.waitFor(sure::isFinishing);
        PaySuccessActivity done = TestApp.next(sure);
        click(done, R.id.btn_logistics);
        LogisticsActivity logistics = TestApp.next(done);
        TestApp.waitFor(() -> shown(logistics, R.id.btn_sure));
        assertEquals("支付成功价￥" + price, text(logistics, R.id.tv_pay));
        assertTrue(shown(logistics, R.id.rl_delivery));
        assertEquals("收件人：张三", text(logistics, R.id.tv_name));
        // Confirming receipt hides the button and sets the order's order_status to 4 in Backend.
        click(logistics, R.id.btn_sure);
        TestApp.waitFor(() -> !shown(logistics, R.id.btn_sure));
        assertEquals(4, order(105).order_status);
    }

    @Test
    public void lostAuctionOffersThePriceSpreadBuy() {
        // The bids alternate user, rival, user, rival, so the rival wins and the user is offered
        // the price-spread buy.
        CommodityDetialActivity d = detail(106);
        bid(d, 1);
        TestApp.waitFor(() -> text(d, R.id.tv_auction_msg2).equals(nick(me)));
        backend.bid(rival, 106);
        backend.bid(me, 106); // 2 coins spent at 50%: one whole shopping coin
        backend.bid(rival, 106);
        backend.endCountdown(106);
        TestApp.waitFor(() -> shown(d, R.id.ll_price_spread));
        click(d, R.id.ll_price_spread);
        SureOrderActivity sure = TestApp.next(d);
        TestApp.waitFor(() -> text(sure, R.id.tv_product_name).equals("美的 电饭煲 4L"));
        Shop.Order order = order(106);
        // The price-spread order has type -3, and the order screen shows that order's price.
        assertEquals(-3, order.type);
        assertEquals("￥" + order.price, text(sure, R.id.tv_price));
    }

    /** A frame as the push channel hands it to the detail. */
    private void push(String method, int status, int pk, int uid) {
        // Hands the JSON straight to the static handler, as the push channel would, then idles the
        // main looper so any UI work it posted runs.
        CommodityDetialActivity.RecvMessage(frame(method, status, pk, uid));
        idle();
    }

    /** A push frame as the stand-in sends it. */
    private static String frame(String method, int status, int pk, int uid) {
        // The content carries a fixed curPrice of 9.9 and a fixed nickname; only the pk and the
        // uid change between frames.
        Map<String, Object> content = new HashMap<>();
        content.put("hitShelvesPk", pk);
        content.put("uid", uid);
        content.put("curPrice", 9.9);
        content.put("nickName", "对手");
        Map<String, Object> a = new HashMap<>();
        a.put("status", status);
        a.put("content", content);
        com.google.gson.Gson g = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, Object> frame = new HashMap<>();
        frame.put("H", "auctionHub");
        frame.put("M", method);
        // A holds one element: the argument map serialized as a JSON string, so the argument is
        // JSON encoded inside the frame's JSON.
        frame.put("A", Collections.singletonList(g.toJson(a)));
        return g.toJson(frame);
    }

    @Test
    public void winPushForAnotherProductIsIgnored() {
        // Drains every intent already started, so the null check after the push sees only what the
        // push itself started.
        CommodityDetialActivity d = detail(101);
        while (shadowOf(d).getNextStartedActivity() != null) ;
        // A win for product 108 reaches a screen that shows product 101; nothing starts and no win
        // views appear.
        push("winner", 0, 108, me);
        assertNull(shadowOf(d).getNextStartedActivity());
        assertFalse(shown(d, R.id.tv_over1));
        assertFalse(shown(d, R.id.ll_offer_next1));
        // There is no idle() after this frame, so the win views must already be visible when
        // RecvMessage returns.
        CommodityDetialActivity.RecvMessage(frame("winner", 0, 101, rival)); // before the reload it starts answers
        assertTrue(shown(d, R.id.tv_over1) && shown(d, R.id.ll_offer_next1)); // its own product's win is shown
    }

    @Test
    public void cutStatusesStopTheCountdown() {
        // Status -89 shows the ended image with the cut drawable and sets the countdown to zero;
        // status 0 restarts it; -99 stops it again.
        CommodityDetialActivity d = detail(108);
        push("bidding", -89, 108, rival);
        assertTrue(shown(d, R.id.iv_auction_ed));
        assertEquals(R.mipmap.cut, shadowOf(((ImageView) d.findViewById(R.id.iv_auction_ed)).getDrawable()).getCreatedFromResId());
        assertEquals("00:00:00", text(d, R.id.tv_last_time1));
        push("bidding", 0, 108, rival);
        // restarted at 10 s (the detail's headline polling moves Robolectric's clock on meanwhile)
        assertTrue(text(d, R.id.tv_last_time1).matches("00:00:(0[1-9]|10)"));
        push("bidding", -99, 108, rival);
        assertEquals("00:00:00", text(d, R.id.tv_last_time1));
    }

    @Test
    public void countdownRunsDownToZero() {
        CommodityDetialActivity d = detail(101);
        assertTrue(text(d, R.id.tv_last_time1).matches("00:00:(0\\d|10)"));
        // Eleven seconds on the main looper is longer than the 10 s countdown, so the display must
        // read zero by then.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals("00:00:00", text(d, R.id.tv_last_time1));
    }
}
