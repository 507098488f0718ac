/*
 * Drives the recharge, first-recharge and compensation-package screens under Robolectric against
 * the test backend. It checks that coins, bonus and auto-bids follow only from payments the
 * backend has marked paid. Each test logs in an account from phone(), opens a screen, checks the
 * agreement box and taps pay. payPage then takes the started PayActivity, reads its transid from
 * the URL its WebView loaded, leaves it with back and hands its result code back to the screen.
 * Loads and status checks run asynchronously, so steps wait with TestApp.waitFor and peek at
 * started intents, letting payPage still consume them and a test resend a result later.
 */
package com.example.admin.auction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.admin.auction.net.NetworkConfig;
import com.example.admin.auction.receiver.NetworkConnectChangedReceiver;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.example.admin.auction.ui.activity.CompensateActivity;
import com.example.admin.auction.ui.activity.FirstRechargeActivity;
import com.example.admin.auction.ui.activity.MainActivity;
import com.example.admin.auction.ui.activity.PayActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Shop;

import static com.example.admin.auction.TestApp.click;
import static com.example.admin.auction.TestApp.phone;
import static com.example.admin.auction.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16, 17: recharge, first recharge, compensation package; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** MainActivity as the app opens it; `id` 1 shows the profile tab. Drops what it starts on its own. */
    static MainActivity main(int id) {
        // setup() runs the activity through create, start and resume, so anything it starts on its
        // own is already queued by then.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", id)).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Opens the pay page the screen started, (paid:) marks it paid, leaves it with back, hands its result back; returns the transid. */
    static String payPage(Activity from, boolean paid) {
        // Takes the intent off the queue; a caller that needs it again keeps its own reference
        // from peekNextStartedActivity first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String url = shadowOf((android.webkit.WebView) pay.findViewById(R.id.web)).getLastLoadedUrl();
        // Keeps all text after the parameter name, 8 being the length of "transid=", so a URL
        // ending in "?transid=T7" gives "T7".
        String transid = url.substring(url.indexOf("transid=") + 8);
        // Marking before leaving means the screen's status check, run when the result arrives,
        // already finds the payment paid.
        if (paid) TestApp.backend().markPaid(transid);
        click(pay, R.id.iv_back);
        assertTrue(pay.isFinishing());
        // Delivers the pay page's own result code to the screen's onActivityResult with the
        // original intent, as Android would after the page finishes.
        shadowOf(from).receiveResult(intent, shadowOf(pay).getResultCode(), null);
        return transid;
    }

    @Test
    public void rechargeOpensPayPageAndCreditsOnlyWhenPaid() {
        Backend backend = TestApp.backend();
        String phone = phone();
        TestApp.login(phone, "pw", true);
        MainActivity main = main(1);
        click(main, R.id.rl_recharge);
        RechargeActivity r = TestApp.next(main);
        // The balance arrives asynchronously; waiting for it keeps the later assertions from
        // racing the first load.
        TestApp.waitFor(() -> text(r, R.id.tv_money).equals("拍币：0"));

        click(r, R.id.btn_100);
        // The 100 preset shows 500 coins, while a typed amount overrides it and is shown one to
        // one, so 30 shows as 30.
        assertEquals("500拍币", text(r, R.id.tv_auction_coin));
        ((EditText) r.findViewById(R.id.edit)).setText("30");
        assertEquals("30拍币", text(r, R.id.tv_auction_coin));
        click(r, R.id.btn_sure);
        // With the agreement unchecked the screen only toasts and starts nothing.
        assertEquals("请勾选用户协议！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());

        ((CheckBox) r.findViewById(R.id.cb_agreement)).setChecked(true);
        click(r, R.id.btn_sure);
        TestApp.waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        // Kept so a second result can be delivered for the same request once the payment is marked
        // paid.
        Intent payIntent = shadowOf(r).peekNextStartedActivity();
        String transid = payPage(r, false);
        // The backend recorded an order for the typed 30, not for the preset.
        assertEquals(30.0, backend.shop.payments.get(transid).amount, 0);
        // Clearing first makes the wait below pass only on a Recharge log written by the status
        // check that this result triggered.
        ShadowLog.clear();
        TestApp.waitFor(() -> !ShadowLog.getLogsForTag("Recharge").isEmpty());
        assertEquals(0.0, backend.user(phone).coins, 0);
        assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));

        // Marking twice checks that a duplicate mark credits once: the balance ends at 30, not 60.
        backend.markPaid(transid);
        backend.markPaid(transid);
        // Resending RESULT_OK makes the screen check the same transid again, which is now paid.
        shadowOf(r).receiveResult(payIntent, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30.0, backend.user(phone).coins, 0);
    }

    @Test
    public void firstRechargePaidGivesBonusThenIsClosed() {
        Backend backend = TestApp.backend();
        String phone = phone();
        TestApp.login(phone, "pw", true);
        // Tab 0 opens first; rb_find then switches to the tab holding the first-recharge row.
        MainActivity main = main(0);
        click(main, R.id.rb_find);
        click(main, R.id.rl_first_recharge);
        FirstRechargeActivity f = TestApp.next(main);
        ((CheckBox) f.findViewById(R.id.cb_agreement)).setChecked(true);
        click(f, R.id.tv_sure);
        TestApp.waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        // payPage marks the order paid before leaving, so the 100 coins land together with the 40
        // bonus checked below.
        assertEquals(100.0, backend.shop.payments.get(payPage(f, true)).amount, 0);
        TestApp.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        Shop.User u = backend.user(phone);
        assertEquals(100.0, u.coins, 0);
        assertEquals(40.0, u.bonus, 0);

        // A fresh screen asks the backend again and must disable its confirm button once the first
        // recharge has been used.
        FirstRechargeActivity again = Robolectric.buildActivity(FirstRechargeActivity.class).setup().get();
        TestApp.waitFor(() -> !again.findViewById(R.id.tv_sure).isEnabled());
    }

    @Test
    public void compensationPaidOpensDetailThatAutoBids() {
        Backend backend = TestApp.backend();
        String phone = phone();
        // rival is only a second account whose bid ends the compensated period below; phone is
        // logged in last.
        int rival = TestApp.login(phone(), "pw", true);
        int uid = TestApp.login(phone, "pw", true);
        // The receiver is built only for what its constructor does; the test waits until a
        // connectionId is stored before opening any screen.
        new NetworkConnectChangedReceiver(RuntimeEnvironment.getApplication());
        TestApp.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("connection", 0).getString("connectionId", null) != null);
        MainActivity main = main(0);
        click(main, R.id.rb_find);
        click(main, R.id.rl_compensate);
        CompensateActivity c = TestApp.next(main);
        TestApp.waitFor(() -> text(c, R.id.tv_product_name).equals("话费充值卡 50元"));
        // Choosing the 8 option sets the price to ￥8 and the bid count that is carried to the
        // detail page.
        click(c, R.id.rb_auction_8);
        assertEquals("￥8", text(c, R.id.tv_price));
        ((CheckBox) c.findViewById(R.id.cb_agreement)).setChecked(true);
        backend.expireTokens(); // the pay request renews the token, which the status checks then send
        click(c, R.id.tv_pay);
        TestApp.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(c).peekNextStartedActivity();
        // Unpaid first: the status check logs under Recharge and opens no detail page.
        String transid = payPage(c, false);
        TestApp.waitFor(() -> !ShadowLog.getLogsForTag("Recharge").isEmpty());
        assertNull(shadowOf(c).getNextStartedActivity());

        backend.markPaid(transid);
        shadowOf(c).receiveResult(payIntent, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        // The detail page receives the 8 bids of the chosen package as its times extra.
        assertEquals(8, shadowOf(c).peekNextStartedActivity().getIntExtra("times", 0));
        // The controller is kept so the page can be paused and resumed below.
        ActivityController<CommodityDetialActivity> dc =
                Robolectric.buildActivity(CommodityDetialActivity.class, shadowOf(c).getNextStartedActivity()).setup();
        CommodityDetialActivity d = dc.get();
        TestApp.waitFor(() -> text(d, R.id.tv_bid).matches("已出价[01]次/共8次")); // the stand-in's first auto-bid may be in
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_offer_success).getVisibility());
        // The backend's auto-bid record for this user on product 108 counts one used bid, and no
        // compensation package is left to buy.
        TestApp.waitFor(() -> backend.autoBid(uid, 108).usedTimes == 1);
        assertEquals(0, backend.user(phone).compensateLeft);

        // back on the detail: the package is not asked for again, its auto bid goes on
        long infos = logs("Authorization");
        dc.pause().resume();
        TestApp.waitFor(() -> logs("Authorization") > infos);
        // Lets every pending request answer before counting: compensateAuction must still have
        // been logged only once, and no extra bid used.
        TestApp.answered();
        assertEquals(1, logs("compensateAuction"));
        assertEquals(1, backend.autoBid(uid, 108).usedTimes);
        // the period is lost: the package returns 6 coins for 8
        double coins;
        // Holding the shop's monitor keeps the rival bid, the balance read and the end of the
        // countdown from interleaving with other code synchronized on the shop, so the difference
        // checked below is only the refund.
        synchronized (backend.shop) {
            backend.bid(rival, 108);
            coins = backend.user(phone).coins;
            backend.endCountdown(108);
        }
        assertEquals(coins + 6, backend.user(phone).coins, 0);
    }

    /**
     * Counts the messages under tag TAG that begin with start.
     */
    private static long logs(String start) { return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith(start)).count(); }

    @Test
    public void compensationIsNotPaidBeforeItsProductLoads() {
        TestApp.login(phone(), "pw", true);
        // With the compensation endpoint given a null answer the product never loads, which the
        // network-error toast below confirms.
        TestApp.network(NetworkConfig.COMPENSATE, null);
        CompensateActivity c = Robolectric.buildActivity(CompensateActivity.class).setup().get();
        TestApp.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) c.findViewById(R.id.cb_agreement)).setChecked(true);
        click(c, R.id.tv_pay);
        // Waits until no request is outstanding, so a late pay request would already have started
        // something.
        TestApp.answered();
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void expiredTokenOnPayIsRenewedStoredAndRetried() {
        Backend backend = TestApp.backend();
        TestApp.login(phone(), "pw", true);
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The jwt stored before the backend expires every token.
        String old = r.getSharedPreferences("login", 0).getString("jwt", null);
        backend.expireTokens();
        ((CheckBox) r.findViewById(R.id.cb_agreement)).setChecked(true);
        click(r, R.id.btn_sure);
        TestApp.waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        // The pay request must have stored a renewed token before the pay page opened.
        String jwt = r.getSharedPreferences("login", 0).getString("jwt", null);
        assertFalse(old.equals(jwt));
        // Left untouched, the screen pays its default amount of 50.
        assertEquals(50.0, backend.shop.payments.get(payPage(r, false)).amount, 0);
    }
}
